/*
 * Pairs a match operator with the text it applies to, as read from JSON by Jackson. The op value
 * is bound to OpEnum by constant name, so by default the JSON must hold exactly in, like or equal
 * in lower case, and other text fails to read.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;

/**
 * FilterItem
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class FilterItem {
    /**
     * Stays null when the JSON omits op.
     */
    @JsonProperty("op")
    private OpEnum op = null;

    @Valid
    @JsonProperty("content")
    private String content = null;

    /**
     * OpEnum
     *
     */
    public enum OpEnum {
        in, like, equal
    };

    /**
     * Get op.
     *
     * @return op
     */
    @JsonProperty("op")
    public OpEnum getOp() {
        return op;
    }

    /**
     * Get content.
     *
     * @return content
     */
    @JsonProperty("content")
    public String getContent() {
        return content;
    }

    /**
     * Set op.
     *
     * @param op op
     */
    @JsonProperty("op")
    public void setOp(OpEnum op) {
        this.op = op;
    }

    /**
     * Set content.
     *
     * @param content content
     */
    @JsonProperty("content")
    public void setContent(String content) {
        this.content = content;
    }

}
