package com.huawei.nce.ring.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the inventory property (column) of a model field when it differs from the field name.
 * Read by reflection when models are rebuilt from inventory rows and when they are compared.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Field {
    /**
     * the inventory property name
     *
     * @return property name
     */
    String value();
}
