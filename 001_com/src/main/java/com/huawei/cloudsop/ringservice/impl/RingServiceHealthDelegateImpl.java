/*
 * Answers the ring service health check with an empty body: the method returns normally, so every
 * call that reaches it succeeds.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RingServiceHealthDelegate;

import org.springframework.stereotype.Component;

@Component
public class RingServiceHealthDelegateImpl implements RingServiceHealthDelegate {

    @Override
    public void healthCheck(HttpContext context) throws ServiceException {
    }
}
