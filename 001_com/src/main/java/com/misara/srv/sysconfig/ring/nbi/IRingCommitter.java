/*
 * Declares ring commit operations: a plain commit, and an upgrade commit driven by string
 * parameters.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.Map;

public interface IRingCommitter {

    String commitUpgradeRing(Map<String, String> params) throws ServiceException;

    String commitRing() throws ServiceException;

}
