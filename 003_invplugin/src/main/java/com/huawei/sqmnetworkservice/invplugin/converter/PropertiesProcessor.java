/*
 * Mutable holder describing a property copy between resource types. It carries the source and
 * target resource types, the filter property used on each side and the property name. It also
 * carries either one source map or a list of source maps. The constructor sets the property name,
 * both filter properties and the single source map. The resource types and the map list stay null
 * until their setters are called.
 */
package com.huawei.sqmnetworkservice.invplugin.converter;

import com.huawei.nce.anly.inv.cbb.InvResType;

import java.util.List;
import java.util.Map;

public class PropertiesProcessor {
    private InvResType srcResType;
    private InvResType tarResType;
    private String srcFilterProperty;
    private String tarFilterProperty;
    private String propertyName;
    /**
     * Holds the map reference passed in, not a copy, so later changes to that map are visible
     * here.
     */
    private Map<String, Object> srcMap;
    /**
     * Set only through setSrcMapList; it is not filled by the constructor.
     */
    private List<Map<String, Object>> srcMapList;

    public PropertiesProcessor(String propertyName, String srcFilterProperty, String tarFilterProperty, Map<String, Object> map) {
        this.propertyName = propertyName;
        this.srcMap = map;
        this.srcFilterProperty = srcFilterProperty;
        this.tarFilterProperty = tarFilterProperty;
    }

    public InvResType getSrcResType() {
        return srcResType;
    }

    public InvResType getTarResType() {
        return tarResType;
    }

    public String getSrcFilterProperty() {
        return srcFilterProperty;
    }

    public String getTarFilterProperty() {
        return tarFilterProperty;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Map<String, Object> getSrcMap() {
        return srcMap;
    }

    public List<Map<String, Object>> getSrcMapList() {
        return srcMapList;
    }

    public void setSrcResType(InvResType srcResType) {
        this.srcResType = srcResType;
    }

    public void setTarResType(InvResType tarResType) {
        this.tarResType = tarResType;
    }

    public void setSrcFilterProperty(String srcFilterProperty) {
        this.srcFilterProperty = srcFilterProperty;
    }

    public void setTarFilterProperty(String tarFilterProperty) {
        this.tarFilterProperty = tarFilterProperty;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setSrcMap(Map<String, Object> srcMap) {
        this.srcMap = srcMap;
    }

    public void setSrcMapList(List<Map<String, Object>> srcMapList) {
        this.srcMapList = srcMapList;
    }
}
