package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

/**
 * Module  : 资源目录Bean填充
 */
public final class BeanUtils
{

    private BeanUtils() {

    }

    /**
     * 将MAP（Key/Value）列表转换为使用@DBField注解的JavaBean
     *
     * @param bean 要生成的BEAN
     * @param map  资源目录中查询到的资源结果
     * @param <E>  BEAN类型范型
     * @throws IllegalAccessException 异常
     */
    public static <E> void populateBean(E bean, Map<String, Object> map) throws IllegalAccessException
    {
        // Uses DBField as the lookup annotation. JsonProperty-annotated beans must call the
        // three-argument overload.
        BeanUtils.populateBean(bean, map, DBField.class);
    }

    /**
     * 将MAP（Key/Value）列表转换为使用@DBField注解的JavaBean
     *
     * @param bean            要生成的BEAN
     * @param map             资源目录中查询到的资源结果
     * @param annotationClass 注解类型
     * @param <E>             BEAN类型范型
     * @throws IllegalAccessException 异常
     */
    public static <E> void populateBean(final E bean, Map<String, Object> map, Class<? extends Annotation> annotationClass) throws IllegalAccessException
    {
        // Only fields declared on the bean's own class are filled; inherited fields are left
        // untouched. Every declared field is written, annotated or not, except static final ones.
        Field[] fields = bean.getClass().getDeclaredFields();
        for (final Field field : fields) {
            if (Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            // Private bean fields need setAccessible. Running it inside doPrivileged applies this
            // class's permissions when a security manager is installed. The returned string is
            // ignored.
            AccessController.doPrivileged(new PrivilegedAction<String>() {
                @Override
                public String run() {
                    field.setAccessible(true);
                    return "";
                }
            });
            // Annotated fields are looked up by the annotation's value; all others by their own
            // field name.
            if (field.isAnnotationPresent(annotationClass)) {
                Annotation annotation = field.getAnnotation(annotationClass);
                String value;
                if (annotation instanceof JsonProperty) {
                    value = ((JsonProperty) annotation).value();
                } else if (annotation instanceof DBField) {
                    value = ((DBField) annotation).value();
                } else {
                    // Thrown only when a field actually carries an annotation of some other type.
                    throw new IllegalArgumentException("BeanUtils only support JsonProperty or DBField !");
                }
                // A missing key sets null and overwrites any default. Setting null into a
                // primitive field throws IllegalArgumentException.
                field.set(bean, map.get(value));
            } else {
                field.set(bean, map.get(field.getName()));
            }
        }
    }

}
