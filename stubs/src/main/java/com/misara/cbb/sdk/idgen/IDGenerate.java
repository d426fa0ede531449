/*
 * Stand-in for the CBB SDK long-id generator: the same exid always gets the same long id (kept in memory by
 * stubs.inventory.IdRegistry).
 */
package com.misara.cbb.sdk.idgen;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import stubs.inventory.IdRegistry;

public final class IDGenerate {
    private IDGenerate() {
    }

    public static long getCommonLongID(String exid) throws ServiceException {
        if (exid == null || exid.isEmpty()) {
            throw new ServiceException("exid is empty");
        }
        return IdRegistry.get().longId(exid);
    }

    /** The long id of each exid, keyed by the exid. */
    public static Map<String, Long> getCommonBase64LongID(List<String> exids) throws ServiceException {
        Map<String, Long> result = new LinkedHashMap<>();
        if (exids != null) {
            for (String exid : exids) {
                result.put(exid, getCommonLongID(exid));
            }
        }
        return result;
    }
}
