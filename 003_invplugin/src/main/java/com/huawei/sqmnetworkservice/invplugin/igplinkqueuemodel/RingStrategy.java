/*
 * Holds a ring strategy read from JSON: a strategy choice of NENAME or LINK, three strings named
 * csg, asg and rsg, and a useremark number. The javax.validation bounds on the fields apply only
 * when a validator checks the object; Jackson ignores them when binding. JSON is written from the
 * fields and read through the annotated setters.
 */
package com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

/**
 * RingStrategy
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RingStrategy {
    /**
     * Bound by constant name, so by default the JSON must hold exactly NENAME or LINK in upper
     * case. The field is null when the key is omitted.
     */
    @JsonProperty("strategy")
    private StrategyEnum strategy = null;

    /**
     * Each of the three strings is limited to 512 characters. Size treats null as valid, so
     * omitted values pass validation.
     */
    @Size(max = 512, min = 0)
    @Valid
    @JsonProperty("csg")
    private String csg = null;

    @Size(max = 512, min = 0)
    @Valid
    @JsonProperty("asg")
    private String asg = null;

    @Size(max = 512, min = 0)
    @Valid
    @JsonProperty("rsg")
    private String rsg = null;

    /**
     * The upper bound equals Long.MAX_VALUE, so only Min(0) can reject a value. An omitted key
     * leaves 0.
     */
    @Min(0L)
    @Max(9223372036854775807L)
    @Valid
    @JsonProperty("useremark")
    private long useremark;

    /**
     * StrategyEnum
     *
     */
    public enum StrategyEnum {
        NENAME,
        LINK,
    };

    /**
     * Get strategy.
     *
     * @return strategy
     */
    public StrategyEnum getStrategy() {
        return strategy;
    }

    /**
     * Get csg.
     *
     * @return csg
     */
    public String getCsg() {
        return csg;
    }

    /**
     * Get asg.
     *
     * @return asg
     */
    public String getAsg() {
        return asg;
    }

    /**
     * Get rsg.
     *
     * @return rsg
     */
    public String getRsg() {
        return rsg;
    }

    /**
     * Get useremark.
     *
     * @return useremark
     */
    public long getUseremark() {
        return useremark;
    }

    /**
     * Set strategy.
     *
     * @param strategy strategy
     */
    @JsonProperty("strategy")
    public void setStrategy(StrategyEnum strategy) {
        this.strategy = strategy;
    }

    /**
     * Set csg.
     *
     * @param csg csg
     */
    @JsonProperty("csg")
    public void setCsg(String csg) {
        this.csg = csg;
    }

    /**
     * Set asg.
     *
     * @param asg asg
     */
    @JsonProperty("asg")
    public void setAsg(String asg) {
        this.asg = asg;
    }

    /**
     * Set rsg.
     *
     * @param rsg rsg
     */
    @JsonProperty("rsg")
    public void setRsg(String rsg) {
        this.rsg = rsg;
    }

    /**
     * Set useremark.
     *
     * @param useremark useremark
     */
    @JsonProperty("useremark")
    public void setUseremark(long useremark) {
        this.useremark = useremark;
    }

}
