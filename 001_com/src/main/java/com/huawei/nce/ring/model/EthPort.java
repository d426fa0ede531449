package com.huawei.nce.ring.model;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
 * Ring attributes of a PTN Ethernet port. Two ports are equal when they are the same port with
 * the same ring attributes (a null and an empty value count as the same), so a port whose ring
 * attributes did not change is not sent again.
 */
@Getter
@Setter
public class EthPort {
    private String uuid;

    private String devID;

    private String deviceName;

    private String serviceRole;

    private String commonuuid;

    private String ringID;

    private String ringType;

    private String ringTypeZH;

    private String ringName;

    private String crossNewPort;

    private String crossPort;

    private String crossRingID;

    private String accessRingID;

    private String innerRingID;

    private String appType;

    private String appTypeName;

    private int modifyStatus;

    private String cir;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EthPort other = (EthPort) o;
        return Objects.equals(uuid, other.uuid) && same(ringID, other.ringID) && same(ringType, other.ringType)
            && same(ringName, other.ringName) && same(crossNewPort, other.crossNewPort)
            && same(crossPort, other.crossPort) && same(accessRingID, other.accessRingID)
            && same(innerRingID, other.innerRingID) && same(appType, other.appType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, StringUtils.defaultString(ringID), StringUtils.defaultString(appType));
    }

    private static boolean same(String first, String second) {
        return StringUtils.defaultString(first).equals(StringUtils.defaultString(second));
    }
}
