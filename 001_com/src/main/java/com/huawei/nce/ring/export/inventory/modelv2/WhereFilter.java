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
 * Row filter of a v2 inventory query: the expressions and the criteria that joins their ids,
 * e.g. "a and b".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@Data
public class WhereFilter {
    @Valid
    @JsonProperty("criteria")
    private String criteria;

    @Valid
    @JsonProperty("filters")
    private List<Expression> filters = new ArrayList<>();
}
