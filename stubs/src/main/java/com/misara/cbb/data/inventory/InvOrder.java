/*
 * Stand-in for the platform's inventory query order: a property id and "asc" or "desc".
 */
package com.misara.cbb.data.inventory;

public class InvOrder {
    private String invProperty;

    private String sortOrder;

    public String getInvProperty() {
        return invProperty;
    }

    public void setInvProperty(String invProperty) {
        this.invProperty = invProperty;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
