/*
 * Wraps a list of ring IDs that starts empty, with a getter, a setter and a toString that prints
 * the list.
 */
package com.misara.srv.sysconfig.ring.common;

import java.util.ArrayList;
import java.util.List;

public class RingIdList {
	List<String> ringID = new ArrayList<String>();

	@Override
	public String toString() {
		return "RingIdList(ringID=" + this.getRingID() + ")";
	}

	public List<String> getRingID() {
		return ringID;
	}

	public void setRingID(List<String> ringID) {
		this.ringID = ringID;
	}

}
