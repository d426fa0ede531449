/*
 * Holds one property condition read from JSON by Jackson: a resource spec id, a property name, an
 * operator, a case-sensitivity flag and a list of values. Unknown JSON keys are ignored. Getters
 * and setters are not auto-detected, but the setters carry @JsonProperty, so Jackson reads JSON
 * through them. It writes JSON from the fields, whose visibility is ANY. Filter holds two lists of
 * these.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * Condition
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Condition {
    /**
     * Every String field stays null when its JSON key is absent, so callers must allow null.
     */
    @Valid
    @JsonProperty("id")
    private String id = null;

    @Valid
    @JsonProperty("resSpecID")
    private String resSpecID = null;

    @Valid
    @JsonProperty("invProperty")
    private String invProperty = null;

    @Valid
    @JsonProperty("operator")
    private String operator = null;

    /**
     * Defaults to false when the JSON omits it; a primitive cannot hold null.
     */
    @Valid
    @JsonProperty("caseSensitive")
    private boolean caseSensitive = false;

    /**
     * Starts as an empty list, so an omitted values key reads as empty. An explicit JSON null goes
     * through setValues and leaves null.
     */
    @Valid
    @JsonProperty("values")
    private List<String> values = new ArrayList<String>();

    /**
     * Get id.
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * Get resSpecID.
     *
     * @return resSpecID
     */
    public String getResSpecID() {
        return resSpecID;
    }

    /**
     * Get invProperty.
     *
     * @return invProperty
     */
    public String getInvProperty() {
        return invProperty;
    }

    /**
     * Get operator.
     *
     * @return operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * Get caseSensitive.
     *
     * @return caseSensitive
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Get values.
     *
     * @return values
     */
    public List<String> getValues() {
        // Returns the stored list itself, so changes made by a caller alter this condition.
        return values;
    }

    /**
     * Set id.
     *
     * @param id id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set resSpecID.
     *
     * @param resSpecID resSpecID
     */
    @JsonProperty("resSpecID")
    public void setResSpecID(String resSpecID) {
        this.resSpecID = resSpecID;
    }

    /**
     * Set invProperty.
     *
     * @param invProperty invProperty
     */
    @JsonProperty("invProperty")
    public void setInvProperty(String invProperty) {
        this.invProperty = invProperty;
    }

    /**
     * Set operator.
     *
     * @param operator operator
     */
    @JsonProperty("operator")
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Set caseSensitive.
     *
     * @param caseSensitive caseSensitive
     */
    @JsonProperty("caseSensitive")
    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Set values.
     *
     * @param values values
     */
    @JsonProperty("values")
    public void setValues(List<String> values) {
        // Stores the given list without copying it.
        this.values = values;
    }

}
