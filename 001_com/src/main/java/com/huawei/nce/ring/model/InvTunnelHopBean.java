/*
 * Mutable holder for one tunnel hop: its own id, ingress and egress ports, device id, area and
 * role, all kept as strings with no validation.
 */
package com.huawei.nce.ring.model;

public class InvTunnelHopBean {

    /**
     * Identifier of the hop record itself, separate from the device id.
     */
    private String uuid;

    /**
     * 隧道起始端口。
     */
    private String ingress;

    /**
     * 隧道终结端口。
     */
    private String egress;

    /**
     * 网元ID的UUID
     */
    private String devID;

    /**
     * 隧道端口区域。
     */
    private String area2;

    /**
     * 端点角色
     * 0：普通节点
     * 1：首节点
     * 2：末节点
     */
    private String role;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setIngress(String ingress) {
        this.ingress = ingress;
    }

    public void setEgress(String egress) {
        this.egress = egress;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    /**
     * Role is stored as text, so callers compare it against the strings 0, 1 or 2 listed on the
     * field; any other value is accepted as is.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIngress() {
        return ingress;
    }

    public String getEgress() {
        return egress;
    }

    public String getDevID() {
        return devID;
    }

    public String getArea2() {
        return area2;
    }

    public String getRole() {
        return role;
    }
}
