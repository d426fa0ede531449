/*
 * Holds an NE's ID, its name and whether it crosses a ring; Lombok generates accessors, equals and
 * hashCode over all three fields.
 */
package com.misara.srv.sysconfig.ring.common;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class NeInRingBean {

	private String neId;
	
	private String neName;

	private boolean crossRing;
	
	public NeInRingBean(String neId, String neName, boolean crossRing) {
		this.neId = neId;
		this.neName = neName;
		this.crossRing = crossRing;
	}
}
