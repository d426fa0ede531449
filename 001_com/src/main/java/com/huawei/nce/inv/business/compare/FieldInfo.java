/*
 * Holds one compared field: its key, its getter's return type, and its value before and after.
 * Comparator creates these, and ListBaseComparator reads the key together with one of the values
 * to build its row maps.
 */
package com.huawei.nce.inv.business.compare;

public class FieldInfo {
    /**
     * This is the annotation value or the name derived from the getter, not necessarily the Java
     * field name.
     */
    private String fieldName;
    private Class<?> fieldType;
    private Object preValue;
    private Object postValue;

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFieldType(Class<?> fieldType) {
        this.fieldType = fieldType;
    }

    public void setPreValue(Object preValue) {
        this.preValue = preValue;
    }

    public void setPostValue(Object postValue) {
        this.postValue = postValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }

    public Object getPreValue() {
        return preValue;
    }

    public Object getPostValue() {
        return postValue;
    }

    public FieldInfo(String fieldName, Class<?> fieldType, Object preValue, Object postValue) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.preValue = preValue;
        this.postValue = postValue;
    }
}
