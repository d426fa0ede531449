package com.huawei.cloudsop.ringservice.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * NeRuleDto
 *
 * One role detection rule: its order, the role given, the rule type and its keyword.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NeRuleDto {
    @Valid
    @JsonProperty("order")
    private Integer order = null;

    @Valid
    @JsonProperty("role")
    private String role = null;

    @Valid
    @JsonProperty("ruleType")
    private String ruleType = null;

    @Valid
    @JsonProperty("ruleKeyword")
    private String ruleKeyword = null;

    /**
     * Get order.
     *
     * @return order
     */
    @JsonProperty("order")
    public Integer getOrder() {
        return order;
    }

    /**
     * Get role.
     *
     * @return role
     */
    @JsonProperty("role")
    public String getRole() {
        return role;
    }

    /**
     * Get ruleType.
     *
     * @return ruleType
     */
    @JsonProperty("ruleType")
    public String getRuleType() {
        return ruleType;
    }

    /**
     * Get ruleKeyword.
     *
     * @return ruleKeyword
     */
    @JsonProperty("ruleKeyword")
    public String getRuleKeyword() {
        return ruleKeyword;
    }

    /**
     * Set order.
     *
     * @param order order
     */
    @JsonProperty("order")
    public void setOrder(Integer order) {
        this.order = order;
    }

    /**
     * Set role.
     *
     * @param role role
     */
    @JsonProperty("role")
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Set ruleType.
     *
     * @param ruleType ruleType
     */
    @JsonProperty("ruleType")
    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * Set ruleKeyword.
     *
     * @param ruleKeyword ruleKeyword
     */
    @JsonProperty("ruleKeyword")
    public void setRuleKeyword(String ruleKeyword) {
        this.ruleKeyword = ruleKeyword;
    }
}
