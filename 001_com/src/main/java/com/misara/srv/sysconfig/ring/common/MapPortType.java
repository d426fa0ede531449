/*
 * Maps a domain type string to a port type name by the same exact scan as MapNEType, returning an
 * empty string for unknown or null input.
 */
package com.misara.srv.sysconfig.ring.common;

public enum MapPortType {

	PTN("PTN","PTN_Ethernetport"),

	MSTPPLUS("mstpplus","TRAN_ETHPort");

	private String domainType;

	private String portType;

	public static String getPortTypeByDomainType(String domainType) {

		for (MapPortType v : values()) {
			if (v.domainType.equals(domainType)) {
				return v.portType;
			}
		}
		return "";
	}

	private MapPortType(String domainType, String portType) {
		this.domainType = domainType;
		this.portType = portType;
	}
}
