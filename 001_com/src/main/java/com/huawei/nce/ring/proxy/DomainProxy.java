package com.huawei.nce.ring.proxy;

import com.misara.srv.sysconfig.ring.utils.RingSrvUtil;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Licensed domains of the system ("ptn", "ip"), from the licence domain query.
 */
@Component
public class DomainProxy {
    /**
     * query the licensed domain types
     *
     * @return domain types, empty when the query fails
     */
    public List<String> queryDomainTypes() {
        return RingSrvUtil.getInstance().queryDomain();
    }
}
