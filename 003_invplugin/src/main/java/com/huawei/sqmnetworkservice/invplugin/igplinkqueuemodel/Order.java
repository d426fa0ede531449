/*
 * Holds one sort instruction read from JSON: the property to sort on and the sort order text. Both
 * are free strings with no value checks here.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * Order
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Order {
    /**
     * Any text is accepted here; the value is null when the JSON omits it.
     */
    @Valid
    @JsonProperty("sortOrder")
    private String sortOrder = null;

    /**
     * Uses the same invProperty JSON key as Condition.
     */
    @Valid
    @JsonProperty("invProperty")
    private String invProperty = null;

    /**
     * Get sortOrder.
     *
     * @return sortOrder
     */
    @JsonProperty("sortOrder")
    public String getSortOrder() {
        return sortOrder;
    }

    /**
     * Get invProperty.
     *
     * @return invProperty
     */
    @JsonProperty("invProperty")
    public String getInvProperty() {
        return invProperty;
    }

    /**
     * Set sortOrder.
     *
     * @param sortOrder sortOrder
     */
    @JsonProperty("sortOrder")
    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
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

}
