/*
 * Stand-in for the analysis-inventory CBB's resource type: an owner (model source) and a type name. Equal by value;
 * written as "OWNER.Type".
 */
package com.huawei.nce.anly.inv.cbb;

import java.util.Objects;

public class InvResType {
    private final InvModelSource owner;

    private final String resType;

    public InvResType(InvModelSource owner, String resType) {
        this.owner = owner;
        this.resType = resType;
    }

    public InvModelSource getOwner() {
        return owner;
    }

    public String getResType() {
        return resType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InvResType)) {
            return false;
        }
        InvResType that = (InvResType) other;
        return owner == that.owner && Objects.equals(resType, that.resType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, resType);
    }

    @Override
    public String toString() {
        return owner + "." + resType;
    }
}
