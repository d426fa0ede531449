/*
 * Answers the service-info request with the fixed string "serviceInfo"; the HTTP context is not
 * read and no other state is involved.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RingServiceDelegate;

import org.springframework.stereotype.Component;

@Component
public class RingServiceDelegateImpl implements RingServiceDelegate
{
    @Override
    public String getServiceInfo(HttpContext context)
    {
        return "serviceInfo";
    }
}
