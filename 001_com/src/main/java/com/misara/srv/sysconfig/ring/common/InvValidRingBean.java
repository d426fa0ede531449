package com.misara.srv.sysconfig.ring.common;

/**
 * The three list fields are held as single String values. No splitting into separate entries
 * happens in this class.
 */
public class InvValidRingBean {

	private String uuid;
	private String showName;
	private String domainType;
	private String ringInnerType;
	private String parentRingList;
	/**
	 * The spelling chirenRingList is used the same way by the getter and setter, so it is also the
	 * bean property name any mapping sees.
	 */
	private String chirenRingList;
	private String ringAllDevIDList;
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @return the showName
	 */
	public String getShowName() {
		return showName;
	}
	/**
	 * @return the domainType
	 */
	public String getDomainType() {
		return domainType;
	}
	/**
	 * @return the ringInnerType
	 */
	public String getRingInnerType() {
		return ringInnerType;
	}
	/**
	 * @return the parentRingList
	 */
	public String getParentRingList() {
		return parentRingList;
	}
	/**
	 * @return the chirenRingList
	 */
	public String getChirenRingList() {
		return chirenRingList;
	}
	/**
	 * @return the ringAllDevIDList
	 */
	public String getRingAllDevIDList() {
		return ringAllDevIDList;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @param showName the showName to set
	 */
	public void setShowName(String showName) {
		this.showName = showName;
	}
	/**
	 * @param domainType the domainType to set
	 */
	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}
	/**
	 * @param ringInnerType the ringInnerType to set
	 */
	public void setRingInnerType(String ringInnerType) {
		this.ringInnerType = ringInnerType;
	}
	/**
	 * @param parentRingList the parentRingList to set
	 */
	public void setParentRingList(String parentRingList) {
		this.parentRingList = parentRingList;
	}
	/**
	 * @param chirenRingList the chirenRingList to set
	 */
	public void setChirenRingList(String chirenRingList) {
		this.chirenRingList = chirenRingList;
	}
	/**
	 * @param ringAllDevIDList the ringAllDevIDList to set
	 */
	public void setRingAllDevIDList(String ringAllDevIDList) {
		this.ringAllDevIDList = ringAllDevIDList;
	}
}
