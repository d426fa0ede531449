package com.huawei.nce.ring.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Equality uses only srcUuid and dstUuid, so entries differing only in relation, servicetype or
 * resource ids collapse in sets; A-to-B never equals B-to-A.
 */
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode(of = {"srcUuid", "dstUuid"})
public class Relation {

    /**
     * 主机
     */
    private String srcUuid;

    /**
     * 从机
     */
    private String dstUuid;

    /**
     * 拓扑关系<br>
     * -1：master-slave<br>
     * 0：peer<br>
     */
    private String relation;

    /**
     * 服务类型
     * PORT_CHNL：端口通道
     * PHYSICAL：物理连接
     * VIRTUAL：虚拟连接
     * SDH2PORT：SDH虚拟端口
     * TUNNEL：隧道
     * ASSOCIATION：虚拟连接绑定关联信息
     * ETHPW：Pw以太网链路
     */
    private String servicetype;

    /**
     * 源代表资源实例Id
     */
    private String srcresid;

    /**
     * 目标代表资源实例Id
     */
    private String dstresid;

    /**
     * 目标实例资源类型，包含以下几种。
     * <br> l1_port
     * <br> ne
     * <br> card: 走资源实例id
     * <br> port: 走资源实例id
     * <br> l1_protect
     * <br> host：板卡层次亲和性关系
     */
    private String dstrestype;
}
