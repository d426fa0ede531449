/*
 * Stand-in for the platform's inventory query filter: a criteria text naming condition ids ("_status and _relation")
 * and the conditions themselves.
 */
package com.misara.cbb.data.inventory;

import java.util.ArrayList;
import java.util.List;

public class InvFilter {
    private String criteria;

    private List<InvCondition> propCondList = new ArrayList<>();

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public List<InvCondition> getPropCondList() {
        return propCondList;
    }

    public void setPropCondList(List<InvCondition> propCondList) {
        this.propCondList = propCondList;
    }
}
