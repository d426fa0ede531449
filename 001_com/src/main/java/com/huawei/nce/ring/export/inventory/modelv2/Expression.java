package com.huawei.nce.ring.export.inventory.modelv2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * One condition of a v2 inventory query: property name, operator ("=" or "in") and values; the id
 * is the name used in the criteria.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@Data
public class Expression {
    @Valid
    @JsonProperty("id")
    private String id;

    @Valid
    @JsonProperty("name")
    private String name;

    @Valid
    @JsonProperty("value")
    private List<String> value = new ArrayList<>();

    @Valid
    @JsonProperty("operator")
    private String operator;
}
