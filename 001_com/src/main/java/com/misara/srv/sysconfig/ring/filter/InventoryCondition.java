package com.misara.srv.sysconfig.ring.filter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Setter;

/**
 * 
 * 配置项过滤条件实体
 *
 */
@Setter
@XmlRootElement(name = "InventoryCondition")
public class InventoryCondition {

    /**
     * The id the filter criteria refers to; ids starting with "condition" receive the requested
     * ids, and ids containing "domainType" keep their values as one string.
     */
    private String id;

    private int resSpecId;

    private int propertyId;

    private String operator;

    /**
     * Comma separated values, for example "a,b".
     */
    private String values;

    /**
     * <getId>
     *
     * @return the id
     */
    @XmlAttribute(name = "id")
    public String getId() {
        return id;
    }

    /**
     * <getResSpecId>
     *
     * @return the resSpecId
     */
    @XmlAttribute(name = "resSpecId")
    public int getResSpecId() {
        return resSpecId;
    }

    /**
     * <getPropertyId>
     *
     * @return the propertyId
     */
    @XmlAttribute(name = "propertyId")
    public int getPropertyId() {
        return propertyId;
    }

    /**
     * <getOperator>
     *
     * @return the operator
     */
    @XmlAttribute(name = "operator")
    public String getOperator() {
        return operator;
    }

    /**
     * <getValues>
     *
     * @return the values
     */
    @XmlAttribute(name = "values")
    public String getValues() {
        return values;
    }
}
