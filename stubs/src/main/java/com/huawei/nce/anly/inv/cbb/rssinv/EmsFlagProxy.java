/*
 * Stand-in for the analysis-inventory CBB's EMS flag: the EMS prefix of native ids, from setting "inventory.emsFlag".
 */
package com.huawei.nce.anly.inv.cbb.rssinv;

import stubs.Settings;

public enum EmsFlagProxy {
    INSTANCE;

    public String getEmsFlag() {
        return Settings.get("inventory.emsFlag", "EMS1");
    }
}
