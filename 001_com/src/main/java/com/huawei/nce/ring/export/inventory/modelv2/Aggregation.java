/*
 * Jackson-bound holder for one aggregation entry, read and written through its fields under the
 * JSON names shown, with Lombok supplying accessors, equals, hashCode and toString.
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
public class Aggregation {
    
    @Valid
    @JsonProperty("name")
    private String name;

    @Valid
    @JsonProperty("formal")
    private String formal;

    @Valid
    @JsonProperty("cloumn")
    private String cloumn;

    /**
     * Being a primitive, it reads as false when the JSON has no enableDistinct key, never null.
     */
    @Valid
    @JsonProperty("enableDistinct")
    private boolean enableDistinct;
}
