/*
 * Serves the ring traffic port query by passing the NE name, ring ID and cross-port flag unchanged
 * to RingMgrServiceImpl.queryNePorts and returning its result as is.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RingTrafficServiceDelegate;
import com.huawei.cloudsop.ringservice.model.NePortsResult;
import com.misara.srv.sysconfig.ring.nbi.RingMgrServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RingTrafficServiceDelegateImpl implements RingTrafficServiceDelegate {

    @Autowired
    private RingMgrServiceImpl ringMgrService;

    @Override
    public NePortsResult queryPorts(HttpContext context, String neName, String ringId, String isCrossPort)
            throws ServiceException {
        // Nothing is validated here, so null or empty arguments reach queryNePorts as given.
        return ringMgrService.queryNePorts(neName, ringId, isCrossPort);
    }
}
