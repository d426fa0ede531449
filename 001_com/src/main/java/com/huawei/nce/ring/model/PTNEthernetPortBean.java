package com.huawei.nce.ring.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * 专线前端需要的交叉端来PTN以太链路端口表对象
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PTNEthernetPortBean {

    /**
     * 资源实例ID
     */
    @JsonProperty("res_ins_id")
    private String resinsid;

    /**
     * 端点在网管数据库的主键
     */
    private String uuid;
    /**
     * 端点在数据源的主键
     */
    private String commonuuid;
    /**
     * 环名称
     */
    private String ringName;
    /**
     * 环类型
     */
    private String ringType;
    /**
     * 环id
     */
    private String ringID;
    /**
     * 交叉新建端口
     */
    private String crossNewPort;
    /**
     * 交叉端口
     */
    private String crossPort;
    /**
     * 应用类型名称
     */
    private String appTypeName;
    /**
     * 应用类型
     */
    private int appType;
    /**
     * 修改状态
     * 0：未修改
     * 1：带宽修改
     * 2：带宽回退
     */
    private int modifyStatus;
}
