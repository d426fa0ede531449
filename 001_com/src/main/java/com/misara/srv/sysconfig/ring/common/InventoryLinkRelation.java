package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.misara.srv.sysconfig.ring.utils.DBField;

import lombok.Data;

/**
 * 结构化存储和计算对应关系数据结构
 */
@Data
public class InventoryLinkRelation {
	@JsonProperty("DST_RESTYPE")
    @DBField("dst_restype")
	private String dstrestype;
	@JsonProperty("SRC_UUID")
    @DBField("src_uuid")
	private String srcUuid;
	@JsonProperty("DST_UUID")
    @DBField("dst_uuid")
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
	 * With no hand-written equals or hashCode, Lombok generates both over all seven fields. The
	 * output here is labelled InvRelationRingBean and leaves out srcresid and dstresid.
	 */
	@Override
	public String toString() {
		return "InvRelationRingBean [dst_type=" + dstrestype + ", src_uuid=" + srcUuid + ", dst_uuid=" + dstUuid + ", relation=" + relation
				+ ", servicetype=" + servicetype + "]";
	}
	/**
	 * @return the dstrestype
	 */
	public String getDstrestype() {
		return dstrestype;
	}
	/**
	 * @return the srcUuid
	 */
	public String getSrcUuid() {
		return srcUuid;
	}
	/**
	 * @return the dstUuid
	 */
	public String getDstUuid() {
		return dstUuid;
	}
	/**
	 * @return the relation
	 */
	public String getRelation() {
		return relation;
	}
	/**
	 * @return the servicetype
	 */
	public String getServicetype() {
		return servicetype;
	}
	/**
	 * @return the srcresid
	 */
	public String getSrcresid() {
		return srcresid;
	}
	/**
	 * @return the dstresid
	 */
	public String getDstresid() {
		return dstresid;
	}
	/**
	 * @param dstrestype the dstrestype to set
	 */
	@JsonProperty("DST_RESTYPE")
	public void setDstrestype(String dstrestype) {
		this.dstrestype = dstrestype;
	}
	/**
	 * @param srcUuid the srcUuid to set
	 */
	@JsonProperty("SRC_UUID")
	public void setSrcUuid(String srcUuid) {
		this.srcUuid = srcUuid;
	}
	/**
	 * @param dstUuid the dstUuid to set
	 */
	@JsonProperty("DST_UUID")
	public void setDstUuid(String dstUuid) {
		this.dstUuid = dstUuid;
	}
	/**
	 * @param relation the relation to set
	 */
	@JsonProperty("RELATION")
	public void setRelation(String relation) {
		this.relation = relation;
	}
	/**
	 * @param servicetype the servicetype to set
	 */
	@JsonProperty("SERVICETYPE")
	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}
	/**
	 * @param srcresid the srcresid to set
	 */
	@JsonProperty("SRCRESID")
	public void setSrcresid(String srcresid) {
		this.srcresid = srcresid;
	}
	/**
	 * @param dstresid the dstresid to set
	 */
	@JsonProperty("DSTRESID")
	public void setDstresid(String dstresid) {
		this.dstresid = dstresid;
	}
}
