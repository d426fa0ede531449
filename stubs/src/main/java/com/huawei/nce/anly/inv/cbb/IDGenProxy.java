/*
 * Stand-in for the analysis-inventory CBB's id service proxy: exid strings, and common uuids with long ids per exid
 * (same exid, same ids), kept in memory by stubs.inventory.IdRegistry.
 */
package com.huawei.nce.anly.inv.cbb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import stubs.inventory.IdRegistry;

public final class IDGenProxy {
    private IDGenProxy() {
    }

    public static String getBase64ExidString(String nativeId) {
        if (nativeId == null) {
            throw new IllegalArgumentException("native id is null");
        }
        return IdRegistry.base64Exid(nativeId);
    }

    /** Registers each {uuid, exid}; answers {exid, longid, uuid} (an exid already known keeps its uuid). */
    public static List<Map<String, String>> createLongidsByExids(List<Map<String, String>> exids)
        throws ServiceException, IOException {
        List<Map<String, String>> result = new ArrayList<>();
        if (exids == null) {
            return result;
        }
        IdRegistry registry = IdRegistry.get();
        for (Map<String, String> one : exids) {
            String exid = one.get("exid");
            if (exid == null) {
                throw new ServiceException("exid is missing in " + one);
            }
            String uuid = registry.register(exid, one.get("uuid"));
            result.add(entry(exid, uuid, registry.longId(exid)));
        }
        return result;
    }

    /** {exid, uuid, longid} of the exids that are registered; unknown exids are left out. */
    public static List<Map<String, String>> getIDMapByExids(List<String> exids) throws ServiceException {
        List<Map<String, String>> result = new ArrayList<>();
        if (exids == null) {
            return result;
        }
        IdRegistry registry = IdRegistry.get();
        for (String exid : exids) {
            String uuid = registry.uuid(exid);
            if (uuid != null) {
                result.add(entry(exid, uuid, registry.longId(exid)));
            }
        }
        return result;
    }

    private static Map<String, String> entry(String exid, String uuid, long longId) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("exid", exid);
        map.put("uuid", uuid);
        map.put("longid", String.valueOf(longId));
        return map;
    }
}
