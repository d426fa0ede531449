/*
 * Mutable holder for seven related lists of ring, link, port and relation beans, so that a single
 * object can stand in for seven separate arguments.
 */
package com.misara.srv.sysconfig.ring.common;

import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvMdfLinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfPortBean;
import com.misara.cbb.msg.ring.dao.InvRelationRingBean;
import com.misara.cbb.msg.ring.dao.InvRingBean;

import java.util.List;

/**
 * 功能描述: 中间对像类
 */
public class RelationParameter {

    /**
     * Fields are package-private with no initializer, so each list is null until it is set, and
     * classes in this package can bypass the accessors.
     */
    List<RingBean> ringList;

    List<InvRingBean> newInvRingBeanList;

    /**
     * mdfIpLinkList and mdfNEList share the element type InvMdfLinkBean, so swapping their setters
     * still compiles; the same holds for relationRingList and relationL2List.
     */
    List<InvMdfLinkBean> mdfIpLinkList;

    List<InvMdfPortBean> mdfIpPortBeanList;

    List<InvMdfLinkBean> mdfNEList;

    List<InvRelationRingBean> relationRingList;

    List<InvRelationRingBean> relationL2List;

    public List<RingBean> getRingList() {
        return ringList;
    }

    public List<InvRingBean> getNewInvRingBeanList() {
        return newInvRingBeanList;
    }

    public List<InvMdfLinkBean> getMdfIpLinkList() {
        return mdfIpLinkList;
    }

    public List<InvMdfPortBean> getMdfIpPortBeanList() {
        return mdfIpPortBeanList;
    }

    public List<InvMdfLinkBean> getMdfNEList() {
        return mdfNEList;
    }

    public List<InvRelationRingBean> getRelationRingList() {
        return relationRingList;
    }

    public List<InvRelationRingBean> getRelationL2List() {
        return relationL2List;
    }

    /**
     * Setters store the caller's list reference, so later changes to that list show through the
     * getters.
     */
    public void setRingList(List<RingBean> ringList) {
        this.ringList = ringList;
    }

    public void setNewInvRingBeanList(List<InvRingBean> newInvRingBeanList) {
        this.newInvRingBeanList = newInvRingBeanList;
    }

    public void setMdfIpLinkList(List<InvMdfLinkBean> mdfIpLinkList) {
        this.mdfIpLinkList = mdfIpLinkList;
    }

    public void setMdfIpPortBeanList(List<InvMdfPortBean> mdfIpPortBeanList) {
        this.mdfIpPortBeanList = mdfIpPortBeanList;
    }

    public void setMdfNEList(List<InvMdfLinkBean> mdfNEList) {
        this.mdfNEList = mdfNEList;
    }

    public void setRelationRingList(List<InvRelationRingBean> relationRingList) {
        this.relationRingList = relationRingList;
    }

    public void setRelationL2List(List<InvRelationRingBean> relationL2List) {
        this.relationL2List = relationL2List;
    }
}
