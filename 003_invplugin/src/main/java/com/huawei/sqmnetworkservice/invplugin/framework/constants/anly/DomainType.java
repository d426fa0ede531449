package com.huawei.sqmnetworkservice.invplugin.framework.constants.anly;

/**
 * 网元域类型, as written in the domainType property ("ip", "ptn").
 */
public enum DomainType
{
    IP("ip"),
    
    PTN("ptn");
    
    private final String name;
    
    DomainType(final String nameParam)
    {
        this.name = nameParam;
    }
    
    /**
     * The lower-case value stored in domainType, not the constant name.
     */
    public String getName()
    {
        return this.name;
    }
}
