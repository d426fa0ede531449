/*
 * Holds one relation row; BeanUtils.populateBean reads each field from the map key named in its
 * @DBField annotation.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

import lombok.Data;

/**
 * Module  : Ring关联关系Bean
 */
@Data
public class InvRelationRingBean {

    @DBField("dst_restype")
    private String dstrestype;    //目标资源类型

    @DBField("src_uuid")
    private String srcUuid;       //源资源UUID

    @DBField("dst_uuid")
    private String dstUuid;      //目标资源UUID

    @DBField("servicetype")
    private String servicetype;
}
