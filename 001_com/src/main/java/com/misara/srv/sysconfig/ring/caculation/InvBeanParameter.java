/*
 * Groups the Ethernet port list, the L2 link list and the NE map so they travel together as one
 * argument.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;

import java.util.List;
import java.util.Map;

/**
 * this class for storage data for arithmetic
 */
public class InvBeanParameter {

    /**
     * Fields are package-private, so classes in this package can read or replace them without the
     * getters.
     */
    List<InvMdfEthernetPort> ethPortInv;

    List<InvL2LinkBean> l2linkInv;

    Map<String, NeBean> mapNeBean;

    /**
     * Stores the given references without copying or null checks, so later changes the caller
     * makes to these collections show through this object.
     */
    public InvBeanParameter(List<InvMdfEthernetPort> ethPortInv,
                            List<InvL2LinkBean> l2linkInv,
                            Map<String, NeBean> mapNeBean) {
        this.ethPortInv = ethPortInv;
        this.l2linkInv = l2linkInv;
        this.mapNeBean = mapNeBean;
    }

    public List<InvMdfEthernetPort> getEthPortInv() {
        return ethPortInv;
    }

    public List<InvL2LinkBean> getL2linkInv() {
        return l2linkInv;
    }

    public Map<String, NeBean> getMapNeBean() {
        return mapNeBean;
    }

    public void setEthPortInv(List<InvMdfEthernetPort> ethPortInv) {
        this.ethPortInv = ethPortInv;
    }

    public void setL2linkInv(List<InvL2LinkBean> l2linkInv) {
        this.l2linkInv = l2linkInv;
    }

    public void setMapNeBean(Map<String, NeBean> mapNeBean) {
        this.mapNeBean = mapNeBean;
    }
}
