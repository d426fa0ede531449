/*
 * Mutable filter holding two inventory query criteria, an int city-resource flag and a domain type
 * string, set through the constructor or setters and read back unchanged.
 */
package com.huawei.nce.ring.model;

/**
 * 基础过滤条件
 */
public class BaseInvFilter {

    /**
     * 表达是否是城域资源
     */
    private int isCityResource;

    /**
     * 域类型
     */
    private String domainType;

    /**
     * Leaves the flag at 0 and the domain type null until setters are called.
     */
    public BaseInvFilter() {
    }

    public BaseInvFilter(int isCityResource, String domainType) {
        this.isCityResource = isCityResource;
        this.domainType = domainType;
    }

    public int getIsCityResource() {
        return isCityResource;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setIsCityResource(int isCityResource) {
        this.isCityResource = isCityResource;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }
}
