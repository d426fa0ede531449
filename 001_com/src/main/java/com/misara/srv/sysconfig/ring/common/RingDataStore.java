package com.misara.srv.sysconfig.ring.common;

import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvRingBean;

import java.util.List;

/**
 * Holds one ring refresh result: the ids of deleted rings, the updated and added ring beans, and
 * the full stored ring list. The constructor keeps the given lists as passed, and only allRings
 * can be replaced afterwards.
 */
public class RingDataStore {
    
    /**
     * The fields are package-private, so classes in this package can read or change them directly.
     */
    List<String> deletedRings = null;
    List<RingBean> updatedRings = null;
    List<RingBean> addedRings = null;
    List<InvRingBean> allRings = null;
    
    public RingDataStore(List<String> deletedRings, List<RingBean> updatedRings, List<RingBean> addedRings,
            List<InvRingBean> allRings) {
        this.deletedRings = deletedRings;
        this.updatedRings = updatedRings;
        this.addedRings = addedRings;
        this.allRings = allRings;
    }

    public List<String> getDeletedRings() {
        return deletedRings;
    }

    public List<RingBean> getUpdatedRings() {
        return updatedRings;
    }

    public List<RingBean> getAddedRings() {
        return addedRings;
    }

    public List<InvRingBean> getAllRings() {
        return allRings;
    }

    public void setAllRings(List<InvRingBean> allRings) {
        this.allRings = allRings;
    }
    
}
