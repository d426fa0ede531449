/*
 * Batch-wise resource source that ResQuerySuite polls through hasNext and queryNext.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query;

import java.util.List;
import java.util.Map;

public interface ResQuery {
    List<Map<String, Object>> queryNext();

    boolean hasNext();
}
