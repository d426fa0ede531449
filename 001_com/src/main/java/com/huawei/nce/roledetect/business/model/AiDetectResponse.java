/*
 * Jackson-bound AI detection reply that carries a role order list and a string-to-string result
 * map.
 */
package com.huawei.nce.roledetect.business.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra reply fields do
 * not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AiDetectResponse {
    private List<String> roleOrder;

    private Map<String, String> result;

    public List<String> getRoleOrder() {
        return roleOrder;
    }

    public Map<String, String> getResult() {
        return result;
    }

    public void setRoleOrder(List<String> roleOrder) {
        this.roleOrder = roleOrder;
    }

    public void setResult(Map<String, String> result) {
        this.result = result;
    }
}
