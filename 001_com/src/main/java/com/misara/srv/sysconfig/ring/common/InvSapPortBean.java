package com.misara.srv.sysconfig.ring.common;

import lombok.Data;

@Data
public class InvSapPortBean {

	private String devID;
	private String uuid;
	private String ifSpeed;
	private String showName;
	private String dsrcResID;
	private String tpType;
	private String idmap;
	private String serviceRole;
	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof InvSapPortBean)) {
			return false;
		}
		final InvSapPortBean other = (InvSapPortBean) o;
		if (!other.canEqual(this)) {
			return false;
		}
		// uuid is the only field compared. Two beans whose uuid is null are equal whatever their
		// other fields hold.
		final Object this$uuid = this.getUuid();
		final Object other$uuid = other.getUuid();
		if (this$uuid == null) {
			if (other$uuid == null) {
				return true;
			}
		}
		else if (this$uuid.equals(other$uuid)) {
			return true;
		}
		return false;
	}
	protected boolean canEqual(final Object other) {
		return other instanceof InvSapPortBean;
	}
	/**
	 * The hash is built from uuid alone to stay consistent with equals. A null uuid gives 1*59+43
	 * = 102.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $uuid = this.getUuid();
		result = result * 59 + (($uuid == null) ? 43 : $uuid.hashCode());
		return result;
	}
	@Override
	public String toString() {
		// Only four of the eight fields are printed; dsrcResID, tpType, idmap and serviceRole are
		// left out.
		return "InvSapPortBean(devID=" + this.getDevID() + ", uuid=" + this.getUuid() + ", ifSpeed=" + this.getIfSpeed() + ", showName=" + this.getShowName() + ")";
	}
	/**
	 * @return the devID
	 */
	public String getDevID() {
		return devID;
	}
	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}
	/**
	 * @return the ifSpeed
	 */
	public String getIfSpeed() {
		return ifSpeed;
	}
	/**
	 * @return the showName
	 */
	public String getShowName() {
		return showName;
	}
	/**
	 * @return the dsrcResID
	 */
	public String getDsrcResID() {
		return dsrcResID;
	}
	/**
	 * @return the tpType
	 */
	public String getTpType() {
		return tpType;
	}
	/**
	 * @return the idmap
	 */
	public String getIdmap() {
		return idmap;
	}
	/**
	 * @return the serviceRole
	 */
	public String getServiceRole() {
		return serviceRole;
	}
	/**
	 * @param devID the devID to set
	 */
	public void setDevID(String devID) {
		this.devID = devID;
	}
	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	/**
	 * @param ifSpeed the ifSpeed to set
	 */
	public void setIfSpeed(String ifSpeed) {
		this.ifSpeed = ifSpeed;
	}
	/**
	 * @param showName the showName to set
	 */
	public void setShowName(String showName) {
		this.showName = showName;
	}
	/**
	 * @param dsrcResID the dsrcResID to set
	 */
	public void setDsrcResID(String dsrcResID) {
		this.dsrcResID = dsrcResID;
	}
	/**
	 * @param tpType the tpType to set
	 */
	public void setTpType(String tpType) {
		this.tpType = tpType;
	}
	/**
	 * @param idmap the idmap to set
	 */
	public void setIdmap(String idmap) {
		this.idmap = idmap;
	}
	/**
	 * @param serviceRole the serviceRole to set
	 */
	public void setServiceRole(String serviceRole) {
		this.serviceRole = serviceRole;
	}
}
