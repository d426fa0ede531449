package com.huawei.sqmnetworkservice.invplugin.ipran;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.util.MonitoredUtil;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Handles PWTrail inventory changes. On add it fills the derived trail fields and links each trail
 * to the rings and ring pipes reached through its tunnel hop and LTP ports.
 */
public class PwTrailChgHandler implements IResChgHandler {

    /**
     * 获取需要修改关系删除列表
     *
     * @param delPwTrailCommonUuIds Set
     * @return List
     */
    private List<InvRelationModel> getDeleteLinkFromPwTrail(Set<String> delPwTrailCommonUuIds) {
        // Collects the stored PWTrail relations whose SRCRESID is one of the given commonuuids.
        // Each row gets its resource type set before it is built into a model.
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        List<Map<String, Object>> pwtrailRels =
                PerfInvQuery
                        .queryRelByResIds(EnumAnlyResType.PWTrail.toString(), new ArrayList<>(delPwTrailCommonUuIds),
                                "SRCRESID");
        pwtrailRels.forEach(data -> {
            setResTypeInLinkMap(data);
            deleteRelationList.add(InvRelationModel.buildFromCsv(data));
        });
        return deleteRelationList;
    }

    /**
     * The dst setters run before toResChgResult is read below, so the add data taken there carry
     * fullName, domainType, ismonitored, accessRingName and resourceName.
     */
    private ResChgResult processAddOwner(ConvertContext context) {
        initRelationResources(context);
        setPirCir(context, EnumChangeType.ADD);
        setPwValues(context);
        setDevValues(context);

        // 转换fullname
        context.setDstByFunction(EnumChangeType.ADD, "fullName",
                (BiFunction<Map<String, Object>, ConvertContext, Object>) this::convertFullName);
        convertDomainType(context);
        convertIsMonitoredInOwnerAdd(context);
        setAccessRingName(context, EnumChangeType.ADD);

        setResourceName(context);

        List<Map<String, Object>> pwtrails = context.toResChgResult().getAddDatas();
        List<Map<String, Object>> pwtrailsForExChange = new ArrayList<>();
        pwtrails.forEach(pwtrail -> {
            Map<String, Object> pwtrailForExChange = new HashMap<>();
            for (Map.Entry<String, Object> pwtrailEntry : pwtrail.entrySet()) {
                String key = pwtrailEntry.getKey();
                // Keys with the "ANLY.PWTrail." prefix are passed through deletePreFix and all
                // other keys are copied unchanged. The copies go into new maps, and this loop only
                // reads the add data it was given.
                if (key.startsWith("ANLY.PWTrail.")) {
                    pwtrailForExChange.put(deletePreFix(key), pwtrail.get(key));
                } else {
                    pwtrailForExChange.put(key, pwtrail.get(key));
                }
            }
            pwtrailsForExChange.add(pwtrailForExChange);
        });

        ResChgResult resChgResultWithExChange =
                exchangeDirection(pwtrailsForExChange, EnumChangeType.ADD, EnumChangeType.ADD);
        List<Map<String, Object>> resultPwTrailForPipe = resChgResultWithExChange.getAddDatas();

        // The pipe ids are set on the exchanged rows, which then replace the exchanged add data.
        setLocationPipeId(resultPwTrailForPipe);
        setCustomerPipeId(resultPwTrailForPipe);
        setCityPipeId(resultPwTrailForPipe);

        resChgResultWithExChange.setAddDatas(resultPwTrailForPipe);
        // pwType is written back per trail before the ring relations are built, because
        // getRelationFromRingPipe reads pwType through getDstValue and filters on it.
        resChgResultWithExChange.getAddDatas().forEach(srcKeyValueMap -> {
            Object nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID");
            Object pwType = srcKeyValueMap.get("ANLY.PWTrail.pwType");
            context.setDstByNativeId(EnumChangeType.ADD, "pwType", pwType, nativeId);
        });

        List<InvRelationModel> addRelationList = getLinkFromRingAndRingPipe(context);
        return getResChgResult(context, resChgResultWithExChange, addRelationList);
    }

    private ResChgResult getResChgResult(ConvertContext context, ResChgResult resChgResultWithExChange,
            List<InvRelationModel> addRelationList) {
        ResChgResult resChgResult = context.toResChgResult();
        // The context's relation list is copied rather than appended to, and the ring relations
        // follow it.
        List<InvRelationModel> addRelDatas = resChgResult.getAddRelDatas();
        List<InvRelationModel> resAddRelDatas = new ArrayList<>();
        resAddRelDatas.addAll(addRelDatas);
        resAddRelDatas.addAll(addRelationList);
        resChgResult.setAddRelDatas(resAddRelDatas);
        // Add, update and delete data come from the exchanged result, each filtered for the
        // PWTrail type. Only the relations come from the context's own result.
        resChgResult.setAddDatas(DeviceDomainFilterUtils.filter(EnumAnlyResType.PWTrail.getResType(),
                resChgResultWithExChange.getAddDatas()));
        resChgResult.setUpdateDatas(DeviceDomainFilterUtils.filter(EnumAnlyResType.PWTrail.getResType(),
                resChgResultWithExChange.getUpdateDatas()));
        resChgResult.setDelDatas(DeviceDomainFilterUtils.filter(EnumAnlyResType.PWTrail.getResType(),
                resChgResultWithExChange.getDelDatas()));
        return resChgResult;
    }

    /**
     * DomainTypeConverter 转换DomainType
     *
     * @param context context
     */
    private void convertDomainType(ConvertContext context) {
        DomainTypeConverter converter = context.getDomainTypeConverter();
        Map<Object, Set<Object>> id2NeNativeIds = new HashMap<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            Object nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID");
            Object srcNeNativeId = srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId");
            Object snkNeNativeId = srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId");
            // Null NE ids are dropped. The same NE at both ends gives a one-element set, and a
            // trail with neither still gets an empty set. A repeated dsrcResID keeps the last
            // trail's NE ids.
            Set<Object> neNativeIds = new HashSet<>();
            if (srcNeNativeId != null) {
                neNativeIds.add(srcNeNativeId);
            }
            if (snkNeNativeId != null) {
                neNativeIds.add(snkNeNativeId);
            }
            id2NeNativeIds.put(nativeId, neNativeIds);
        });
        Map<Object, String> domainTypeMap = converter.getDomainTypeByNeNativeIds(id2NeNativeIds);
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            Object nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID");
            // A trail absent from the converter's result is given a null domainType.
            context.setDstByNativeId(EnumChangeType.ADD, "domainType", domainTypeMap.get(nativeId), nativeId);
        });
    }

    private void setResourceName(ConvertContext context) {
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String vpls = Objects.toString(entry.get("ANLY.PWTrail.isVPLS"), "0");
            // A missing isVPLS counts as 0. A non-numeric value throws NumberFormatException. Only
            // the value 1 gets a resourceName.
            if (Integer.parseInt(vpls) == 1) {
                context.setDstByNativeId(EnumChangeType.ADD, "resourceName", setResourceNameBase(entry),
                        entry.get("ANLY.PWTrail.dsrcResID"));
            }
        }
    }

    private String setResourceNameBase(Map<String, Object> entry) {
        String neName = Objects.toString(entry.get("ANLY.PWTrail.aEndDevName"), "");
        String dsrcResID = Objects.toString(entry.get("RSS.PWTrail.nativeId"), "");
        String showName = Objects.toString(entry.get("ANLY.PWTrail.showName"), "");
        String zEndLsrID = Objects.toString(entry.get("ANLY.PWTrail.zEndLsrID"), "");
        String[] dsrcResIdArray = dsrcResID.split("\\|");
        if (dsrcResIdArray.length >= 2) {
            String pwId = dsrcResIdArray[dsrcResIdArray.length - 2];
            return "NE=" + neName + "/PWID=" + pwId + "/VSINAME=" + showName + "/DestLsrID=" + zEndLsrID;
        }
        return "";
    }

    private void convertIsMonitoredInOwnerAdd(ConvertContext context) {
        // ANLY.PWXC与PW uuid映射
        Map<String, Map<String, Object>> pwxc2pwRel = context.getRelationResources("ANLY.PWXC.PW.link");
        // ANLY.PWXC与IPINTERFACE uuid映射
        Map<String, Map<String, Object>> pwxc2IpRel = context.getRelationResources("ANLY.PWXC.SAP.link");
        Map<String, Map<String, Object>> anlyPwMap = context.getRelationResources("ANLY.PW");
        // 增量上报的源端对侧分别与PW关联pwcx uuid
        Map<String, String> pwUuid2PwxcUuidMap = new HashMap<>();
        // This maps PW uuid to PWXC uuid. If a PW has several PWXC links, the last one read wins.
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2pwRel.entrySet()) {
            pwUuid2PwxcUuidMap.put(Objects.toString(entry.getValue().get("dst_uuid")),
                    Objects.toString(entry.getValue().get("src_uuid")));
        }
        Map<String, String> pwxcUuid2IpUuidMap = new HashMap<>();
        // This maps PWXC uuid to IP interface uuid, and the last link read wins.
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2IpRel.entrySet()) {
            pwxcUuid2IpUuidMap.put(Objects.toString(entry.getValue().get("src_uuid")),
                    Objects.toString(entry.getValue().get("dst_uuid")));
        }
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            List<Object> monitorList = new ArrayList<>();
            String refAEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refAEndPWNativeId"), null);
            String refZEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refZEndPWNativeId"), null);
            // Each end contributes only when its PW exists and has a res_ins_id. The list order is
            // A-end PW, A-end IP interface, Z-end PW, Z-end IP interface. A trail with neither end
            // found passes an empty list.
            if (anlyPwMap.get(refAEndPWNativeId) != null
                    && anlyPwMap.get(refAEndPWNativeId).get("res_ins_id") != null) {
                monitorList.add(anlyPwMap.get(refAEndPWNativeId).get("ismonitored"));
                String aEndPwResinsid = Objects.toString(anlyPwMap.get(refAEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(aEndPwResinsid), null);
                // 查找PWXC关联的IP接口
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                setIsMonitorListByIpInterface(context, monitorList, ipUuid);
            }
            if (anlyPwMap.get(refZEndPWNativeId) != null
                    && anlyPwMap.get(refZEndPWNativeId).get("res_ins_id") != null) {
                monitorList.add(anlyPwMap.get(refZEndPWNativeId).get("ismonitored"));
                String zEndPwResinsid = Objects.toString(anlyPwMap.get(refZEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(zEndPwResinsid), null);
                // 查找PWXC关联的IP接口
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                setIsMonitorListByIpInterface(context, monitorList, ipUuid);
            }
            context.setDstByNativeId(EnumChangeType.ADD, "ismonitored", MonitoredUtil.getIsMonitoredFromList(monitorList),
                    nativeId);
        }
    }

    private void setIsMonitorListByIpInterface(ConvertContext context, List<Object> monitorList, String ipUuid) {
        Map<String, Map<String, Object>> anlyIPInterfaceMap = context.getRelationResources("ANLY.IPInterface.pw");
        // A missing IP interface map or an IP uuid with no entry adds nothing.
        if (anlyIPInterfaceMap != null && anlyIPInterfaceMap.get(ipUuid) != null) {
            monitorList.add(anlyIPInterfaceMap.get(ipUuid).get("ismonitored"));
        }
    }

    /**
     * 刷新PWTrail接入环名称
     *
     * @param context       context
     * @param srcChangeType srcChangeType
     */
    private void setAccessRingName(ConvertContext context, EnumChangeType srcChangeType) {
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get("RSS.TunnelHop") != null) {
                List<Map<String, Object>> rssTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("RSS.TunnelHop");
                // Throws NullPointerException if a trail has tunnel hops but no dsrcResID.
                String nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID").toString();
                for (Map<String, Object> rssTunnelHop : rssTunnelHopList) {
                    String ptnEpNativeId = Objects.toString(rssTunnelHop.get("RSS.TunnelHop.refAEndPortNativeId"), null);
                    // This is called once per port, so a trail with several access-ring ports has
                    // accessRingName written once for each of them.
                    setAccessRingNameByEpNativeId(context, ptnEpNativeId, nativeId, srcChangeType);
                }
            }
            if (srcKeyValueMap.get("RSS.FixedNetworkLTP") != null) {
                List<Map<String, Object>> rssLtpList =
                        (List<Map<String, Object>>) srcKeyValueMap.get("RSS.FixedNetworkLTP");
                // Throws NullPointerException if a trail has LTPs but no dsrcResID.
                String nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID").toString();
                for (Map<String, Object> rssLtp : rssLtpList) {
                    String ptnEpNativeId = Objects.toString(rssLtp.get("RSS.FixedNetworkLTP.nativeId"), null);
                    setAccessRingNameByEpNativeId(context, ptnEpNativeId, nativeId, srcChangeType);
                }
            }
        });
    }

    private void setAccessRingNameByEpNativeId(ConvertContext context, String ptnEpNativeId, String nativeId,
            EnumChangeType srcChangeType) {
        // 接入环设置
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
        if (ptnEp == null || ptnEp.get("ringType") == null) {
            return;
        }
        // Only the ring types "接入环" and "CSG" set the name, matched exactly and case-sensitively.
        if (("接入环").equals(ptnEp.get("ringType")) || ("CSG").equals(ptnEp.get("ringType"))) {
            context.setDstByNativeId(srcChangeType, "accessRingName", ptnEp.get("ringName"), nativeId);
        }
    }

    private List<InvRelationModel> getLinkFromRingAndRingPipe(ConvertContext context) {
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        List<InvRelationModel> addRelationList = new ArrayList<>();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            // A trail without res_ins_id or commonuuid gets no ring or ring pipe relations, even
            // when it has hops.
            if (srcKeyValueMap.get("RSS.TunnelHop") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.res_ins_id") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.commonuuid") != null) {
                List<Map<String, Object>> rssTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("RSS.TunnelHop");
                String uuid = srcKeyValueMap.get("ANLY.PWTrail.res_ins_id").toString();
                String commonuuid = srcKeyValueMap.get("ANLY.PWTrail.commonuuid").toString();
                for (Map<String, Object> rssTunnelHop : rssTunnelHopList) {
                    String ptnEpNativeId = Objects.toString(rssTunnelHop.get("RSS.TunnelHop.refAEndPortNativeId"), null);
                    // There is no duplicate check here. Hops and LTPs that reach the same ring
                    // each add another relation with the same endpoints.
                    addRelationList.addAll(getRelationFromRing(context, ptnEpNativeId, uuid, commonuuid));
                    addRelationList.addAll(
                            getRelationFromRingPipe(context, ptnEpNativeId, uuid, commonuuid, srcKeyValueMap));
                }
            }
            if (srcKeyValueMap.get("RSS.FixedNetworkLTP") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.res_ins_id") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.commonuuid") != null) {
                List<Map<String, Object>> rssLtpList =
                        (List<Map<String, Object>>) srcKeyValueMap.get("RSS.FixedNetworkLTP");
                String uuid = srcKeyValueMap.get("ANLY.PWTrail.res_ins_id").toString();
                String commonuuid = srcKeyValueMap.get("ANLY.PWTrail.commonuuid").toString();
                for (Map<String, Object> rssLtp : rssLtpList) {
                    String ptnEpNativeId = Objects.toString(rssLtp.get("RSS.FixedNetworkLTP.nativeId"), null);
                    addRelationList.addAll(getRelationFromRing(context, ptnEpNativeId, uuid, commonuuid));
                    addRelationList.addAll(getRelationFromRingPipe(context, ptnEpNativeId, uuid, commonuuid, srcKeyValueMap));
                }
            }
        });
        return addRelationList;
    }

    private List<InvRelationModel> getRelationFromRing(ConvertContext context, String ptnEpNativeId, String pwTrailUuid,
            String pwTrailCommonuuid) {
        // 环绑定关系
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        Map<String, Map<String, Object>> ringMap = context.getRelationResources("ANLY.Ring");
        Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
        List<InvRelationModel> addRelationList = new ArrayList<>();
        // The ring map is keyed by ringID as a string. The relation uses that ringID as DST_UUID
        // and the ring's commonuuid as DSTRESID.
        if (ptnEp != null && ptnEp.get("ringID") != null && ringMap.get(ptnEp.get("ringID").toString()) != null) {
            Map<String, Object> linkData = new HashMap<>();
            linkData.put("SERVICETYPE", "ringID");
            linkData.put("RELATION", "aggregation");
            linkData.put("DSRCID", 1);
            linkData.put("SRC_UUID", pwTrailUuid);
            linkData.put("DST_UUID", (Objects.toString(ptnEp.get("ringID"))));
            linkData.put("SRCRESID", pwTrailCommonuuid);
            linkData.put("DSTRESID",
                    (Objects.toString(ringMap.get(ptnEp.get("ringID").toString()).get("commonuuid"))));
            linkData.put("DST_RESTYPE", "Ring");
            addRelationList.add(InvRelationModel.buildFromCsv(linkData));
        }
        return addRelationList;
    }

    private List<InvRelationModel> getRelationFromRingPipe(ConvertContext context, String ptnEpNativeId,
            String pwTrailUuid, String pwTrailCommonuuid, Map<String, Object> srcKeyValueMap) {
        String pwType = Objects.toString(context.getDstValue(srcKeyValueMap, "pwType"), null);
        String protectRole = Objects.toString(context.getDstValue(srcKeyValueMap, "protectRole"), null);
        // A null pwType matches neither label, so the trail gets no ring pipe relation. A null
        // protectRole never counts as DNI. The labels come from I18nResource, and the dst values
        // are compared against them ignoring case.
        if ((!I18nResource.get("PWTrail_PwType_ETH").equalsIgnoreCase(pwType) && !I18nResource.get(
                "PWTrail_PwType_VLAN").equalsIgnoreCase(pwType))
                || I18nResource.get("PWTRAIL_PROTECTROLE_DNI").equalsIgnoreCase(protectRole)) {
            return new ArrayList<>();
        }
        return getRingPipeRelations(context, ptnEpNativeId, pwTrailUuid, pwTrailCommonuuid, srcKeyValueMap);
    }

    private List<InvRelationModel> getRingPipeRelations(ConvertContext context, String ptnEpNativeId, String pwTrailUuid,
            String pwTrailCommonuuid, Map<String, Object> srcKeyValueMap) {
        // 环管道绑定关系
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        Map<String, Map<String, Object>> ringPipeMap = context.getRelationResources("ANLY.RingPipe");
        Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
        List<InvRelationModel> addRelationList = new ArrayList<>();
        String serviceType = Objects.toString(context.getDstValue(srcKeyValueMap, "serviceType"), null);
        // Every ring pipe is scanned for every port, so the cost grows with ports times ring
        // pipes. A port links to every pipe of its ring that has the trail's serviceType as
        // pipeType.
        for (Map.Entry<String, Map<String, Object>> ringPipeMapEntry : ringPipeMap.entrySet()) {
            String resInsId = ringPipeMapEntry.getKey();
            Map<String, Object> ringPipe = ringPipeMap.get(resInsId);
            InvRelationModel relationModel =
                    getRingPipeRelation(ringPipe, ptnEp, pwTrailUuid, pwTrailCommonuuid, serviceType);
            if (relationModel != null) {
                addRelationList.add(relationModel);
            }
        }
        return addRelationList;
    }

    private InvRelationModel getRingPipeRelation(Map<String, Object> ringPipe, Map<String, Object> ptnEp,
            String pwTrailUuid, String pwTrailCommonuuid, String serviceType) {
        // Returns null when any input is missing or the pipe does not match. The caller skips
        // nulls.
        if (ringPipe != null && ptnEp != null && ptnEp.get("ringID") != null && serviceType != null) {
            // Objects.equals does no conversion, so ringID must have the same type on port and
            // pipe. getRelationFromRing instead looks the ring up by ringID.toString().
            if (Objects.equals(serviceType, ringPipe.get("pipeType")) && Objects.equals(ptnEp.get("ringID"),
                    ringPipe.get("ringID"))) {
                Map<String, Object> linkData = new HashMap<>();
                linkData.put("SERVICETYPE", "ringPipeID");
                linkData.put("RELATION", "aggregation");
                linkData.put("DSRCID", 1);
                linkData.put("SRC_UUID", pwTrailUuid);
                linkData.put("DST_UUID", Objects.toString(ringPipe.get("res_ins_id")));
                linkData.put("SRCRESID", pwTrailCommonuuid);
                linkData.put("DSTRESID", Objects.toString(ringPipe.get("commonuuid")));
                linkData.put("DST_RESTYPE", "RingPipe");
                return InvRelationModel.buildFromCsv(linkData);
            }
            return null;
        } else {
            return null;
        }
    }
}
