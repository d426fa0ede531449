package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

/**
 * InvQuery
 *
 * Query for links of a hand-built ring: resource type, 1-based page number and size, the NE ids,
 * the sort column and direction, and column filters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class InvQuery {
    @Valid
    @JsonProperty("resType")
    private String resType = null;

    @Valid
    @JsonProperty("pnumber")
    private int pnumber = 0;

    @Valid
    @JsonProperty("psize")
    private int psize = 0;

    @Valid
    @JsonProperty("ids")
    private List<String> ids = new ArrayList<>();

    @Valid
    @JsonProperty("orderByProps")
    private String orderByProps = null;

    @Valid
    @JsonProperty("order")
    private String order = null;

    @Valid
    @JsonProperty("inventoryFilter")
    private Map<String, String> inventoryFilter = new HashMap<>();

    /**
     * Get resType.
     *
     * @return resType
     */
    @JsonProperty("resType")
    public String getResType() {
        return resType;
    }

    /**
     * Get pnumber.
     *
     * @return pnumber
     */
    @JsonProperty("pnumber")
    public int getPnumber() {
        return pnumber;
    }

    /**
     * Get psize.
     *
     * @return psize
     */
    @JsonProperty("psize")
    public int getPsize() {
        return psize;
    }

    /**
     * Get ids.
     *
     * @return ids
     */
    @JsonProperty("ids")
    public List<String> getIds() {
        return ids;
    }

    /**
     * Get orderByProps.
     *
     * @return orderByProps
     */
    @JsonProperty("orderByProps")
    public String getOrderByProps() {
        return orderByProps;
    }

    /**
     * Get order.
     *
     * @return order
     */
    @JsonProperty("order")
    public String getOrder() {
        return order;
    }

    /**
     * Get inventoryFilter.
     *
     * @return inventoryFilter
     */
    @JsonProperty("inventoryFilter")
    public Map<String, String> getInventoryFilter() {
        return inventoryFilter;
    }

    /**
     * Set resType.
     *
     * @param resType resType
     */
    @JsonProperty("resType")
    public void setResType(String resType) {
        this.resType = resType;
    }

    /**
     * Set pnumber.
     *
     * @param pnumber pnumber
     */
    @JsonProperty("pnumber")
    public void setPnumber(int pnumber) {
        this.pnumber = pnumber;
    }

    /**
     * Set psize.
     *
     * @param psize psize
     */
    @JsonProperty("psize")
    public void setPsize(int psize) {
        this.psize = psize;
    }

    /**
     * Set ids.
     *
     * @param ids ids
     */
    @JsonProperty("ids")
    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    /**
     * Set orderByProps.
     *
     * @param orderByProps orderByProps
     */
    @JsonProperty("orderByProps")
    public void setOrderByProps(String orderByProps) {
        this.orderByProps = orderByProps;
    }

    /**
     * Set order.
     *
     * @param order order
     */
    @JsonProperty("order")
    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Set inventoryFilter.
     *
     * @param inventoryFilter inventoryFilter
     */
    @JsonProperty("inventoryFilter")
    public void setInventoryFilter(Map<String, String> inventoryFilter) {
        this.inventoryFilter = inventoryFilter;
    }
}
