/*
 * Jackson-bound filter naming a resType and nesting a SelectFileds and a WhereFilter, each mapped
 * from its field's JSON key.
 */
package com.huawei.nce.ring.export.inventory.modelv2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE)
@Data
public class InvFilter {
    
    @Valid
    @JsonProperty("resType")
    private String resType;

    @Valid
    @JsonProperty("fileds")
    private SelectFileds fileds;

    @Valid
    @JsonProperty("filters")
    private WhereFilter filters;

}
