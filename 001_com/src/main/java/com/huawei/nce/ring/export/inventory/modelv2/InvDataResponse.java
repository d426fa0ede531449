/*
 * Jackson-bound response carrying status, paging counters and data: four string-keyed maps of
 * property maps and a relData list of property maps, all mapped straight from fields to JSON keys.
 */
package com.huawei.nce.ring.export.inventory.modelv2;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import lombok.Data;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@Data
@ToString
public class InvDataResponse {


    /**
     * Primitive ints default to 0 when their key is missing from the JSON, so an absent retCode or
     * totalRecords reads as 0.
     */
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
     * Each collection starts empty, so a response lacking the key gives an empty map or list
     * instead of null, though an explicit JSON null still replaces it.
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
