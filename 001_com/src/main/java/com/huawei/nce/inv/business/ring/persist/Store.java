package com.huawei.nce.inv.business.ring.persist;

import com.huawei.nce.inv.business.ring.RingDiscoveryContext;
import com.misara.cbb.msg.ring.RingBean;

import java.util.List;

/**
 * 入库接口
 *
 */
public interface Store {
    /**
     * 只负责入库
     *
     * @param context 环相关参数
     */
    void persist(RingDiscoveryContext context);

    /**
     * 比较OLD
     *
     * @param ringBeanList 环相关参数
     */
    void persistForOld(List<RingBean> ringBeanList);
}
