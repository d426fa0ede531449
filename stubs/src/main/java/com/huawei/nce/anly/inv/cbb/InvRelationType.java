/*
 * Stand-in for the analysis-inventory CBB's relation type: the owner and the name of a relation (for example "ANLY",
 * "Ring"). Equal by value; written as "OWNER.name".
 */
package com.huawei.nce.anly.inv.cbb;

import java.util.Objects;

public class InvRelationType {
    private final String owner;

    private final String relationName;

    public InvRelationType(String owner, String relationName) {
        this.owner = owner;
        this.relationName = relationName;
    }

    public String getRelationName() {
        return relationName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InvRelationType)) {
            return false;
        }
        InvRelationType that = (InvRelationType) other;
        return Objects.equals(owner, that.owner) && Objects.equals(relationName, that.relationName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, relationName);
    }

    @Override
    public String toString() {
        return owner + "." + relationName;
    }
}
