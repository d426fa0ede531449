/*
 * Jackson-bound record of a source and a destination alias name plus two field names, each mapped
 * straight to the JSON key on its field.
 */
package com.huawei.nce.ring.export.inventory.modelv2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

import lombok.Data;

/**
 * Getter and setter detection is off, so the JSON shape comes only from the annotated fields, not
 * from Lombok's accessors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE)
@Data
public class FiledUnit {

    @Valid
    @JsonProperty("srcAliasName")
    private String srcAliasName;

    @Valid
    @JsonProperty("destAliasName")
    private String destAliasName;

    @Valid
    @JsonProperty("originalFiled")
    private String originalFiled;

    @Valid
    @JsonProperty("associateFiled")
    private String associateFiled;
}
