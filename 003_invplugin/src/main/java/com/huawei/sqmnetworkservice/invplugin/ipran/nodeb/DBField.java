package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Module  : 资源目录Bean对象字段列名注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DBField {

    /**
     * 字段名
     *
     * @return string
     */
    String value();
}
