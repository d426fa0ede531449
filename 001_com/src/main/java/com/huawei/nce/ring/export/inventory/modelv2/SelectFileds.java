/*
 * Jackson body of the selected columns: fields are bound directly rather than through the Lombok
 * accessors, and unknown JSON properties are dropped.
 */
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
 * Selected columns of a v2 inventory query: property names and statistics.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@Data
public class SelectFileds {
    @Valid
    @JsonProperty("name")
    private List<String> name = new ArrayList<>();

    @Valid
    @JsonProperty("stats")
    private List<Aggregation> stats = new ArrayList<>();
}
