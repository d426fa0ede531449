package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InventoryLinkBean {

    /**
     * The JSON key is "res_ins_id", and the setter repeats the mapping.
     */
    @JsonProperty("res_ins_id")
	private String resinsid = "";
	private String commonuuid = "";
	private String uuid;
	private String ringID;
	/**
	 * 第一个参数是资源uuid,第二个参数是公共uuid,第三个参数是环标识
	 * @param id
	 * @param commonuuid
	 * @param ringID
	 */
	public InventoryLinkBean(String id, String commonuuid, String ringID) {
		this.resinsid = id;
		this.uuid = id;
		this.commonuuid = commonuuid;
		this.ringID = ringID;
	}
	/**
	 * Jackson needs this no-argument constructor to build instances when reading JSON.
	 */
	public InventoryLinkBean() {
	}
	/**
	 * @return the resinsid
	 */
	public String getResinsid() {
		return resinsid;
	}
	/**
	 * @return the commonuuid
	 */
	public String getCommonuuid() {
		return commonuuid;
	}
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @return the ringID
	 */
	public String getRingID() {
		return ringID;
	}
	/**
	 * @param resinsid the resinsid to set
	 */
	@JsonProperty("res_ins_id")
	public void setResinsid(String resinsid) {
		this.resinsid = resinsid;
	}
	/**
	 * @param commonuuid the commonuuid to set
	 */
	public void setCommonuuid(String commonuuid) {
		this.commonuuid = commonuuid;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @param ringID the ringID to set
	 */
	public void setRingID(String ringID) {
		this.ringID = ringID;
	}
	
}
