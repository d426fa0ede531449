/*
 * Holds every list that describes one topology: IP links, interfaces, NEs, and the ring, L2 and NE
 * relation lists. The ring and NE relation lists start as empty lists, while the other four stay
 * null until they are set. Setters store the caller's list itself, and getters hand back that same
 * reference. clearAll empties each non-null list in place, so the caller's lists are emptied too,
 * and a list that was never set stays null.
 */
package com.misara.srv.sysconfig.ring.common;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  <pre>
 * 作用： 整个拓扑中 所有的拓扑结构数据 封装成 一个
 * </pre>
 */
public class AllInventoryRelationInfo {
    List<InventoryLinkBean> ipLinkList;
    List<IPInterfaceBean> interfaceBeanList;
    List<InventoryLinkBean> neList;
    List<InventoryLinkRelation> relationRingList = new ArrayList<InventoryLinkRelation>();
    List<InventoryLinkRelation> relationL2List;
    List<InventoryLinkRelation> relationNeList = new ArrayList<InventoryLinkRelation>();

    /**
     * Each private clear helper skips a null list, so clearAll can run before every setter has
     * been called.
     */
    private void clearIPLink(){
        if(this.ipLinkList!=null)
        {
            this.ipLinkList.clear();
        }
    }

    private void clearInterface(){
        if(this.interfaceBeanList!=null)
        {
            this.interfaceBeanList.clear();
        }
    }
    private void clearNe(){
        if(this.neList!=null)
        {
            this.neList.clear();
        }
    }

    private void clearRelationRing(){
        if(this.relationRingList!=null)
        {
            this.relationRingList.clear();
        }
    }
    private void clearRelationNe(){
        if(this.relationNeList!=null)
        {
            this.relationNeList.clear();
        }
    }
    private void clearRelationL2Link(){
        if(this.relationL2List!=null)
        {
            this.relationL2List.clear();
        }

    }
    /**
     * The lists are cleared in place rather than replaced, so references already returned by the
     * getters stay valid but become empty.
     */
    public void clearAll(){
        this.clearInterface();
        this.clearNe();
        this.clearIPLink();
        this.clearRelationL2Link();
        this.clearRelationNe();
        this.clearRelationRing();


    }
    public List<InventoryLinkBean> getIpLinkList() {
        return ipLinkList;
    }

    public List<IPInterfaceBean> getInterfaceBeanList() {
        return interfaceBeanList;
    }

    public List<InventoryLinkBean> getNeList() {
        return neList;
    }

    public List<InventoryLinkRelation> getRelationRingList() {
        return relationRingList;
    }

    public List<InventoryLinkRelation> getRelationL2List() {
        return relationL2List;
    }

    public List<InventoryLinkRelation> getRelationNeList() {
        return relationNeList;
    }

    public void setIpLinkList(List<InventoryLinkBean> ipLinkList) {
        this.ipLinkList = ipLinkList;
    }

    public void setInterfaceBeanList(List<IPInterfaceBean> interfaceBeanList) {
        this.interfaceBeanList = interfaceBeanList;
    }

    public void setNeList(List<InventoryLinkBean> neList) {
        this.neList = neList;
    }

    public void setRelationRingList(List<InventoryLinkRelation> relationRingList) {
        this.relationRingList = relationRingList;
    }

    public void setRelationL2List(List<InventoryLinkRelation> relationL2List) {
        this.relationL2List = relationL2List;
    }

    public void setRelationNeList(List<InventoryLinkRelation> relationNeList) {
        this.relationNeList = relationNeList;
    }
}
