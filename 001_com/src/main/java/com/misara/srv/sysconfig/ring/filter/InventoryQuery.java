/*
 * Binds one InventoryQuery XML element: resSpecId and resType are attributes, attrNames and
 * attrIds are child elements, and nested InventoryFilter elements fill the filter list. Equality
 * and hash code use resSpecId only, which lets InventoryQueries find an entry with a probe
 * carrying just the id.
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
@EqualsAndHashCode(of = "resSpecId")
@XmlRootElement(name = "InventoryQuery")
public class InventoryQuery {

    @Setter
    private int resSpecId;

    @Setter
    private String  resType;
    
    @Setter
    private String attrNames;
    
    @Setter
    private String attrIds;
    
    /**
     * Starts empty, so getFilter returns an empty list rather than null unless setFilters is given
     * null.
     */
    private List<InventoryFilter> filter = new ArrayList<>();
    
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
	 * <getResType>
	 *
	 * @return the resType
	 */
	@XmlAttribute(name = "resType")
	public String getResType() {
		return resType;
	}
	
	/**
	 * <getAttrNames>
	 *
	 * @return the attrNames
	 */
	@XmlElement(name = "attrNames")
	public String getAttrNames() {
		return attrNames;
	}


	/**
	 * <getAttrIds>
	 *
	 * @return the attrIds
	 */
	@XmlElement(name = "attrIds")
	public String getAttrIds() {
		return attrIds;
	}

	/**
	 * <getFilter>
	 *
	 * @return the filter
	 */
	@XmlElement(name = "InventoryFilter")
	public List<InventoryFilter> getFilter() {
		return filter;
	}


	/**
	 * Stores the given list itself, so later changes to it through either reference show up in
	 * getFilter.
	 */
	public void setFilters(List<InventoryFilter> filter) {
		this.filter = filter;
	}

	
}
