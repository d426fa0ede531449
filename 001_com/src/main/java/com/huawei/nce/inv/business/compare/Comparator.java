/*
 * Compares two objects of one class field by field through reflection. Getters are found once per
 * class and cached in a static map that all comparator instances share. Each getter is keyed by
 * its field's name, or by the value of the field's annotation when present. getSingleDiffFields
 * invokes each getter on both objects and keeps the differing fields; isEqual and the list
 * subclasses build on that.
 */
package com.huawei.nce.inv.business.compare;

import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class Comparator<T> implements Compare<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(Comparator.class);
    private static final String METHOD_PREFIX = "get";
    /**
     * Maps a class to its getter map; getGetters fills it lazily and nothing removes entries.
     */
    private static final Map<Class<?>,Map<String, Method>> CLASS_METHOD_MAP = new ConcurrentHashMap<>();


    @Override
    public boolean isEqual(T pre, T post) {
        return CollectionUtils.isEmpty(getSingleDiffFields(pre,post));
    }

    public abstract boolean isListEqual(List<T> preList, List<T> postList);

    public abstract void fetchDiffFields(List<T> preList, List<T> postList);

    /**
     * Either side may be null to describe a new or vanished record, and the class comes from
     * whichever side is present. Example: pre null and post with name "a" gives a name entry with
     * pre null and post "a".
     */
    public List<FieldInfo> getSingleDiffFields(T pre, T post){
        if(pre == null && post == null){
            return new ArrayList<>();
        }
        Map<String, Method> getterMap = getGetters(pre == null ? post.getClass(): pre.getClass());
        List<FieldInfo> fieldInfos = new ArrayList<>();
        getterMap.forEach((field,method) -> {
            try {
                Object first = pre == null ? null:method.invoke(pre);
                Object second = post == null ? null:method.invoke(post);
                FieldInfo fieldInfo = new FieldInfo(field, method.getReturnType(), first, second);
                if ("dsrcResID".equals(fieldInfo.getFieldName()) || "commonuuid".equals(fieldInfo.getFieldName()) || !isFieldEqual(fieldInfo)) {
                    fieldInfos.add(fieldInfo);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                LOGGER.error("compare field value error, field is {}, method is {}",field,method.getName());
                // A failing getter aborts the whole comparison instead of skipping the field.
                throw new BusinessException(e);
            }
        });
        return fieldInfos;
    }

    private boolean isFieldEqual(FieldInfo fieldInfo){
        Object first = fieldInfo.getPreValue();
        Object second = fieldInfo.getPostValue();
        if(first == null && second == null){
            return true;
        }
        // Collections compare element by element in iteration order, so lists [1,2] and [2,1]
        // differ.
        if (first instanceof Collection && second instanceof Collection) {
            return Objects.deepEquals(((Collection<?>) first).toArray(), ((Collection<?>) second).toArray());
        }
        return Objects.deepEquals(first,second);
    }

    private Map<String, Method> getGetters(Class<?> clazz){
        if(CLASS_METHOD_MAP.get(clazz) != null){
            return CLASS_METHOD_MAP.get(clazz);
        }
        Map<String, Method> getterMap = new HashMap<>();
        List<Method> methods = new ArrayList<>();
        methods.addAll(Arrays.asList(clazz.getDeclaredMethods()));
        // Only the class and its direct superclass are scanned; getters on further ancestors are
        // never compared.
        if (clazz.getSuperclass() != Object.class) {
            methods.addAll(Arrays.asList(clazz.getSuperclass().getDeclaredMethods()));
        }
        // The class's own methods come first. For a getter it overrides, the superclass entry is
        // put last and kept, and invoking it still dispatches to the override.
        for(Method method : methods){
            setGetter(clazz, getterMap, method);
        }
        CLASS_METHOD_MAP.put(clazz, getterMap);
        return getterMap;
    }

    private void setGetter(Class<?> clazz, Map<String, Method> getterMap, Method method) {
        if(!method.getName().startsWith(METHOD_PREFIX) || method.getParameterCount() != 0 ){
            return;
        }
        // Example: getNeName gives neName, and getx stays x.
        String fieldName = toLowerCaseFirstOne(method.getName().substring(3));
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            try {
                field = clazz.getSuperclass().getDeclaredField(fieldName);
            } catch (NoSuchFieldException ex) {
                // Every no-argument get method needs a backing field in the class or its direct
                // superclass, or the scan fails.
                throw new IllegalArgumentException("can not find field, fieldName is {}" + fieldName);
            }
        }
        com.huawei.nce.ring.model.Field annotation = field.getAnnotation(com.huawei.nce.ring.model.Field.class);
        // The annotation value, when present, becomes the name reported for the field.
        String key = annotation == null ? fieldName : annotation.value();
        getterMap.put(key, method);
    }

    private String toLowerCaseFirstOne(String s) {
        if (Character.isLowerCase(s.charAt(0))) {
            return s;
        }
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
