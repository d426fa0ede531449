/*
 * Jackson request body that lists device UUIDs and a file number, ignoring unknown JSON fields on
 * read, with accessors generated by Lombok.
 */
package com.huawei.nce.roledetect.necollect.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class NeInfoList {

    @JsonProperty("UUIDs")
    private List<String> uuids;

    @JsonProperty("filenumber")
    private String filenumber;
}
