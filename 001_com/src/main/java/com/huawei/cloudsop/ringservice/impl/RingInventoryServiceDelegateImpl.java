/*
 * Answers the request for a ring's NE information by asking the injected inventory service with
 * the ring id and returning its RingInfoByHand unchanged; any ServiceException passes through.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RingInventoryServiceDelegate;
import com.huawei.cloudsop.ringservice.model.RingInfoByHand;
import com.misara.srv.sysconfig.ring.nbi.RingInventoryServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * RingInventory delegates implementation.
 */
@Component
public class RingInventoryServiceDelegateImpl implements RingInventoryServiceDelegate {

    @Autowired
    private RingInventoryServiceImpl ringInventoryService;

    @Override
    public RingInfoByHand queryNeInfoByRingID(HttpContext context, String ringId) throws ServiceException
    {
        // Only the ring id reaches the service; the HTTP context is not used.
        return ringInventoryService.queryNeInfoByRingID(ringId);
    }
}
