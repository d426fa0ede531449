/*
 * Builds the update rows that copy IP tunnel values onto PW trail records: cir/pir taken from the
 * tunnels a PW references, and those tunnels' names as its A-end and Z-end tunnel. getCirPirResult
 * walks the RSS PW rows and resolves each one to its ANLY PW row through pwResInsID2UuidMap. It
 * narrows the analysed tunnels to that PW's refTunnelList and hands them to setCirPirDetailByType,
 * whose rule is picked by the PWTrailCirPirType resource. setEndTunnelResult handles one RSS PW
 * row per call and appends to a list the caller owns. Every field write goes through
 * PWTrailUtils.put2UpdateData, with resType passed on unchanged.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyValueUtil;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

final class TunnelTrail2PwTrailChgResult {
    private static final Logger LOGGER = OssLogFactory.getLogger(TunnelTrail2PwTrailChgResult.class);

    /**
     * Keys of the RSS PW row that hold the A-end ingress CIR and PIR; in rule type 3 a blank or
     * absent value counts as not configured.
     */
    private static final String AENDINGRESSCIR = "aEndIngressCIR";
    private static final String AENDINGRESSPIR = "aEndIngressPIR";


    List<Map<String, Object>> getCirPirResult(Map<String, Map<String, Object>> pwTrailMap, Map<String, Map<String, Object>> rssPwTrailMaps,
                                              String resType, Map<String, Map<String, Object>> anlyTunnelTrailMap, Map<String, String> pwResInsID2UuidMap) {

        LOGGER.warn("getCirPirResult  start , pwTrailMap={}, rssPWTrailMaps={}, anlyTunnelTrailMap={}", (Object[]) new Map[]{pwTrailMap, rssPwTrailMaps, anlyTunnelTrailMap});
        // The rule type defaults to 3 when the resource is absent, and a non-numeric value makes
        // Integer.parseInt throw, which ends the whole call. Only types 2, 3 and 4 have rules;
        // with any other number every PW that passes the checks below gets an empty row.
        int cirpirType = I18nResource.get("PWTrailCirPirType") == null ? 3 : Integer.parseInt(I18nResource.get("PWTrailCirPirType"));

        List<Map<String, Object>> updateDatas = new ArrayList<>();

        // A PW gets a row only if it has a resId, maps to an ANLY PW row, and that row has a
        // commonuuid; the three continue statements drop all other PWs without logging them.
        for (Map<String, Object> rssPwTrailData : rssPwTrailMaps.values()) {

            if (null == rssPwTrailData || null == rssPwTrailData.get("resId")) {
                continue;
            }
            // The resId is first translated through pwResInsID2UuidMap, and the result is the key
            // into pwTrailMap, so a resId missing from that map looks up null there.
            Object pwTrailResinsID = pwResInsID2UuidMap.get(rssPwTrailData.get("resId"));
            Map<String, Object> pwTrailData = pwTrailMap.get(pwTrailResinsID);
            if (null == pwTrailData) {
                continue;
            }
            Object pwCommonuuid = pwTrailData.get("commonuuid");
            if (null == pwCommonuuid) {
                continue;
            }
            // Only the PW's own tunnels (its refTunnelList, by commonuuid) give its cir/pir.
            List<String> refTunnels = PropertyValueUtil.getListFromString(rssPwTrailData.get("refTunnelList"));
            Map<String, Map<String, Object>> pwTunnelTrailMap = new HashMap<>();
            anlyTunnelTrailMap.forEach((key, tunnel) -> {
                // Objects.toString turns a missing tunnel commonuuid into the text null, which
                // matches only if refTunnelList itself holds that text.
                if (refTunnels.contains(Objects.toString(tunnel.get("commonuuid")))) {
                    pwTunnelTrailMap.put(key, tunnel);
                }
            });
            // The filtered map is passed on, not the full anlyTunnelTrailMap, so a PW with no
            // matching tunnels gets its minima computed over an empty map.
            Map<String, Object> updateData = setCirPirDetailByType(pwTrailData, rssPwTrailData, pwTunnelTrailMap, resType, cirpirType);

            // The row is added even when nothing differs and it is empty.
            updateDatas.add(updateData);
        }
        LOGGER.warn("getCirPirResult result ={}!", LogUtil.warnOrInfo(LOGGER, updateDatas));

        return updateDatas;
    }

    /**
     * 类型3：PW的cir/pir与ip隧道的最小cir/pir不同，且RSS导入的PW入向cir/pir未配置（不大于0）时，
     * 以ip隧道的最小cir/pir更新PW.
     */
    private Map<String, Object> setCirPirDetailByTypeThree(Map<String, Object> pwTrailData, Map<String, Object> rssPwTrailData, Map<String, Map<String, Object>>
            anlyTunnelTrailMap, String resType) {
        Map<String, Object> updateData = new HashMap<>();

        //找到隧道的cir,pir(可能多根ip隧道)
        Object minPir = PWTrailUtils.minList(anlyTunnelTrailMap, "pir");
        Object minCir = PWTrailUtils.minList(anlyTunnelTrailMap, "cir");

        Object pcir = pwTrailData.get("cir");
        Object ppir = pwTrailData.get("pir");
        Object pwCommonuuid = pwTrailData.get("commonuuid");
        //判断字段是否存在。
        double icir = (rssPwTrailData.get(AENDINGRESSCIR) != null && StringUtils.isNotEmpty(rssPwTrailData.get(AENDINGRESSCIR).toString().trim())) ? Double.parseDouble(rssPwTrailData.get(AENDINGRESSCIR).toString()) : -1.0;
        double ipir = (rssPwTrailData.get(AENDINGRESSPIR) != null && StringUtils.isNotEmpty(rssPwTrailData.get(AENDINGRESSPIR).toString().trim())) ? Double.parseDouble(rssPwTrailData.get(AENDINGRESSPIR).toString()) : -1.0;

        // Example: PW cir 10, tunnel minimum 8 and a blank aEndIngressCIR give icir -1.0, so cir
        // is set to 8; with aEndIngressCIR 5 the PW keeps 10. The pir check below works the same
        // way.
        if (!Objects.equals(pcir, minCir) && icir <= 0.0) {
            PWTrailUtils.put2UpdateData(updateData, resType, pwCommonuuid, "cir", minCir);
        }
        if (!Objects.equals(ppir, minPir) && ipir <= 0.0) {
            PWTrailUtils.put2UpdateData(updateData, resType, pwCommonuuid, "pir", minPir);
        }

        return updateData;
    }

    /**
     * Returns the fields to change for one PW, computed against the minima of the tunnels it was
     * given, using the rule that cirpirType selects.
     */
    private Map<String, Object> setCirPirDetailByType(Map<String, Object> pwTrailData, Map<String, Object> rssPwTrailData, Map<String, Map<String, Object>> anlyTunnelTrailMap,
                                                      String resType, int cirpirType) {
        //1.取ip隧道的最小cir/pir

        Object minPir = PWTrailUtils.minList(anlyTunnelTrailMap, "pir");
        Object minCir = PWTrailUtils.minList(anlyTunnelTrailMap, "cir");
        //2.pwcommonuuid
        Object pwCommonuuid = pwTrailData.get("commonuuid");
        //3.对比pw的cir/pir

        Object pcir = pwTrailData.get("cir");
        Object ppir = pwTrailData.get("pir");
        Map<String, Object> updateData = new HashMap<>();
        // Type 2 overwrites cir and pir whenever they differ from the tunnel minimum, even when
        // that minimum is null. The comparison uses Objects.equals, so an Integer 10 and a Double
        // 10.0 count as different.
        if (cirpirType == 2) {
            //pw的cir different ip隧道
            if (!Objects.equals(pcir, minCir)) {
                PWTrailUtils.put2UpdateData(updateData, resType, pwCommonuuid, "cir", minCir);
            }
            if (!Objects.equals(ppir, minPir)) {
                PWTrailUtils.put2UpdateData(updateData, resType, pwCommonuuid, "pir", minPir);
            }
        }
        // Type 4 follows type 2, except that a null minimum leaves the PW value unchanged.
        if (cirpirType == 4) {
            if (null != minCir && !Objects.equals(pcir, minCir)) {
                PWTrailUtils.put2UpdateData(updateData, resType, pwCommonuuid, "cir", minCir);
            }
            if (null != minPir && !Objects.equals(ppir, minPir)) {
                PWTrailUtils.put2UpdateData(updateData, resType, pwCommonuuid, "pir", minPir);
            }
        }

        // PW的cir/pir与ip隧道资源的最小cir/pir不相等且RSS入向cir/pir未配置时，取隧道最小的cir/pir下发配置。
        if (cirpirType == 3) {
            // Type 3 computes the minima again inside its own method and replaces the map built
            // above, which is still empty for this type.
            updateData = setCirPirDetailByTypeThree(pwTrailData, rssPwTrailData, anlyTunnelTrailMap, resType);
        }
        return updateData;
    }

    /**
     * Checks the PW's native-id ends against both ends of each tunnel in its refTunnelList and
     * names a matching tunnel as aEndTunnel or zEndTunnel. The rows go into the caller's
     * updateDatas.
     */
    void setEndTunnelResult(Map<String, Map<String, Object>> rssTunnelTrailMap, Map<String, Object> rssPwTrailData, List<Map<String, Object>> updateDatas, String resType) {
        LOGGER.warn("setEndTunnelResult  start , rssPWTrailMaps={}, rssTunnelTrailMap={}", rssPwTrailData, rssTunnelTrailMap);
        // Adds one row per tunnel of the PW's refTunnelList, so several tunnels give several rows
        // for the same PW. A row is added even when neither PW end matches the tunnel.
        for (Map.Entry<String, Map<String, Object>> rssTunnelTrailData : rssTunnelTrailMap.entrySet()) {
            Map<String, Object> updateData = new HashMap<>();

            // When rssPwTrailData is null, no row is added for any tunnel.
            if (null != rssTunnelTrailData && (null != rssPwTrailData)) {
                //tunnel的resid
                Object pwCommonuuid = rssTunnelTrailData.getValue().get("resId");

                //tunnel的源宿的nativeid
                String srcNeNativeId = String.valueOf(rssTunnelTrailData.getValue().get("srcNeNativeId"));
                // String.valueOf turns a missing native id into the text null, so a PW end and a
                // tunnel end that both lack one compare equal.
                String snkNeNativeId = String.valueOf(rssTunnelTrailData.getValue().get("snkNeNativeId"));

                // pwCommonuuid holds the tunnel's resId here; a tunnel without a resId, or one
                // missing from the PW's refTunnelList, is skipped and adds no row.
                if (null == pwCommonuuid || !PropertyValueUtil.getListFromString(rssPwTrailData.get("refTunnelList"))
                    .contains(pwCommonuuid.toString())) {
                    continue;
                }
                //pwTrail的resid
                String commonuuid = rssPwTrailData.get("resId").toString();
                //pwTrail的源宿的nativeid
                String pwsrcNeNativeId = String.valueOf(rssPwTrailData.get("srcNeNativeId"));
                // The PW resId read above must be present, because toString on a null value
                // throws; missing PW native ids also become the text null.
                String pwsnkNeNativeId = String.valueOf(rssPwTrailData.get("snkNeNativeId"));

                //1 (pw源 = tunnel源 ) 2:(pw源 = tunnel宿)
                if ((pwsrcNeNativeId.equals(srcNeNativeId)) || (pwsrcNeNativeId.equals(snkNeNativeId))) {
                    // Example: a PW from NE A to NE B and a tunnel from B to A set both aEndTunnel
                    // and zEndTunnel to the tunnel name, because either tunnel end may match
                    // either PW end.
                    PWTrailUtils.put2UpdateData(updateData, resType, commonuuid, "aEndTunnel", rssTunnelTrailData.getValue().get("name"));
                }
                //1 (pw宿 = tunnel源 ) 2:(pw宿 = tunnel宿)
                if ((pwsnkNeNativeId.equals(srcNeNativeId)) || (pwsnkNeNativeId.equals(snkNeNativeId))) {
                    PWTrailUtils.put2UpdateData(updateData, resType, commonuuid, "zEndTunnel", rssTunnelTrailData.getValue().get("name"));
                }
                updateDatas.add(updateData);
            }

        }
        LOGGER.warn("setEndTunnelResult result ={}!", LogUtil.warnOrInfo(LOGGER, updateDatas));
    }

}
