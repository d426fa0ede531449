/*
 * Groups a criteria string with two lists of Condition objects, one for property conditions and
 * one for dependant conditions, as read from JSON by Jackson. Both lists start empty, so an
 * omitted key reads as an empty list. Getters and setters here all carry @JsonProperty, so Jackson
 * uses them in both directions despite the NONE visibility settings.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * filter
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Filter {
    @Valid
    @JsonProperty("criteria")
    private String criteria = null;

    /**
     * Each entry is bound as a Condition with that class's own Jackson rules, including ignoring
     * unknown keys.
     */
    @Valid
    @JsonProperty("propCondList")
    private List<Condition> propCondList = new ArrayList<Condition>();

    @Valid
    @JsonProperty("dependantCondList")
    private List<Condition> dependantCondList = new ArrayList<Condition>();

    /**
     * Get criteria.
     *
     * @return criteria
     */
    @JsonProperty("criteria")
    public String getCriteria() {
        return criteria;
    }

    /**
     * Get propCondList.
     *
     * @return propCondList
     */
    @JsonProperty("propCondList")
    public List<Condition> getPropCondList() {
        // Returns the stored list itself; changes made by a caller affect this filter.
        return propCondList;
    }

    /**
     * Get dependantCondList.
     *
     * @return dependantCondList
     */
    @JsonProperty("dependantCondList")
    public List<Condition> getDependantCondList() {
        return dependantCondList;
    }

    /**
     * Set criteria.
     *
     * @param criteria criteria
     */
    @JsonProperty("criteria")
    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    /**
     * Set propCondList.
     *
     * @param propCondList propCondList
     */
    @JsonProperty("propCondList")
    public void setPropCondList(List<Condition> propCondList) {
        this.propCondList = propCondList;
    }

    /**
     * Set dependantCondList.
     *
     * @param dependantCondList dependantCondList
     */
    @JsonProperty("dependantCondList")
    public void setDependantCondList(List<Condition> dependantCondList) {
        // An explicit JSON null replaces the empty default with null.
        this.dependantCondList = dependantCondList;
    }

}
