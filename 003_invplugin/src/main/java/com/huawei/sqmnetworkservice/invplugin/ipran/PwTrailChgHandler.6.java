package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.sqmnetworkservice.invplugin.converter.PropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.apache.commons.lang3.StringUtils;

/**
 * Maps PW trail values (CIR/PIR, device identifiers, names, interfaces, tunnels and
 * pseudowire endpoints) from source key-value maps into the destination
 * change context.
 */
public class PwTrailChgHandler implements IResChgHandler {

    private Object convertFullName(Map<String, Object> srcKeyValues, ConvertContext context) {
        String showName = Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "showName"), null);
        String description = Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "description"),
                null);
        List<String> devNames = new ArrayList<>();
        // Each end name is added only when present, A before Z, so the list may hold zero, one or
        // two names.
        if (context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "aEndDevName") != null) {
            devNames.add(Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "aEndDevName"), null));
        }
        if (context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "zEndDevName") != null) {
            devNames.add(Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "zEndDevName"), null));
        }
        return PropertiesConverter.processFullName(showName, description, devNames);
    }

    /**
     * A missing or empty PWTrailCirPirType falls back to type 3. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException before any entry is written.
     */
    private void setPirCir(ConvertContext context, EnumChangeType srcChangeType) {
        //cir和pir取值方式 1取PW自身值 2取Tunnel最小值 3取A端入口值,不大于0时取Tunnel最小值 4Tunnel最小值非空时取之
        int cirpirType = StringUtils.isEmpty(I18nResource.get("PWTrailCirPirType")) ? 3
                : Integer.parseInt(I18nResource.get("PWTrailCirPirType"));
        initAnlyTunnelTrail(context, cirpirType);
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            // Every source entry must carry ANLY.PWTrail.commonuuid; a missing one throws
            // NullPointerException here.
            String commonuuid = entry.get("ANLY.PWTrail.commonuuid").toString();
            // The PW's own CIR and PIR are written first. For types above 1, setMinCirPir may
            // write the same fields again for this commonuuid.
            context.setDstByCommonUuid(srcChangeType, "cir", entry.get("RSS.PWTrail.cir"),
                    commonuuid);
            context.setDstByCommonUuid(srcChangeType, "pir", entry.get("RSS.PWTrail.pir"),
                    commonuuid);
            // A type of 1 or less keeps the PW's own values. A type above 4 still builds the
            // tunnel lists in setMinCirPir but matches no branch, so nothing more is written.
            if (cirpirType > 1) {
                setMinCirPir(entry, cirpirType, context, srcChangeType, commonuuid);
            }
            // The defaults go into the source entry under the ANLY keys, not into the destination,
            // and only after the writes above. A null value, or one whose string form is "",
            // becomes "0.0"; whitespace is kept.
            setDefaultValueIfEmpty(entry, "ANLY.PWTrail.cir");
            setDefaultValueIfEmpty(entry, "ANLY.PWTrail.pir");
        }
    }

    private <T> void setDefaultValueIfEmpty(Map<String, Object> entry, String propertyName) {
        if (entry.get(propertyName) == null || StringUtils.isEmpty(String.valueOf(entry.get(propertyName)))) {
            entry.put(propertyName, "0.0");
        }
    }

    private void setMinCirPir(Map<String, Object> entry, int cirpirType, ConvertContext context,
                                      EnumChangeType srcChangeType, String commonuuid) {
        Map<String, Map<String, Object>> tunnelTrailMap = context.getRelationResources("ANLY.TunnelTrail");
        List<String> refTunnelCommonuuidList = this.getListFromString(entry.get("RSS.PWTrail.refTunnelList"));
        List<Double> cirList = new ArrayList<>();
        List<Double> pirList = new ArrayList<>();
        // Tunnels absent from ANLY.TunnelTrail and blank cir or pir values are skipped, so each
        // list can be shorter than the reference list, or empty. For example, two tunnels with cir
        // "100" and "" give cirList [100.0]. Non-numeric values throw NumberFormatException.
        for (String refTunnelCommonuuid : refTunnelCommonuuidList) {
            if (tunnelTrailMap.get(refTunnelCommonuuid) != null) {
                if (tunnelTrailMap.get(refTunnelCommonuuid).get("cir") != null
                        && StringUtils.isNotEmpty(tunnelTrailMap.get(refTunnelCommonuuid).get("cir").toString().trim())) {
                    cirList.add(Double.parseDouble(tunnelTrailMap.get(refTunnelCommonuuid).get("cir").toString()));
                }
                if (tunnelTrailMap.get(refTunnelCommonuuid).get("pir") != null
                        && StringUtils.isNotEmpty(tunnelTrailMap.get(refTunnelCommonuuid).get("pir").toString().trim())) {
                    pirList.add(Double.parseDouble(tunnelTrailMap.get(refTunnelCommonuuid).get("pir").toString()));
                }
            }
        }
        // Type 2 writes whatever getMinIntFromList returns, with no check. Type 4 below writes
        // only a non-null result and otherwise leaves the PW's own value.
        if (cirpirType == 2) {
            context.setDstByCommonUuid(srcChangeType, "cir",
                    this.getMinIntFromList(cirList), commonuuid);
            context.setDstByCommonUuid(srcChangeType, "pir",
                    this.getMinIntFromList(pirList), commonuuid);
        } else if (cirpirType == 3) {
            setDefailCirPir(entry, context, srcChangeType, cirList, pirList);
        } else if (cirpirType == 4) {
            Object minCir = this.getMinIntFromList(cirList);
            Object minPir = this.getMinIntFromList(pirList);
            if (minCir != null) {
                context.setDstByCommonUuid(srcChangeType, "cir",
                        this.getMinIntFromList(cirList), commonuuid);
            }
            if (minPir != null) {
                context.setDstByCommonUuid(srcChangeType, "pir",
                        this.getMinIntFromList(pirList), commonuuid);
            }
        }
    }

    private void setDefailCirPir(Map<String, Object> entry, ConvertContext context, EnumChangeType srcChangeType,
                                        List<Double> cirList, List<Double> pirList) {
        String commonuuid = entry.get("ANLY.PWTrail.commonuuid").toString();
        // A missing or blank ingress value becomes -1.0 so it takes the tunnel branch below, the
        // same as zero or negative values. For example, "0" parses to 0.0 and uses the tunnel
        // result. "20" is positive and is written as the original object, not the parsed double. A
        // non-numeric value throws NumberFormatException.
        double icir = entry.get("RSS.PWTrail.aEndIngressCIR") != null
                && StringUtils.isNotEmpty(entry.get("RSS.PWTrail.aEndIngressCIR").toString().trim())
                ? Double.parseDouble(entry.get("RSS.PWTrail.aEndIngressCIR").toString())
                : -1.0;
        double ipir = entry.get("RSS.PWTrail.aEndIngressPIR") != null
                && StringUtils.isNotEmpty(entry.get("RSS.PWTrail.aEndIngressPIR").toString().trim())
                ? Double.parseDouble(entry.get("RSS.PWTrail.aEndIngressPIR").toString())
                : -1.0;

        if (icir <= 0.0) {
            context.setDstByCommonUuid(srcChangeType, "cir",
                    this.getMinIntFromList(cirList), commonuuid);
        } else {
            context.setDstByCommonUuid(srcChangeType, "cir",
                    entry.get("RSS.PWTrail.aEndIngressCIR"), commonuuid);
        }
        if (ipir <= 0.0) {
            context.setDstByCommonUuid(srcChangeType, "pir",
                    this.getMinIntFromList(pirList), commonuuid);
        } else {
            context.setDstByCommonUuid(srcChangeType, "pir",
                    entry.get("RSS.PWTrail.aEndIngressPIR"), commonuuid);
        }
    }

    private void setDevValues(ConvertContext context) {
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            String srcNeNativeId = Objects.toString(entry.get("RSS.PWTrail.srcNeNativeId"), null);
            String snkNeNativeId = Objects.toString(entry.get("RSS.PWTrail.snkNeNativeId"), null);
            String pweNativeId = Objects.toString(entry.get("RSS.PWE3Trail.nativeId"), null);

            // The ids are bundled so the per-end helpers share one lookup set. The "nativeId" key
            // holds the PW trail's dsrcResID, which is the destination key.
            Map<String, String> nativeIdMap = new HashMap<>();
            nativeIdMap.put("nativeId", nativeId);
            nativeIdMap.put("RSS.PWTrail.srcNeNativeId", srcNeNativeId);
            nativeIdMap.put("RSS.PWTrail.snkNeNativeId", snkNeNativeId);
            nativeIdMap.put("RSS.PWE3Trail.nativeId", pweNativeId);
            setDevValuesEndDevId(nativeIdMap, context);
            setDevValuesEndDevName(nativeIdMap, context);
            setDevValuesEndVuniName(nativeIdMap, context);
            setDevValuesInterfaceId(nativeIdMap, context);
            Object refTunnelListInSrc = entry.get("RSS.PWTrail.refTunnelList");
            List<String> refTunnelListInSrcList = this.getListFromString(refTunnelListInSrc);
            // Tunnel names are always written with ADD, whatever the source change type.
            for (String refTunnelResIdInSrc : refTunnelListInSrcList) {
                setDevValuesEndTunnel(refTunnelResIdInSrc, nativeIdMap, context, EnumChangeType.ADD);
            }
        }
    }

    private void setDevValuesEndDevId(Map<String, String> nativeIdMap, ConvertContext context) {
        Map<String, Map<String, Object>> anlyNeMap = context.getRelationResources("ANLY.NE");
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");
        // An end whose NE is missing, or whose NE lacks res_ins_id, gets no device ID. The two
        // ends are set independently.
        if (anlyNeMap.get(srcNeNativeId) != null && anlyNeMap.get(srcNeNativeId).get("res_ins_id") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "aEndDevID",
                    anlyNeMap.get(srcNeNativeId).get("res_ins_id"), nativeId);
        }
        if (anlyNeMap.get(snkNeNativeId) != null && anlyNeMap.get(snkNeNativeId).get("res_ins_id") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "zEndDevID",
                    anlyNeMap.get(snkNeNativeId).get("res_ins_id"), nativeId);
        }
    }

    private void setDevValuesEndDevName(Map<String, String> nativeIdMap, ConvertContext context) {
        Map<String, Map<String, Object>> fixedNetworkMap = context.getRelationResources("RSS.FixedNetworkElement");
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");
        if (fixedNetworkMap.get(srcNeNativeId) != null && fixedNetworkMap.get(srcNeNativeId).get("name") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "aEndDevName",
                    fixedNetworkMap.get(srcNeNativeId).get("name"), nativeId);
        }
        if (fixedNetworkMap.get(snkNeNativeId) != null && fixedNetworkMap.get(snkNeNativeId).get("name") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "zEndDevName",
                    fixedNetworkMap.get(snkNeNativeId).get("name"), nativeId);
        }
        // Only the A-end device type is set here.
        if (fixedNetworkMap.get(srcNeNativeId) != null && fixedNetworkMap.get(srcNeNativeId).get("productName") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "aEndDevType",
                    fixedNetworkMap.get(srcNeNativeId).get("productName"), nativeId);
        }
    }

    // 按refServiceNativeId将接入点分组
    private Map<String, List<Map<String, Object>>> getSapMapListByNativeId(Map<String, Map<String, Object>> serviceAccessPointResultMap) {
        // SAPs without SAP.refServiceNativeId are dropped, and each list keeps the input map's
        // iteration order. The grouping is rebuilt on every call, which is twice per PW entry in
        // setDevValues.
        Map<String, List<Map<String, Object>>> serviceAccessPointMap = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : serviceAccessPointResultMap.entrySet()) {
            if (entry.getValue().get("SAP.refServiceNativeId") != null) {
                String refServiceNativeId = entry.getValue().get("SAP.refServiceNativeId").toString();

                serviceAccessPointMap.computeIfAbsent(refServiceNativeId, k -> new ArrayList<>());
                serviceAccessPointMap.get(refServiceNativeId).add(entry.getValue());
            }
        }
        return serviceAccessPointMap;
    }

    private void setDevValuesEndVuniName(Map<String, String> nativeIdMap, ConvertContext context) {

        Map<String, Map<String, Object>> serviceAccessPointResultMap = context.getRelationResources("RSS.ServiceAccessPoint.pwe3");
        Map<String, List<Map<String, Object>>> serviceAccessPointMap = getSapMapListByNativeId(serviceAccessPointResultMap);

        String pweNativeId = nativeIdMap.get("RSS.PWE3Trail.nativeId");
        if (pweNativeId == null || serviceAccessPointMap.get(pweNativeId) == null) {
            return;
        }
        Map<String, Map<String, Object>> fixedNetworkMap = context.getRelationResources("RSS.FixedNetworkElement");
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");

        // Every matching SAP calls setDstByNativeId again for the same field. One SAP on an NE
        // that is both source and sink sets both ends.
        for (Map<String, Object> serviceAccessPoint : serviceAccessPointMap.get(pweNativeId)) {
            if (serviceAccessPoint.get("neNativeId") != null
                    && serviceAccessPoint.get("neNativeId").equals(srcNeNativeId)
                    && fixedNetworkMap.get(srcNeNativeId) != null) {
                String aEndDevType = Objects.toString(fixedNetworkMap.get(srcNeNativeId).get("productName"), null);
                String aEndVuniName = Objects.toString(serviceAccessPoint.get("name"), null);
                // A null productName or SAP name is joined as the text "null". With productName
                // "P" and name "S" the value is "P_S".
                context.setDstByNativeId(EnumChangeType.ADD, "aEndVUNIName", aEndDevType + "_" + aEndVuniName, nativeId);

            }
            if (serviceAccessPoint.get("neNativeId") != null
                    && serviceAccessPoint.get("neNativeId").equals(snkNeNativeId)
                    && fixedNetworkMap.get(snkNeNativeId) != null) {
                String zEndDevType = Objects.toString(fixedNetworkMap.get(snkNeNativeId).get("productName"), null);
                String zEndVuniName = Objects.toString(serviceAccessPoint.get("name"), null);
                context.setDstByNativeId(EnumChangeType.ADD, "zEndVUNIName", zEndDevType + "_" + zEndVuniName, nativeId);
            }
        }
    }

    private void setDevValuesInterfaceId(Map<String, String> nativeIdMap, ConvertContext context) {
        Map<String, Map<String, Object>> anlyNeMap = context.getRelationResources("ANLY.NE");
        String aEndDevId = null;
        String zEndDevId = null;
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        // An end with no NE entry keeps a null device id, so the equals checks below never match
        // it.
        if (anlyNeMap.get(srcNeNativeId) != null) {
            aEndDevId = Objects.toString(anlyNeMap.get(srcNeNativeId).get("res_ins_id"), null);
        }
        if (anlyNeMap.get(snkNeNativeId) != null) {
            zEndDevId = Objects.toString(anlyNeMap.get(snkNeNativeId).get("res_ins_id"), null);
        }
        Map<String, Map<String, Object>> serviceAccessPointResultMap = context.getRelationResources("RSS.ServiceAccessPoint.pwe3");
        Map<String, List<Map<String, Object>>> serviceAccessPointMap = getSapMapListByNativeId(serviceAccessPointResultMap);

        String pweNativeId = nativeIdMap.get("RSS.PWE3Trail.nativeId");
        if (pweNativeId == null || serviceAccessPointMap.get(pweNativeId) == null) {
            return;
        }
        Map<String, Map<String, Object>> anlyEthernetPortMap = context
                .getRelationResources("ANLY.PTN_Ethernetport.pwe3");
        String nativeId = nativeIdMap.get("nativeId");
        //遍历接入点
        for (Map<String, Object> serviceAccessPoint : serviceAccessPointMap.get(pweNativeId)) {
            //按SAP的关联接口refPortNativeId取ANLY中的Ethernet接口
            String epNativeId = Objects.toString(serviceAccessPoint.get("refPortNativeId"));
            // refPortNativeId is converted with no null default, so a missing one becomes the
            // string "null" and is looked up under that key.
            Map<String, Object> anlyEthernetPort = anlyEthernetPortMap.get(epNativeId);
            if (anlyEthernetPort == null || anlyEthernetPort.get("devID") == null) {
                continue;
            }
            //匹配pw的A端和Ethernet端口所属设备
            if (anlyEthernetPort.get("devID").equals(aEndDevId)) {
                context.setDstByNativeId(EnumChangeType.ADD, "aInterfaceID",
                        anlyEthernetPort.get("res_ins_id"), nativeId);
            }
            //匹配pw的Z端和Ethernet端口所属设备
            if (anlyEthernetPort.get("devID").equals(zEndDevId)) {
                context.setDstByNativeId(EnumChangeType.ADD, "zInterfaceID",
                        anlyEthernetPort.get("res_ins_id"), nativeId);
            }
        }
    }

    private void setDevValuesEndTunnel(String refTunnelResIdInSrc, Map<String, String> nativeIdMap,
                                              ConvertContext context, EnumChangeType srcChangeType) {
        Map<String, Map<String, Object>> tunnelTrailMap = context.getRelationResources("RSS.TunnelTrail");
        if (tunnelTrailMap.get(refTunnelResIdInSrc) == null) {
            return;
        }
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");

        // A tunnel that starts or ends on the PW's source NE names the A-end tunnel. One tunnel
        // can match both ends, and each matching tunnel in the reference list writes the field
        // again.
        if (Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("srcNeNativeId"), srcNeNativeId)
                || Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("snkNeNativeId"), srcNeNativeId)) {
            context.setDstByNativeId(srcChangeType, "aEndTunnel",
                    tunnelTrailMap.get(refTunnelResIdInSrc).get("name"), nativeId);
        }
        if (Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("srcNeNativeId"), snkNeNativeId)
                || Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("snkNeNativeId"), snkNeNativeId)) {
            context.setDstByNativeId(srcChangeType, "zEndTunnel",
                    tunnelTrailMap.get(refTunnelResIdInSrc).get("name"), nativeId);
        }
    }

    private void setPwValues(ConvertContext context) {
        Map<String, Map<String, Object>> pwxc2pwRel = context.getRelationResources("ANLY.PWXC.PW.link");
        Map<String, Map<String, Object>> pwxc2IpRel = context.getRelationResources("ANLY.PWXC.SAP.link");
        Map<String, Map<String, Object>> anlyPwMap = context.getRelationResources("ANLY.PW");
        Map<String, String> pwUuid2PwxcUuidMap = new HashMap<>();
        // The relation rows are inverted into lookup maps. A repeated key keeps the last row read,
        // and a missing uuid becomes the key "null" because no null default is given.
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2pwRel.entrySet()) {
            pwUuid2PwxcUuidMap.put(Objects.toString(entry.getValue().get("dst_uuid")),
                    Objects.toString(entry.getValue().get("src_uuid")));
        }
        Map<String, String> pwxcUuid2IpUuidMap = new HashMap<>();
        // This map runs from cross-connect to SAP, keyed by src_uuid. Together with the map above,
        // the chain is PW res_ins_id to PWXC uuid to SAP uuid.
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2IpRel.entrySet()) {
            pwxcUuid2IpUuidMap.put(Objects.toString(entry.getValue().get("src_uuid")),
                    Objects.toString(entry.getValue().get("dst_uuid")));
        }
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            // ANLY.PWTrail.dsrcResID is the native id under which every destination value for this
            // entry is written.
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            String refAEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refAEndPWNativeId"), null);
            String refZEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refZEndPWNativeId"), null);
            if (anlyPwMap.get(refAEndPWNativeId) != null && anlyPwMap.get(refAEndPWNativeId).get("res_ins_id") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "aEndPw",
                        anlyPwMap.get(refAEndPWNativeId).get("res_ins_id"), nativeId);
                String aEndPwResinsid = Objects.toString(anlyPwMap.get(refAEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(aEndPwResinsid), null);
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                // Both lookups give null when the PW has no cross-connect, so the write is
                // skipped. A cross-connect with no SAP link leaves pwxcUuid set and ipUuid null;
                // these differ, so null is written as the interface ID.
                if (!Objects.equals(pwxcUuid, ipUuid)) {
                    context.setDstByNativeId(EnumChangeType.ADD, "aInterfaceID",
                            ipUuid, nativeId);
                }
                // This is called even when no cross-connect was found, with pwxcUuid null.
                setPwValuesVlanAndPort(pwxcUuid, context, nativeId, "a");
            }
            if (anlyPwMap.get(refZEndPWNativeId) != null && anlyPwMap.get(refZEndPWNativeId).get("res_ins_id") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "zEndPW",
                        anlyPwMap.get(refZEndPWNativeId).get("res_ins_id"), nativeId);
                String zEndPwResinsid = Objects.toString(anlyPwMap.get(refZEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(zEndPwResinsid), null);
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                if (!Objects.equals(pwxcUuid, ipUuid)) {
                    context.setDstByNativeId(EnumChangeType.ADD, "zInterfaceID",
                            ipUuid, nativeId);
                }
                setPwValuesVlanAndPort(pwxcUuid, context, nativeId, "z");
            }
        }
    }

}
