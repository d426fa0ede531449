package com.misara.srv.sysconfig.ring.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 字段对应的数据map键值注解
 */ 
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface DBField {
    /**
     * 对应的map键值
     * @return String
     */
    String value();
}
