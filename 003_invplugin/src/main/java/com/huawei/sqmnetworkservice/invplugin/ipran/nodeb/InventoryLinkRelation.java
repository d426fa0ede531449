/*
 * Holds one inventory relation between a source and a destination resource, filled from JSON rows
 * whose keys are upper-case names such as SRC_UUID and DST_RESTYPE. Three of the fields also carry
 * a DBField column name, while the others map only to JSON. equals and hashCode both read all
 * seven fields through the getters, so two equal objects give the same hash, and instances can
 * serve as set elements or map keys.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InventoryLinkRelation {

    /**
     * This field and the two UUID fields are the only ones mapped to a column through DBField;
     * RELATION, SERVICETYPE, SRCRESID and DSTRESID are bound only from JSON.
     */
    @JsonProperty("DST_RESTYPE")
    @DBField(value = "dst_restype")
    private String dstrestype;

    @JsonProperty("SRC_UUID")
    @DBField(value = "src_uuid")
    private String srcUuid;

    @JsonProperty("DST_UUID")
    @DBField(value = "dst_uuid")
    private String dstUuid;

    @JsonProperty("RELATION")
    private String relation;

    @JsonProperty("SERVICETYPE")
    private String servicetype;

    @JsonProperty("SRCRESID")
    private String srcresid;

    @JsonProperty("DSTRESID")
    private String dstresid;

    /**
     * The text holds five of the seven fields; srcresid and dstresid are not printed, so two
     * objects with the same text can still be unequal.
     */
    @Override
    public String toString() {
        return "InvRelationRingBean [dst_type=" + dstrestype + ", src_uuid=" + srcUuid + ", dst_uuid=" + dstUuid
                + ", relation=" + relation + ", servicetype=" + servicetype + "]";
    }

    public String getDstrestype() {
        return dstrestype;
    }

    public String getSrcUuid() {
        return srcUuid;
    }

    public String getDstUuid() {
        return dstUuid;
    }

    public String getRelation() {
        return relation;
    }

    public String getServicetype() {
        return servicetype;
    }

    public String getSrcresid() {
        return srcresid;
    }

    public String getDstresid() {
        return dstresid;
    }

    /**
     * Each setter repeats the upper-case JSON key of its field, so Jackson binds that key to the
     * setter as well as to the field.
     */
    @JsonProperty("DST_RESTYPE")
    public void setDstrestype(String dstrestype) {
        this.dstrestype = dstrestype;
    }

    @JsonProperty("SRC_UUID")
    public void setSrcUuid(String srcUuid) {
        this.srcUuid = srcUuid;
    }

    @JsonProperty("DST_UUID")
    public void setDstUuid(String dstUuid) {
        this.dstUuid = dstUuid;
    }

    @JsonProperty("RELATION")
    public void setRelation(String relation) {
        this.relation = relation;
    }

    @JsonProperty("SERVICETYPE")
    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    @JsonProperty("SRCRESID")
    public void setSrcresid(String srcresid) {
        this.srcresid = srcresid;
    }

    @JsonProperty("DSTRESID")
    public void setDstresid(String dstresid) {
        this.dstresid = dstresid;
    }

    /**
     * Compares the seven fields in turn with a null-safe check: two nulls match, and a null
     * against a value does not. The first difference ends the comparison with false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof InventoryLinkRelation))
            return false;
        final InventoryLinkRelation other = (InventoryLinkRelation) o;
        // Lets the other object refuse this class; a subclass that narrows canEqual keeps equals
        // symmetric, because both sides must accept each other.
        if (!other.canEqual((Object) this))
            return false;
        final Object this$dstrestype = this.getDstrestype();
        final Object other$dstrestype = other.getDstrestype();
        if (this$dstrestype == null ? other$dstrestype != null : !this$dstrestype.equals(other$dstrestype))
            return false;
        final Object this$srcUuid = this.getSrcUuid();
        final Object other$srcUuid = other.getSrcUuid();
        if (this$srcUuid == null ? other$srcUuid != null : !this$srcUuid.equals(other$srcUuid))
            return false;
        final Object this$dstUuid = this.getDstUuid();
        final Object other$dstUuid = other.getDstUuid();
        if (this$dstUuid == null ? other$dstUuid != null : !this$dstUuid.equals(other$dstUuid))
            return false;
        final Object this$relation = this.getRelation();
        final Object other$relation = other.getRelation();
        if (this$relation == null ? other$relation != null : !this$relation.equals(other$relation))
            return false;
        final Object this$servicetype = this.getServicetype();
        final Object other$servicetype = other.getServicetype();
        if (this$servicetype == null ? other$servicetype != null : !this$servicetype.equals(other$servicetype))
            return false;
        final Object this$srcresid = this.getSrcresid();
        final Object other$srcresid = other.getSrcresid();
        if (this$srcresid == null ? other$srcresid != null : !this$srcresid.equals(other$srcresid))
            return false;
        final Object this$dstresid = this.getDstresid();
        final Object other$dstresid = other.getDstresid();
        if (this$dstresid == null ? other$dstresid != null : !this$dstresid.equals(other$dstresid))
            return false;
        return true;
    }

    /**
     * A subclass that adds state overrides this to accept only its own type, so a base object and
     * such a subclass object do not compare equal in either direction.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof InventoryLinkRelation;
    }

    /**
     * Folds the same seven fields, in the same order as equals, by multiplying by 59 and adding
     * each field's hash, or 43 for null. With every field null: 1*59+43 = 102, then 102*59+43 =
     * 6061, and so on. Overflow past the int range simply wraps.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $dstrestype = this.getDstrestype();
        result = result * PRIME + ($dstrestype == null ? 43 : $dstrestype.hashCode());
        final Object $srcUuid = this.getSrcUuid();
        result = result * PRIME + ($srcUuid == null ? 43 : $srcUuid.hashCode());
        final Object $dstUuid = this.getDstUuid();
        result = result * PRIME + ($dstUuid == null ? 43 : $dstUuid.hashCode());
        final Object $relation = this.getRelation();
        result = result * PRIME + ($relation == null ? 43 : $relation.hashCode());
        final Object $servicetype = this.getServicetype();
        result = result * PRIME + ($servicetype == null ? 43 : $servicetype.hashCode());
        final Object $srcresid = this.getSrcresid();
        result = result * PRIME + ($srcresid == null ? 43 : $srcresid.hashCode());
        final Object $dstresid = this.getDstresid();
        result = result * PRIME + ($dstresid == null ? 43 : $dstresid.hashCode());
        return result;
    }
}
