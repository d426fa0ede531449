package com.huawei.sqmnetworkservice.invplugin.framework.query.anly.v2;

import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;

/**
 * Description 将查询条件转换为V2查询表达式的接口
 */
public interface V2Expression {
    /**
     * 将查询条件转换为V2查询表达式
     *
     * @param query 查询关键字
     * @return V2查询表达式
     */
    PerfInvFilterBody toV2Expression(String query);
}
