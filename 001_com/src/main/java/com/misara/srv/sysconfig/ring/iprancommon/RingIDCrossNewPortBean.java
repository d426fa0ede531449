/*
 * Holds one interface record that binds a ring ID to a cross-new-port value. Lombok generates the
 * accessors and an equality over all five fields.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * 环id和跨新口绑定。
 */
@Getter
@Setter
@EqualsAndHashCode
public class RingIDCrossNewPortBean {
    private String uuid;

    @JsonProperty("res_ins_id")
    private String resinsid;

    private String commonuuid;

    /**
     * Defaults to empty rather than null when the no-argument constructor is used.
     */
    private String ringID = "";

    private String crossNewPort = "";

    /**
     * 构造方法。
     * <p>
     *
     * @param uuid          uuid
     * @param commonuuid    commonuuid
     * @param ringID        环id
     * @param crossNewPort  跨新口
     */
    public RingIDCrossNewPortBean(String uuid, String commonuuid, String ringID, String crossNewPort) {
        this.uuid = uuid;
        // resinsid mirrors uuid, so the JSON res_ins_id key carries the same identifier.
        this.resinsid = uuid;
        this.commonuuid = commonuuid;
        this.ringID = ringID;
        this.crossNewPort = crossNewPort;
    }

    public RingIDCrossNewPortBean() {

    }
}
