package com.misara.srv.sysconfig.ring.utils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

/** 
 * 将Map转成bean名称相匹配的属性字段的类
 */ 
public final class BeanUtils {
    private BeanUtils() {

    }

    /**
     * 将Map转成bean属性字符串
     * @param bean 属性名和map中map属性相同的对象
     * @param map 构建的数据map
     * @throws IllegalAccessException 属性访问异常
     */
    public static <E> void populateBean(E bean, Map<String, Object> map) throws IllegalAccessException {
        // With no annotation type given, DBField keys are used.
        populateBean(bean, map, DBField.class);
    }

    /**
     * 将Map转成bean属性字符串
     * @param bean 属性名和map中map属性相同的对象
     * @param map 构建的数据map
     * @param annotationClass 动态设定当前类寻找的属性注解可以是JsonProperty或DBField
     * @throws IllegalAccessException 属性访问异常
     */
    public static <E> void populateBean(E bean, Map<String, Object> map, Class<? extends Annotation> annotationClass) throws IllegalAccessException {
        // 获得当前类声明的所有属性，不包括继承的属性
        Field[] fields = bean.getClass().getDeclaredFields();
        // Only fields declared on the runtime class are filled, not inherited ones. Each field,
        // private or static, is made accessible first. Static final fields are skipped.
        for (final Field field : fields) {
            if (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            // 设置所有属性可访问
            AccessController.doPrivileged(new PrivilegedAction<String>() {
                @Override
                public String run() {
                    field.setAccessible(true);
                    return "";
                }
            });
            //如果有注解
            if (field.isAnnotationPresent(annotationClass)) {
                Annotation annotation = field.getAnnotation(annotationClass);
                String jsonValue;
                // Any other annotation type throws at the first annotated field, after earlier
                // fields have already been set.
                if (annotation instanceof JsonProperty) {
                    //注解中值作为map的键值
                    jsonValue = ((JsonProperty) annotation).value();
                } else if (annotation instanceof DBField) {
                    jsonValue = ((DBField) annotation).value();
                } else {
                    throw new IllegalArgumentException("BeanUtils only support JsonProperty or DBField !");
                }
                // A missing key sets the field to null. A null for a primitive field, or a value
                // of the wrong type, makes Field.set throw IllegalArgumentException.
                field.set(bean, map.get(jsonValue));
            } else {
                //没有注解取键值即字段名称
                field.set(bean, map.get(field.getName()));
            }
        }
    }
}
