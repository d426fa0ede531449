/*
 * Jackson-bound grouping entry holding an alias, a name and a fieldOrder string, all read and
 * written directly through the fields under the same JSON keys.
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
public class GroupByObject {
    
    @Valid
    @JsonProperty("aliasName")
    private String aliasName; 
    
    @Valid
    @JsonProperty("name")
    private String name;
    
    /**
     * Kept as free text, and nothing here limits which values are accepted.
     */
    @Valid
    @JsonProperty("fieldOrder")
    private String fieldOrder;
}
