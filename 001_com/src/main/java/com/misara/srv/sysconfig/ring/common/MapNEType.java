/*
 * Maps a domain type string to an NE type name by an exact, case-sensitive scan of the constants;
 * an unknown or null domain type yields an empty string.
 */
package com.misara.srv.sysconfig.ring.common;

public enum MapNEType {

	PTN_NE("PTN","PTN_NE"),

	MSTTPLUS_NE("mstpplus","TRAN_NE");

	private String domainType;

	private String neType;

	public static String getNeTypeByDomainType(String domainType) {
		for (MapNEType v : values()) {
			if (v.getDomainType().equals(domainType)) {
				return v.getNeType();
			}
		}
		return "";
	}

	private MapNEType(String domainType, String neType) {
		this.domainType = domainType;
		this.neType = neType;
	}

	public String getDomainType() {
		return domainType;
	}

	public String getNeType() {
		return neType;
	}
}
