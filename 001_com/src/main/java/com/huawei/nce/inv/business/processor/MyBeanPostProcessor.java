/*
 * Registers each BaseHandler bean in InvSyncBusiness.RES_BEAN_MAP once Spring has initialized it,
 * keyed by the resource name of the handler's model class and mapped to the bean name; every bean
 * is returned unchanged.
 */
package com.huawei.nce.inv.business.processor;

import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.nce.inv.business.handler.BaseHandler;
import com.huawei.nce.ring.util.ResourceUtil;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;

@Component
public class MyBeanPostProcessor implements BeanPostProcessor {
    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        if(bean instanceof BaseHandler){
            // If two handlers resolve to the same resource name, the bean initialized later
            // replaces the earlier entry.
            InvSyncBusiness.RES_BEAN_MAP.put(ResourceUtil.getResourceName(((BaseHandler)bean).getModelClass()), beanName);
        }
        return bean;
    }
}
