package com.misara.srv.sysconfig.ring.iprancommon;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AccessRingIDBean {
    @JsonProperty("res_ins_id")
    private String resinsid;
    private String uuid;
    private String commonuuid;
    private String accessRingID;

    public AccessRingIDBean(String resinsid, String commonuuid, String accessRingID) {
        this.resinsid = resinsid;
        this.uuid = resinsid;
        this.commonuuid = commonuuid;
        this.accessRingID = accessRingID;
    }

    public String getResinsid() {
        return resinsid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCommonuuid() {
        return commonuuid;
    }

    public String getAccessRingID() {
        return accessRingID;
    }

    @JsonProperty("res_ins_id")
    public void setResinsid(String resinsid) {
        this.resinsid = resinsid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCommonuuid(String commonuuid) {
        this.commonuuid = commonuuid;
    }

    public void setAccessRingID(String accessRingID) {
        this.accessRingID = accessRingID;
    }

    @lombok.Generated
    public AccessRingIDBean(String resinsid, String uuid, String commonuuid, String accessRingID) {
        this.resinsid = resinsid;
        this.uuid = uuid;
        this.commonuuid = commonuuid;
        this.accessRingID = accessRingID;
    }

    @lombok.Generated
    public AccessRingIDBean() {
    }


    @lombok.Generated
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AccessRingIDBean)) return false;
        final AccessRingIDBean other = (AccessRingIDBean) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$resinsid = this.getResinsid();
        final Object other$resinsid = other.getResinsid();
        if (this$resinsid == null ? other$resinsid != null : !this$resinsid.equals(other$resinsid)) return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$commonuuid = this.getCommonuuid();
        final Object other$commonuuid = other.getCommonuuid();
        if (this$commonuuid == null ? other$commonuuid != null : !this$commonuuid.equals(other$commonuuid)) return false;
        final Object this$accessRingID = this.getAccessRingID();
        final Object other$accessRingID = other.getAccessRingID();
        if (this$accessRingID == null ? other$accessRingID != null : !this$accessRingID.equals(other$accessRingID))
            return false;
        return true;
    }

    @lombok.Generated
    protected boolean canEqual(Object other) {
        return other instanceof AccessRingIDBean;
    }

    @lombok.Generated
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $resinsid = this.getResinsid();
        result = result * PRIME + ($resinsid == null ? 43 : $resinsid.hashCode());
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $commonuuid = this.getCommonuuid();
        result = result * PRIME + ($commonuuid == null ? 43 : $commonuuid.hashCode());
        final Object $accessRingID = this.getAccessRingID();
        result = result * PRIME + ($accessRingID == null ? 43 : $accessRingID.hashCode());
        return result;
    }

}
