/*
 * Collector-sourced resource types. Each constant builds its InvResType under
 * InvModelSource.COLLECTOR from the code string passed to it, so the constant name is used only in
 * Java code and never reaches the type.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;

/**
 * @ClassName: EnumCollectorResType
 */
public enum EnumCollectorResType implements EnumResType {
    ROUTER_SWITCH_NE("R1001"), R53080("R53080"), ROUTER_SWITCH_INTERFACE("R1005"), R53018(
            "R53018"), R1050("R1050"), R1051("R1051"), PTN_6900_INTERFACE(
            "R691005"),
    ROUTER_SWITCH_XQOS("R1008");

    private InvResType resType;

    EnumCollectorResType(String name) {
        resType = new InvResType(InvModelSource.COLLECTOR, name);
    }

    @Override
    public InvResType getResType() {
        return resType;
    }

}
