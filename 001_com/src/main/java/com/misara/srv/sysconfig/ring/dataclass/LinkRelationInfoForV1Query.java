/*
 * Holds the conditions of a link query, read from JSON whose snake_case keys map onto these
 * fields; Lombok generates the accessors, equals and hashCode.
 */
package com.misara.srv.sysconfig.ring.dataclass;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * @Description: 路段查询的查询条件类定义。
 */

@Data
public class LinkRelationInfoForV1Query {
    //链路两端传感器ID作为查询条件
    @JsonProperty("dst_uuid")
    private String dstUuid;
    @JsonProperty("dst_restype")
    private String dstrestype;
    @JsonProperty("servicetype")
    private String servicetype;
    @JsonProperty("src_uuid")
    private String srcUuid;

}
