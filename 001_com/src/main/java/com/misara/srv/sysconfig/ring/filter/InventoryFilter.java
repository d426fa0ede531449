/*
 * Binds one InventoryFilter XML element: resSpecId, name and criteria come from attributes, and
 * nested InventoryCondition elements fill the condition list. Equality and hash code use resSpecId
 * only, so two filters with the same id count as equal whatever their other fields hold.
 */
package com.misara.srv.sysconfig.ring.filter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.EqualsAndHashCode;
import lombok.Setter;

/**
 * 
 * 配置项文件实体
 *
 */
@Setter
@EqualsAndHashCode(of = "resSpecId")
@XmlRootElement(name = "InventoryFilter")
public class InventoryFilter {

    private int resSpecId;

    private String name;
    
    private String criteria;

    /**
     * Starts as an empty list, so the getter returns an empty list rather than null unless the
     * setter replaces it.
     */
    private List<InventoryCondition> conditions = new ArrayList<>();
    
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
	 * <getName>
	 *
	 * @return the name
	 */
	@XmlAttribute(name = "name")
	public String getName() {
		return name;
	}
	


	/**
	 * <getCriteria>
	 *
	 * @return the criteria
	 */
	@XmlAttribute(name = "criteria")
	public String getCriteria() {
		return criteria;
	}


	/**
	 * <getConditions>
	 *
	 * @return the conditions
	 */
	@XmlElement(name = "InventoryCondition")
	public List<InventoryCondition> getConditions() {
		return conditions;
	}




    
    
}
