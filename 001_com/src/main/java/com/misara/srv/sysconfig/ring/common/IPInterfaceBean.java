/*
 * Holds one interface record as twelve nullable strings and maps it to and from JSON with Jackson.
 * Lombok's @Data would generate the accessors, equals, hashCode and toString, but they are written
 * out here, and Lombok does not generate a method that already exists. So these hand-written
 * bodies are the ones that run. equals and hashCode read every field through its getter in the
 * same order, so beans equal under equals always produce the same hash.
 */
package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * When serialized, any field that is null is left out of the JSON, so a partly filled bean
 * produces a shorter object instead of explicit nulls.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IPInterfaceBean {
	/**
	 * The JSON key is res_ins_id, not the Java name resinsid, so input or output using "resinsid"
	 * would not fill this field.
	 */
	@JsonProperty("res_ins_id")
	private String resinsid;
	private String uuid;
	private String commonuuid;
	private String accessRingID;
	private String dsrcResID;
	private String showName;
	private String ifSpeed;
	private String devID;
	private String tpType;
	private String serviceRole;
	private String ringID;
	private String crossNewPort;
	public String getResinsid() {
		return resinsid;
	}
	public String getUuid() {
		return uuid;
	}
	public String getCommonuuid() {
		return commonuuid;
	}
	public String getAccessRingID() {
		return accessRingID;
	}
	public String getDsrcResID() {
		return dsrcResID;
	}
	public String getShowName() {
		return showName;
	}
	public String getIfSpeed() {
		return ifSpeed;
	}
	public String getDevID() {
		return devID;
	}
	public String getTpType() {
		return tpType;
	}
	public String getServiceRole() {
		return serviceRole;
	}
	public String getRingID() {
		return ringID;
	}
	public String getCrossNewPort() {
		return crossNewPort;
	}
	/**
	 * The setter repeats the res_ins_id name so that deserialization binds the snake-case key to
	 * this field.
	 */
	@JsonProperty("res_ins_id")
	public void setResinsid(String resinsid) {
		this.resinsid = resinsid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setCommonuuid(String commonuuid) {
		this.commonuuid = commonuuid;
	}
	public void setAccessRingID(String accessRingID) {
		this.accessRingID = accessRingID;
	}
	public void setDsrcResID(String dsrcResID) {
		this.dsrcResID = dsrcResID;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	public void setIfSpeed(String ifSpeed) {
		this.ifSpeed = ifSpeed;
	}
	public void setDevID(String devID) {
		this.devID = devID;
	}
	public void setTpType(String tpType) {
		this.tpType = tpType;
	}
	public void setServiceRole(String serviceRole) {
		this.serviceRole = serviceRole;
	}
	public void setRingID(String ringID) {
		this.ringID = ringID;
	}
	public void setCrossNewPort(String crossNewPort) {
		this.crossNewPort = crossNewPort;
	}
	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof IPInterfaceBean)) {
			return false;
		}
		final IPInterfaceBean other = (IPInterfaceBean) o;
		// The other object's canEqual is checked so that a subclass which narrows canEqual can
		// refuse equality; this keeps a.equals(b) and b.equals(a) in agreement.
		if (!other.canEqual(this)) {
			return false;
		}
		final Object this$resinsid = this.getResinsid();
		final Object other$resinsid = other.getResinsid();
		// Each labeled block breaks out when the field matches, either both null or equal by
		// String.equals, and falls through to return false otherwise. For example, this null and
		// other "x" skips the inner break and reaches the return.
		resinsidMatches: {
			if (this$resinsid == null) {
				if (other$resinsid == null) {
					break resinsidMatches;
				}
			}
			else if (this$resinsid.equals(other$resinsid)) {
				break resinsidMatches;
			}
			// This is reached when exactly one side is null or when both are non-null but differ.
			return false;
		}
		final Object this$uuid = this.getUuid();
		final Object other$uuid = other.getUuid();
		uuidMatches: {
			if (this$uuid == null) {
				if (other$uuid == null) {
					break uuidMatches;
				}
			}
			else if (this$uuid.equals(other$uuid)) {
				break uuidMatches;
			}
			return false;
		}
		final Object this$commonuuid = this.getCommonuuid();
		final Object other$commonuuid = other.getCommonuuid();
		commonuuidMatches: {
			if (this$commonuuid == null) {
				if (other$commonuuid == null) {
					break commonuuidMatches;
				}
			}
			else if (this$commonuuid.equals(other$commonuuid)) {
				break commonuuidMatches;
			}
			return false;
		}
		final Object this$accessRingID = this.getAccessRingID();
		final Object other$accessRingID = other.getAccessRingID();
		accessRingIDMatches: {
			if (this$accessRingID == null) {
				if (other$accessRingID == null) {
					break accessRingIDMatches;
				}
			}
			else if (this$accessRingID.equals(other$accessRingID)) {
				break accessRingIDMatches;
			}
			return false;
		}
		final Object this$dsrcResID = this.getDsrcResID();
		final Object other$dsrcResID = other.getDsrcResID();
		dsrcResIDMatches: {
			if (this$dsrcResID == null) {
				if (other$dsrcResID == null) {
					break dsrcResIDMatches;
				}
			}
			else if (this$dsrcResID.equals(other$dsrcResID)) {
				break dsrcResIDMatches;
			}
			return false;
		}
		final Object this$showName = this.getShowName();
		final Object other$showName = other.getShowName();
		showNameMatches: {
			if (this$showName == null) {
				if (other$showName == null) {
					break showNameMatches;
				}
			}
			else if (this$showName.equals(other$showName)) {
				break showNameMatches;
			}
			return false;
		}
		final Object this$ifSpeed = this.getIfSpeed();
		final Object other$ifSpeed = other.getIfSpeed();
		ifSpeedMatches: {
			if (this$ifSpeed == null) {
				if (other$ifSpeed == null) {
					break ifSpeedMatches;
				}
			}
			else if (this$ifSpeed.equals(other$ifSpeed)) {
				break ifSpeedMatches;
			}
			return false;
		}
		final Object this$devID = this.getDevID();
		final Object other$devID = other.getDevID();
		devIDMatches: {
			if (this$devID == null) {
				if (other$devID == null) {
					break devIDMatches;
				}
			}
			else if (this$devID.equals(other$devID)) {
				break devIDMatches;
			}
			return false;
		}
		final Object this$tpType = this.getTpType();
		final Object other$tpType = other.getTpType();
		tpTypeMatches: {
			if (this$tpType == null) {
				if (other$tpType == null) {
					break tpTypeMatches;
				}
			}
			else if (this$tpType.equals(other$tpType)) {
				break tpTypeMatches;
			}
			return false;
		}
		final Object this$serviceRole = this.getServiceRole();
		final Object other$serviceRole = other.getServiceRole();
		serviceRoleMatches: {
			if (this$serviceRole == null) {
				if (other$serviceRole == null) {
					break serviceRoleMatches;
				}
			}
			else if (this$serviceRole.equals(other$serviceRole)) {
				break serviceRoleMatches;
			}
			return false;
		}
		final Object this$ringID = this.getRingID();
		final Object other$ringID = other.getRingID();
		ringIDMatches: {
			if (this$ringID == null) {
				if (other$ringID == null) {
					break ringIDMatches;
				}
			}
			else if (this$ringID.equals(other$ringID)) {
				break ringIDMatches;
			}
			return false;
		}
		// The last field needs no label: once all earlier fields match, this comparison alone
		// decides the result.
		final Object this$crossNewPort = this.getCrossNewPort();
		final Object other$crossNewPort = other.getCrossNewPort();
		if (this$crossNewPort == null) {
			if (other$crossNewPort == null) {
				return true;
			}
		}
		else if (this$crossNewPort.equals(other$crossNewPort)) {
			return true;
		}
		return false;
	}
	/**
	 * This returns true for any IPInterfaceBean, including subclasses, unless a subclass overrides
	 * it.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof IPInterfaceBean;
	}
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $resinsid = this.getResinsid();
		result = result * 59 + (($resinsid == null) ? 43 : $resinsid.hashCode());
		final Object $uuid = this.getUuid();
		result = result * 59 + (($uuid == null) ? 43 : $uuid.hashCode());
		final Object $commonuuid = this.getCommonuuid();
		result = result * 59 + (($commonuuid == null) ? 43 : $commonuuid.hashCode());
		final Object $accessRingID = this.getAccessRingID();
		result = result * 59 + (($accessRingID == null) ? 43 : $accessRingID.hashCode());
		final Object $dsrcResID = this.getDsrcResID();
		result = result * 59 + (($dsrcResID == null) ? 43 : $dsrcResID.hashCode());
		final Object $showName = this.getShowName();
		result = result * 59 + (($showName == null) ? 43 : $showName.hashCode());
		final Object $ifSpeed = this.getIfSpeed();
		result = result * 59 + (($ifSpeed == null) ? 43 : $ifSpeed.hashCode());
		final Object $devID = this.getDevID();
		result = result * 59 + (($devID == null) ? 43 : $devID.hashCode());
		final Object $tpType = this.getTpType();
		result = result * 59 + (($tpType == null) ? 43 : $tpType.hashCode());
		final Object $serviceRole = this.getServiceRole();
		result = result * 59 + (($serviceRole == null) ? 43 : $serviceRole.hashCode());
		final Object $ringID = this.getRingID();
		result = result * 59 + (($ringID == null) ? 43 : $ringID.hashCode());
		final Object $crossNewPort = this.getCrossNewPort();
		// Field order matters: the same values placed in different fields give a different hash.
		result = result * 59 + (($crossNewPort == null) ? 43 : $crossNewPort.hashCode());
		return result;
	}
	@Override
	public String toString() {
		return "IPInterfaceBean(resinsid=" + this.getResinsid() + ", uuid=" + this.getUuid() + ", commonuuid=" + this.getCommonuuid() + ", accessRingID=" + this.getAccessRingID() + ", dsrcResID=" + this.getDsrcResID() + ", showName=" + this.getShowName() + ", ifSpeed=" + this.getIfSpeed() + ", devID=" + this.getDevID() + ", tpType=" + this.getTpType() + ", serviceRole=" + this.getServiceRole() + ", ringID=" + this.getRingID() + ", crossNewPort=" + this.getCrossNewPort() + ")";
	}
}
