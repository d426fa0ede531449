/*
 * Keeps the ApplicationContext that Spring passes to this bean in a static field, so any code can
 * fetch it through getContext; until Spring has called setApplicationContext, getContext returns
 * null.
 */
package com.misara.srv.sysconfig.ring.common;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringContextUtils implements ApplicationContextAware{
	
    private static ApplicationContext context;  
    
    @Override  
    public void setApplicationContext(ApplicationContext context) throws BeansException {  
        setApplicationContextValue(context);  
    }

    private static void setApplicationContextValue(ApplicationContext context) {  
        SpringContextUtils.context = context;  
    }  
  
    public static ApplicationContext getContext() {  
        return context;  
    }
   
}
