package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Ring type update of an L2 link.
 */
@Getter
@Setter
public class L2Link {
    private Long uuid;

    private String commonuuid;

    private String ringType;

    /**
     * set uuid
     *
     * @param uuid long id of the link
     * @return this link
     */
    public L2Link setUuid(Long uuid) {
        this.uuid = uuid;
        return this;
    }
}
