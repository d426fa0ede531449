package com.huawei.nce.inv.business.ring.process;

import com.huawei.nce.inv.business.ring.RingDiscoveryContext;

/**
 * 环基础信息处理接口
 *
 */
public interface Processor {
    /**
     * 只负责解码
     *
     * @param context RingDiscoveryContext 数据
     */
    void process(RingDiscoveryContext context);
}
