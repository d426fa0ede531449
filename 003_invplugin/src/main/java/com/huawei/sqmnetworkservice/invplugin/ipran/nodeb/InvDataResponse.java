/*
 * Jackson binding target for an inventory data response: paging counters, a return code and
 * message, maps of records keyed by string split into full, added, deleted and modified sets, and
 * a list of relation rows. Unknown JSON keys are ignored. Getter and setter detection is switched
 * off, so binding goes straight to the fields, while Lombok @Data still generates accessors for
 * Java callers.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

/**
 * Module  : 数据读取对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@Data
public class InvDataResponse {


    @Valid
    @JsonProperty("retCode")
    private int retCode;

    @Valid
    @JsonProperty("pageSize")
    private int pageSize;

    @Valid
    @JsonProperty("mark")
    private String mark;

    @Valid
    @JsonProperty("pageNumber")
    private int pageNumber;

    @Valid
    @JsonProperty("retInfo")
    private String retInfo;

    @Valid
    @JsonProperty("totalRecords")
    private int totalRecords;

    /**
     * Collection fields start empty, so a response that omits them leaves an empty map or list
     * here instead of null.
     */
    @Valid
    @JsonProperty("invdata")
    private Map<String, Map<String, Object>> invdata = new HashMap<>();

    @Valid
    @JsonProperty("invAddedData")
    private Map<String, Map<String, Object>> invAddedData = new HashMap<>();


    @Valid
    @JsonProperty("invDeletedData")
    private Map<String, Map<String, Object>> invDeletedData = new HashMap<>();


    @Valid
    @JsonProperty("invModifyData")
    private Map<String, Map<String, Object>> invModifyData = new HashMap<>();

    @Valid
    @JsonProperty("relData")
    private List<Map<String, Object>> relData = new ArrayList<>();



}
