/*
 * Estimates a hand-built ring's bandwidth from the speeds of its traffic measure point interfaces.
 * It loads those interfaces and the ring's IP and L2 links, and indexes the links by both of their
 * end interfaces. For each measure point it adds its ifSpeed to a running total per device pair.
 * It returns the largest total, or 0 when no measure point meets a link.
 */
package com.misara.srv.sysconfig.ring.ipranhandring;

import com.huawei.cloudsop.ringservice.model.RingBuidInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 跨域带宽计算相关工具类
 */
public final class HandRingBandWidthUtils {
    private HandRingBandWidthUtils() {
    }

    public static long computeRingBandWidth(RingBuidInfo handRing) {
        // 查询流量测量点接口的速率
        String deviceProperties = "uuid,devID,showName,ifSpeed";
        // Measure points without an ifSpeed are dropped before the computation.
        Map<String, Map<String, String>> trafficMeasurePoints = BuildHandRingUtils.queryPropertyByUuidList(
            handRing.getTrafficMeasurePoint(), "IPInterface", deviceProperties);

        String linkProperties = "uuid,showName,aEndDeviceID,zEndDeviceID,aEndInterfaceID,zEndInterfaceID";
        Map<String, Map<String, String>> ipLinks = BuildHandRingUtils.queryPropertyByUuidList(
            handRing.getIpLinks(), "IPLink", linkProperties);
        Map<String, Map<String, String>> l2Links = BuildHandRingUtils.queryPropertyByUuidList(
            handRing.getL2Links(), "L2Link", linkProperties);
        // Rows from both link queries go into one map, and on a shared key the L2 row replaces the
        // IP row.
        Map<String, Map<String, String>> totalLinks = new HashMap<>(ipLinks);
        totalLinks.putAll(l2Links);

        // 按两端接口对链路分组
        Map<String, List<Map<String, String>>> interface2Links = totalLinks.values().stream().filter(it ->
            StringUtils.isNotEmpty(it.get("zEndDeviceID")) && StringUtils.isNotEmpty(it.get("aEndDeviceID")))
            .collect(Collectors.groupingBy(it -> it.get("aEndInterfaceID")));
        // Each link is indexed under both its aEndInterfaceID and its zEndInterfaceID, so a
        // measure point finds it from either end. Lists under the same interface are concatenated.
        // Links missing either device id are left out of both indexes.
        totalLinks.values().stream().filter(it -> StringUtils.isNotEmpty(it.get("zEndDeviceID"))
            && StringUtils.isNotEmpty(it.get("aEndDeviceID"))).collect(Collectors.groupingBy(it -> it.get("zEndInterfaceID")))
            .forEach((k, v) -> interface2Links.merge(k, v, (a, b) -> {
                List<Map<String, String>> merged = new ArrayList<>(a);
                merged.addAll(b);
                return merged;
            }));

        // 计算环网NE到跨环网NE的带宽
        Map<String, Map<String, Long>> crossNeringNe2BandWidth = new HashMap<>();
        List<Map<String, String>> trafficPoint = trafficMeasurePoints.values().stream().filter(it -> StringUtils
            .isNotEmpty(it.get("ifSpeed"))).collect(Collectors.toList());
        for (Map<String, String> point : trafficPoint) {
            for (Map<String, String> link : interface2Links.getOrDefault(point.get("uuid"), Collections.emptyList())) {
                String key;
                String ringNeId;
                // The key joins the measure point's own device id with the far-end device id, and
                // ringNeId is that far end. For a point on D1 with ifSpeed 10 over a link D1–R1,
                // the key is "D1R1" and R1 gets 10.
                if (point.get("devID").equals(link.get("aEndDeviceID"))) {
                    key = link.get("aEndDeviceID") + link.get("zEndDeviceID");
                    ringNeId = link.get("zEndDeviceID");
                } else {
                    key = link.get("zEndDeviceID") + link.get("aEndDeviceID");
                    ringNeId = link.get("aEndDeviceID");
                }
                crossNeringNe2BandWidth.putIfAbsent(key, new HashMap<>());
                Map<String, Long> ringNe2Bandwidth = crossNeringNe2BandWidth.get(key);
                // Totals accumulate per far-end NE: a second point on D1, also with ifSpeed 10,
                // linked to R1 raises R1 to 20. A non-numeric ifSpeed makes the Long parsing throw
                // NumberFormatException.
                if (ringNe2Bandwidth.get(ringNeId) == null) {
                    ringNe2Bandwidth.put(ringNeId, Long.valueOf(point.get("ifSpeed")));
                } else {
                    ringNe2Bandwidth.put(ringNeId, ringNe2Bandwidth.get(ringNeId) + Long.parseLong(point.get("ifSpeed")));
                }
            }
        }
        // Flattens every per-NE total across all keys and keeps the largest one, so in the D1–R1
        // example the result is 20.
        return crossNeringNe2BandWidth.values().stream().map(Map::values).flatMap(Collection::stream).max(Comparator.comparingLong(it -> it))
            .orElse(0L);
    }
}
