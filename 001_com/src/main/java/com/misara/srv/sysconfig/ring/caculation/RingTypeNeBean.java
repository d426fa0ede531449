/*
 * Holds NE maps for the access, aggregation and core layers together with a list of L2 link
 * records, so they can be passed around as one object; it has no logic beyond getters and setters.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingTypeNeBean {
    // 接入层网元MAP
    private Map<String, NeBean> mapAccessNeBean = new HashMap<>();

    // 汇聚层网元MAP
    private Map<String, NeBean> mapAggNeBean = new HashMap<>();

    // 核心层网元MAP
    private Map<String, NeBean> mapCoreNeBean = new HashMap<>();

    // L2层链路信息
    List<InvL2LinkBean> l2linkInvOtherInfo = new ArrayList<>();

    /**
     * construction function of type ne bean.
     *
     * @param mapAccessNeBean  map access ne bean
     * @param mapAggNeBean     map agg ne bean
     * @param mapCoreNeBean    map core ne bean
     * @param l2linkInvOtherInfo list of l2 link
     */
    public RingTypeNeBean(Map<String, NeBean> mapAccessNeBean, Map<String, NeBean> mapAggNeBean,
                          Map<String, NeBean> mapCoreNeBean, List<InvL2LinkBean> l2linkInvOtherInfo) {
        // Stores the given maps and list as they are, without copying, so the getters return the
        // caller's own objects and changes on either side are shared; null arguments are stored as
        // null.
        this.mapAccessNeBean = mapAccessNeBean;
        this.mapAggNeBean = mapAggNeBean;
        this.mapCoreNeBean = mapCoreNeBean;
        this.l2linkInvOtherInfo = l2linkInvOtherInfo;
    }

    public Map<String, NeBean> getMapAccessNeBean() {
        return mapAccessNeBean;
    }

    public Map<String, NeBean> getMapAggNeBean() {
        return mapAggNeBean;
    }

    public Map<String, NeBean> getMapCoreNeBean() {
        return mapCoreNeBean;
    }

    public List<InvL2LinkBean> getL2linkInvOtherInfo() {
        return l2linkInvOtherInfo;
    }

    public void setMapAccessNeBean(Map<String, NeBean> mapAccessNeBean) {
        this.mapAccessNeBean = mapAccessNeBean;
    }

    public void setMapAggNeBean(Map<String, NeBean> mapAggNeBean) {
        this.mapAggNeBean = mapAggNeBean;
    }

    public void setMapCoreNeBean(Map<String, NeBean> mapCoreNeBean) {
        this.mapCoreNeBean = mapCoreNeBean;
    }

    public void setL2linkInvOtherInfo(List<InvL2LinkBean> l2linkInvOtherInfo) {
        this.l2linkInvOtherInfo = l2linkInvOtherInfo;
    }
}
