/*
 * Stand-in for the platform's inventory query condition: its id in the criteria, the resource spec id, the property
 * id, the operator ("in", "=", "like"), the values and whether the match is case sensitive.
 */
package com.misara.cbb.data.inventory;

import java.util.List;

public class InvCondition {
    private String id;

    private String resSpecID;

    private String invProperty;

    private String operator;

    private List<String> values;

    private boolean caseSensitive = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResSpecID() {
        return resSpecID;
    }

    public void setResSpecID(String resSpecID) {
        this.resSpecID = resSpecID;
    }

    public String getInvProperty() {
        return invProperty;
    }

    public void setInvProperty(String invProperty) {
        this.invProperty = invProperty;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }
}
