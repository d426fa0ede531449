/*
 * Root of the InventoryQueries XML file, holding its InventoryQuery elements in document order.
 */
package com.misara.srv.sysconfig.ring.filter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * 配置项列表实体
 *
 */

@XmlRootElement(name = "InventoryQueries")
public class InventoryQueries {

	private List<InventoryQuery> queries = new ArrayList<>();

	/**
	 * <getInventoryQueries>
	 *
	 * @return the queries
	 */
	@XmlElement(name = "InventoryQuery")
	public List<InventoryQuery> getInventoryQueries() {
		return queries;
	}

	/**
	 * <setInventoryQueries>
	 *
	 * @param Queries
	 *            the queries to set
	 */
	public void setInventoryQueries(List<InventoryQuery> Queries) {
		queries = Queries;
	}

    /**
     * Uses a probe holding only the id, since InventoryQuery equality compares resSpecId alone;
     * returns the first list entry with that id, or null when the list is null or has none. With
     * ids 7 and 9 listed, 9 yields the second entry and 5 yields null.
     */
    public InventoryQuery getFiltersResSpecID(int resSpecID) {   	
    	InventoryQuery inventoryQuery = new InventoryQuery();
    	
    	inventoryQuery.setResSpecId(resSpecID);
    	
    	if (null != queries && queries.contains(inventoryQuery)){
    		int index = queries.indexOf(inventoryQuery);
    		if (-1 != index) {
    			inventoryQuery = queries.get(index);
    		} else {
    			inventoryQuery = null;
    		}	
    	} else {
    		inventoryQuery = null;
    	}
    	
        return inventoryQuery;
    }
}
