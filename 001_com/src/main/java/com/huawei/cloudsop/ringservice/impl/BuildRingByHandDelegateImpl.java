/*
 * Serves the hand-built ring requests by handing each one to one of two injected services: link
 * queries go to the complex-link service, and ring reads, saves and deletes go to the hand-ring
 * service. Each method logs its input first and then returns the service's answer unchanged. A
 * ServiceException thrown by a service reaches the caller as it is. No state is kept between
 * calls.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.BuildRingByHandDelegate;
import com.huawei.cloudsop.ringservice.model.InvQuery;
import com.huawei.cloudsop.ringservice.model.LinkData;
import com.huawei.cloudsop.ringservice.model.ResponseInfo;
import com.huawei.cloudsop.ringservice.model.RingBuidInfo;
import com.huawei.cloudsop.ringservice.model.RingInfoByHand;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.sysconfig.ring.ipranhandring.BuildHandRingImpl;
import com.misara.srv.sysconfig.ring.ipranhandring.QueryComplexLinkImpl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * build ring delegate Impl
 */
@Component
public class BuildRingByHandDelegateImpl implements BuildRingByHandDelegate {
    
    private final static MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(BuildRingByHandDelegateImpl.class);
    
    @Autowired
    private BuildHandRingImpl buildHandRingService;
    
    @Autowired
    private QueryComplexLinkImpl queryComplexLinkService;
    
    @Override
    public LinkData queryLinks(HttpContext context, InvQuery filter) throws ServiceException
    {
        
        // The filter is read before the query runs, so a null filter fails here with a
        // NullPointerException.
        LOGGER.warn("query Link data resType is {}", filter.getResType());
        return queryComplexLinkService.queryLink(filter);
    }
    
    @Override
    public RingInfoByHand getHandRing(HttpContext context, String ringId) throws ServiceException
    {
        LOGGER.warn("query ring inforamtion,ringId is {}", ringId);
        return buildHandRingService.queryHandRingByRingID(ringId);
    }
    
    @Override
    public ResponseInfo buildRing(HttpContext context, RingBuidInfo ringInfo) throws ServiceException
    {
        // The whole ring info is turned into JSON for this log line on every save.
        LOGGER.warn("Build ring information is {}", JsonUtil.toJson(ringInfo));
        // StringUtils.isNotEmpty is false for both null and "". So a ring id such as "r1" updates
        // that ring, while a missing or empty id builds a new one.
        if (StringUtils.isNotEmpty(ringInfo.getRingId()))
        {
            return buildHandRingService.upateHandRing(context, ringInfo);
        }
        else
        {
            return buildHandRingService.buildHandRing(context, ringInfo);
        }
        
    }
    
    @Override
    public ResponseInfo deleteHandRing(HttpContext context, String ringId) throws ServiceException
    {
        LOGGER.error("start to delete ring ringId is {}", ringId);
        
        // The HTTP context is passed on to the delete, as it is for update and build but not for
        // the two queries.
        return buildHandRingService.deleteBuiltRing(context, ringId);
    }
    
}
