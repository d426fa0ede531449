/*
 * Gives code outside Spring injection static access to beans. Spring calls setApplicationContext
 * when it builds this component, and that stores the context in a static field that both getBean
 * overloads read. A lookup by type or by name that throws BeansException is logged as a warning
 * and returns null, so callers must check the result.
 */
package com.huawei.nce.roledetect.common;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 功能描述：spring Bean帮助类
 */
@Component
public final class SpringBeanHelper implements ApplicationContextAware {
    private static final Logger LOGGER = OssLogFactory.getLogger(SpringBeanHelper.class);

    /**
     * Volatile so that the context written during Spring startup is visible to threads that call
     * getBean later.
     */
    private static volatile ApplicationContext context;

    private SpringBeanHelper() {

    }

    /**
     * 通过类获取bean
     * @param clz 类
     * @param <T> 返回值
     * @return bean实例
     */
    public static <T> T getBean(Class<? extends T> clz) {
        T bean = null;
        try {
            bean = context.getBean(clz);
        } catch (BeansException ignored) {
            LOGGER.warn("[bean exception] {} not found in spring context.", clz.getSimpleName());
        }

        return bean;
    }

    /**
     * 通过类名获取bean
     * @param beanName 类名
     * @param <T> 返回值
     * @return bean实例
     */
    public static <T> T getBean(String beanName) {
        T targetBean = null;
        try {
            // The cast is unchecked, so a bean of another type fails at the caller's assignment
            // rather than here.
            targetBean = (T) context.getBean(beanName);
        } catch (BeansException e) {
            LOGGER.warn("[bean exception] {} not found in spring context.", beanName);
        }

        return targetBean;
    }

    @Override
    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        SpringBeanHelper.setContext(ctx);
    }

    private static void setContext(ApplicationContext ctx) {
        SpringBeanHelper.context = ctx;
    }
}
