/*
 * Before each method in the ringservice impl packages runs, finds an HttpContext among its
 * arguments and sets the response Content-Type to UTF-8 JSON.
 */
package com.misara.srv.sysconfig.ring.aop;

import com.huawei.bsp.roa.common.HttpContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * 安全响应头<br>
 * 包括：Content-Type等<br>
 */
@Aspect public class SafeResponseHeaderAspect{
   @Before("execution(* com.huawei.cloudsop.ringservice.impl..*.*(..))")
    public void buildSafeResponse(JoinPoint joinPoint){
        Object[] argArr = joinPoint.getArgs();
        HttpContext httpContext = null;
        for (Object obj : argArr){
            if (obj instanceof HttpContext){
                httpContext = (HttpContext) obj;
                // Only the first HttpContext argument is used; any later one is left unchanged.
                break;
            }
        }
        if (httpContext == null){
            return;
        }
        httpContext.setResponseHeader("Content-Type", "application/json;charset=UTF-8");
    }
}
