package com.huawei.nce.ring.model.bo;

import lombok.Getter;

/**
 * One inventory sync request: who asked (owner, e.g. PTN) and which resource type to sync.
 */
@Getter
public class SyncTaskBo {
    private final String syncType;

    private final String syncResType;

    public SyncTaskBo(String syncType, String syncResType) {
        this.syncType = syncType;
        this.syncResType = syncResType;
    }

    @Override
    public String toString() {
        return "SyncTaskBo{syncType=" + syncType + ", syncResType=" + syncResType + "}";
    }
}
