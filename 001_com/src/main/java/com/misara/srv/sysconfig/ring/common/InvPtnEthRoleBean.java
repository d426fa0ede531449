package com.misara.srv.sysconfig.ring.common;

/**
 * There is no equals or hashCode override, so instances compare by identity. Unlike
 * InvMdfPtnInnerPortBean, appType here is an int.
 */
public class InvPtnEthRoleBean {

	private String uuid;
	private String ringID;
	private String ringName;
	private String ringType;
	private String crossNewPort;
	private String accessRingID;
	/**
	 * Being a primitive, appType starts at 0 and can never be null. An unset value therefore reads
	 * the same as an explicit 0.
	 */
	private int appType;
	private String innerRingID;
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
	 * @return the ringName
	 */
	public String getRingName() {
		return ringName;
	}
	/**
	 * @return the ringType
	 */
	public String getRingType() {
		return ringType;
	}
	/**
	 * @return the crossNewPort
	 */
	public String getCrossNewPort() {
		return crossNewPort;
	}
	/**
	 * @return the accessRingID
	 */
	public String getAccessRingID() {
		return accessRingID;
	}
	/**
	 * @return the appType
	 */
	public int getAppType() {
		return appType;
	}
	/**
	 * @return the innerRingID
	 */
	public String getInnerRingID() {
		return innerRingID;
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
	/**
	 * @param ringName the ringName to set
	 */
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	/**
	 * @param ringType the ringType to set
	 */
	public void setRingType(String ringType) {
		this.ringType = ringType;
	}
	/**
	 * @param crossNewPort the crossNewPort to set
	 */
	public void setCrossNewPort(String crossNewPort) {
		this.crossNewPort = crossNewPort;
	}
	/**
	 * @param accessRingID the accessRingID to set
	 */
	public void setAccessRingID(String accessRingID) {
		this.accessRingID = accessRingID;
	}
	/**
	 * @param appType the appType to set
	 */
	public void setAppType(int appType) {
		this.appType = appType;
	}
	/**
	 * @param innerRingID the innerRingID to set
	 */
	public void setInnerRingID(String innerRingID) {
		this.innerRingID = innerRingID;
	}
	
}
