/*
 * Holds six string fields describing a ring and its inner ring, each set and read through its own
 * plain getter and setter.
 */
package com.misara.srv.sysconfig.ring.common;

/**
 * There is no equals or hashCode override, so two instances are equal only when they are the same
 * object.
 */
public class InvMdfPtnInnerPortBean {
	private String uuid;
	private String ringID;
	private String innerRingID;
	private String ringName;
	private String ringType;
	private String appType;
	public String getUuid() {
		return uuid;
	}
	public String getRingID() {
		return ringID;
	}
	public String getInnerRingID() {
		return innerRingID;
	}
	public String getRingName() {
		return ringName;
	}
	public String getRingType() {
		return ringType;
	}
	public String getAppType() {
		return appType;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setRingID(String ringID) {
		this.ringID = ringID;
	}
	public void setInnerRingID(String innerRingID) {
		this.innerRingID = innerRingID;
	}
	public void setRingName(String ringName) {
		this.ringName = ringName;
	}
	public void setRingType(String ringType) {
		this.ringType = ringType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
}
