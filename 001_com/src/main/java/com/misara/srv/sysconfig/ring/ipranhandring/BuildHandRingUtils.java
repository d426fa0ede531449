/*
 * Builds and maintains the inventory records for a ring assembled by hand. It validates the
 * submitted UUID lists, turns a RingBuidInfo into an InventoryRingBean, and produces the
 * interface, IP link and L2 link beans that attach resources to the ring or detach them. Lookups
 * go through queryPropertyByUuidList or queryPropertyByRingId, which build a filter map and
 * delegate to CommonUtils.queryAllInvs. The update methods compare what inventory currently ties
 * to the ring with what the request lists, then send one batch update per resource type through
 * SQMInventoryUtils. L2 link relations read the ring bean's uuid and commonuuid, so those must be
 * set first, either by generateRingBean on CREATE or by updateRingIdCommonuuid.
 */
package com.misara.srv.sysconfig.ring.ipranhandring;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.ResponseInfo;
import com.huawei.cloudsop.ringservice.model.RingBuidInfo;
import com.huawei.cloudsop.ringservice.model.RingInfoByHand;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.nce.ring.util.NativeIdUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.srv.sysconfig.ring.common.InventoryLinkBean;
import com.misara.srv.sysconfig.ring.common.InventoryLinkRelation;
import com.misara.srv.sysconfig.ring.common.InventoryRingBean;
import com.misara.srv.sysconfig.ring.common.RingCommonTools;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.iprancommon.AccessRingIDBean;
import com.misara.srv.sysconfig.ring.iprancommon.CommonUtils;
import com.misara.srv.sysconfig.ring.iprancommon.RingIDCrossNewPortBean;
import com.misara.srv.sysconfig.ring.iprancommon.ValidateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

/**
 * 用于手动建环的公共方法抽象
 *
 */
final class BuildHandRingUtils {

    /**
     * An area field is copied onto the ring only when the set of distinct values across all its
     * NEs has exactly this size, meaning every NE agrees.
     */
    private static final int SAME_AREA = 1;

    /**
     * Identity columns shared by most queries here; generateIPInterfaces appends further columns
     * to this base list.
     */
    private static final String UUID_COMMONUUID = "uuid,commonuuid";

    private BuildHandRingUtils() {
    }

    /**
     * 校验建环信息是否合法
     * @param ringBuidInfo 建环信息
     * @return 合法性校验结果
     */
    static boolean validateRingBuildInfo(RingBuidInfo ringBuidInfo) {
        // Gathers the UUIDs from all five lists so one validateUuids call checks them together.
        // The second condition requires every traffic measure point to also be one of the ring's
        // interfaces: points [a] with interfaces [a,b] pass, but points [c] fail.
        List<String> allUuids = new ArrayList<>();
        allUuids.addAll(ringBuidInfo.getInterfaces());
        allUuids.addAll(ringBuidInfo.getIpLinks());
        allUuids.addAll(ringBuidInfo.getL2Links());
        allUuids.addAll(ringBuidInfo.getNes());
        allUuids.addAll(ringBuidInfo.getTrafficMeasurePoint());
        return ValidateUtils.validateUuids(allUuids) && ringBuidInfo.getInterfaces().containsAll(ringBuidInfo.getTrafficMeasurePoint());
    }

    /**
     * 生成环数据
     * @param operation 操作类型
     * @param ringBuidInfo 建环信息
     * @return 环装配清单DTO
     */
    static InventoryRingBean generateRingBean(Operation operation, RingBuidInfo ringBuidInfo) {
        InventoryRingBean ringBean = new InventoryRingBean();
        // Identity fields are generated only on CREATE, and each step reads the previous one:
        // dsrcResID comes from the ring name, uuid is derived from dsrcResID, resinsid copies
        // uuid, and commonuuid is derived from dsrcResID. For other operations these stay unset
        // here.
        if (operation == Operation.CREATE) {
            ringBean.setDsrcResID(NativeIdUtil.getNativeIdWithTooLongLength("Ring", ringBuidInfo.getRingName()));
            ringBean.setUuid(String.valueOf(CommonUtils.generateLongId(ringBean.getDsrcResID())));
            ringBean.setResinsid(ringBean.getUuid());
            ringBean.setCommonuuid(CommonUtils.generateCommonuuid("Ring", ringBean.getDsrcResID()));
        }
        ringBean.setShowName(ringBuidInfo.getRingName());
        ringBean.setRingInnerType(ringBuidInfo.getRingType());
        ringBean.setDomainType("IPRAN");
        ringBean.setDsrcID("U2000Custom");
        ringBean.setAccessToLTESite("NO");
        ringBean.setRingType(CommonUtils.transferRingInnerType2RingType(ringBean.getRingInnerType()));
        ringBean.setNecount(ringBuidInfo.getNes().size());
        // The next step derives generateType from this build type, so the two assignments must
        // stay in this order.
        ringBean.setRingBuildType(1);
        ringBean.setGenerateType(CommonUtils.transferBuildType2GenerateType(ringBean.getRingBuildType()));
        ringBean.setRingTypeNO(RingCommonTools.getRingTypeNo(ringBean.getRingInnerType()));
        // The NE rows are fetched once and reused both for the area fields and for the device name
        // lists.
        Map<String, Map<String, String>> nes = queryPropertyByUuidList(ringBuidInfo.getNes(), "NE", "uuid,showName,area1,area2,area3");
        long bandWidth = HandRingBandWidthUtils.computeRingBandWidth(ringBuidInfo);
        // Integer division truncates: a bandwidth of 2,500,000,000 gives capacity type 2, and any
        // bandwidth below 1,000,000,000 gives 0.
        long capacityType = bandWidth / 1_000_000_000L;
        ringBean.setBandwidth(String.valueOf(bandWidth));
        ringBean.setRingCapacityType(String.valueOf(capacityType));
        populateAreas(ringBean, nes);
        populateRingDevRelatedFields(ringBuidInfo, ringBean, nes);
        return ringBean;
    }

    private static void populateAreas(InventoryRingBean ringBean, Map<String, Map<String, String>> nes) {
        // Each set holds the distinct values of one area column across the NEs. A null area counts
        // as a value, so a mix of null and non-null values leaves the field unset. An empty NE map
        // leaves all three fields unset.
        Set<String> area1 = nes.values().stream().map(item -> item.get("area1")).collect(Collectors.toSet());
        Set<String> area2 = nes.values().stream().map(item -> item.get("area2")).collect(Collectors.toSet());
        Set<String> area3 = nes.values().stream().map(item -> item.get("area3")).collect(Collectors.toSet());
        if (area1.size() == SAME_AREA) {
            ringBean.setArea1(area1.iterator().next());
        }
        if (area2.size() == SAME_AREA) {
            ringBean.setArea2(area2.iterator().next());
        }
        if (area3.size() == SAME_AREA) {
            ringBean.setArea3(area3.iterator().next());
        }
    }

    /**
     * Builds three comma-joined lists and cuts each to its column width with getSafetyStr. The
     * listener list holds the device names of the traffic measure point interfaces, ordered by
     * devID, and a device appears once per measure point on it. The second list holds NE show
     * names ordered by NE uuid. The third holds the requested NE ids sorted as strings.
     */
    private static void populateRingDevRelatedFields(RingBuidInfo ringBuidInfo, InventoryRingBean ringBean,
                                              Map<String, Map<String, String>> nes) {
        Map<String, Map<String, String>> crossNes = queryCrossNe(ringBuidInfo.getTrafficMeasurePoint());
        String ringDevListener = crossNes.values().stream().sorted(Comparator.comparing(ne -> ne.get("devID")))
            .map(it -> it.get("devName")).collect(Collectors.joining(","));

        String ringAllDevName = nes.values().stream().sorted(Comparator.comparing(ne -> ne.get("uuid")))
            .map(it -> it.get("showName")).collect(Collectors.joining(","));
        String ringAllDevIDList = ringBuidInfo.getNes().stream().sorted(String::compareTo).collect(Collectors.joining(","));

        // 字串截取
        ringBean.setRingAllDevList(CommonUtils.getSafetyStr(ringAllDevName, 1023));
        ringBean.setRingDevListener(CommonUtils.getSafetyStr(ringDevListener, 255));
        ringBean.setRingAllDevIDList(CommonUtils.getSafetyStr(ringAllDevIDList, 2000));
    }

    /**
     * 查询跨域网元
     */
    static Map<String, Map<String, String>> queryCrossNe(List<String> trafficMeasurePoints) {
        // A null or empty list returns an immutable empty map without querying.
        if (CollectionUtils.isEmpty(trafficMeasurePoints)) {
            return Collections.emptyMap();
        }
        return queryPropertyByUuidList(trafficMeasurePoints, "IPInterface", "uuid,devID,devName");
    }

    /**
     * 生成新口清单
     * @param ringBuidInfo 建环信息
     * @param ringId 环id
     * @return 新口清单
     */
    static List<RingIDCrossNewPortBean> generateIPInterfaces(RingBuidInfo ringBuidInfo, String ringId) {
        if (CollectionUtils.isEmpty(ringBuidInfo.getInterfaces())) {
            return Collections.emptyList();
        }
        List<RingIDCrossNewPortBean> ipInterfaceBeans = new ArrayList<>();
        String properties = UUID_COMMONUUID + ",serviceType,tpType,dsrcResID";
        Map<String, Map<String, String>> ipInterfaces = queryPropertyByUuidList(ringBuidInfo.getInterfaces(), "IPInterface", properties);
        // Every queried interface is tied to the ring through ringId, and only those that are also
        // traffic measure points get crossNewPort set as well. For interfaces [a,b] and points
        // [a], a gets ringId and crossNewPort, while b gets ringId and an empty crossNewPort.
        ipInterfaces.values().forEach(it -> {
            RingIDCrossNewPortBean ipInterfaceBean = new RingIDCrossNewPortBean(it.get("uuid"), it.get("commonuuid"), ringId, "");
            if (ringBuidInfo.getTrafficMeasurePoint().contains(it.get("uuid"))) {
                ipInterfaceBean.setCrossNewPort(ringId);
            }
            ipInterfaceBeans.add(ipInterfaceBean);
        });
        return ipInterfaceBeans;
    }

    /**
     * 生成接入层接口清单
     * @param ringBuidInfo 建环信息
     * @param ringId 环id
     * @return 接入层接口清单
     */
    static List<AccessRingIDBean> generateAccessRingInterface(RingBuidInfo ringBuidInfo, String ringId) {
        // Covers the UNI interfaces of every NE listed for the ring.
        return generateInterfaces(ringBuidInfo.getNes(), ringId);
    }

    /**
     * 生成IPLink清单
     * @param ipLinkUuis iplink的uuid列表
     * @param ringId 环id
     * @return IPLInk清单
     */
    static List<InventoryLinkBean> generateIPLinkBeans(List<String> ipLinkUuis, String ringId) {
        // A null or empty list returns an immutable empty list without querying.
        if (CollectionUtils.isEmpty(ipLinkUuis)) {
            return Collections.emptyList();
        }
        Map<String, Map<String, String>> ipLinks = queryPropertyByUuidList(ipLinkUuis, "IPLink", UUID_COMMONUUID);
        return ipLinks.values().stream().map(it -> new InventoryLinkBean(it.get("uuid"), it.get("commonuuid"), ringId))
            .collect(Collectors.toList());
    }

    /**
     * 生成L2Link关系清单
     * @param ringBuidInfo 建环信息
     * @param ringBean 环装配清单bean
     * @return L2Link关系清单
     */
    static List<InventoryLinkRelation> generateL2LinkRelations(RingBuidInfo ringBuidInfo, InventoryRingBean ringBean) {
        // An empty L2 link list yields an empty map from queryPropertyByUuidList, and so no
        // relations. Each relation runs from an L2 link as source to the ring as destination with
        // the aggregation type.
        Map<String, Map<String, String>> l2Links = queryPropertyByUuidList(ringBuidInfo.getL2Links(), "L2Link", UUID_COMMONUUID);
        return l2Links.values().stream().map(it -> {
            InventoryLinkRelation relation = new InventoryLinkRelation();
            relation.setDstresid(ringBean.getCommonuuid());
            relation.setDstUuid(ringBean.getUuid());
            relation.setServicetype("ringID");
            relation.setDstrestype("Ring");
            relation.setRelation("aggregation");
            relation.setSrcresid(it.get("commonuuid"));
            relation.setSrcUuid(it.get("uuid"));
            return relation;
        }).collect(Collectors.toList());
    }

    /**
     * 通过uuid列表来查询属性
     * @param uuids uuid列表
     * @param resType 资源类型
     * @param properties 属性列表
     * @return 属性键值对
     */
    public static Map<String, Map<String, String>> queryPropertyByUuidList(List<String> uuids, String resType, String properties) {
        // A null or empty list returns a mutable empty map instead of querying.
        if (CollectionUtils.isEmpty(uuids)) {
            return new HashMap<>(0);
        }
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("uuid", uuids);
        return CommonUtils.queryAllInvs(resType, properties, filterMap);
    }

    /**
     * Filters on the ringID column rather than uuid, so it finds resources currently attached to
     * the given rings. It has no empty-list guard.
     */
    private static Map<String, Map<String, String>> queryPropertyByRingId(List<String> uuids, String resType, String properties) {
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("ringID", uuids);
        return CommonUtils.queryAllInvs(resType, properties, filterMap);
    }

    /**
     * The filter column is chosen by the caller. Rows come back as value lists from
     * queryAllDataList, and an empty id list returns an immutable empty list.
     */
    public static List<List<String>> queryPropertyListByUuid(String idName, List<String> uuids, String resType, String properties) {
        if (CollectionUtils.isEmpty(uuids)) {
            return Collections.emptyList();
        }
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put(idName, uuids);
        return CommonUtils.queryAllDataList(resType, properties, filterMap);
    }

    /**
     * 生成要删除的跨环接口
     * @param ringId 环id
     * @return 跨环接口清单
     */
    static List<RingIDCrossNewPortBean> generateNeedDeleteIPInterface(String ringId) {
        // Every IPInterface now carrying this ring id becomes a bean with empty ring id and empty
        // crossNewPort, which detaches it when sent as an update.
        Map<String, Map<String, String>> ipinterfaces = queryPropertyByRingId(Collections
            .singletonList(ringId), "IPInterface", UUID_COMMONUUID);
        return ipinterfaces.values().stream().map(it -> new RingIDCrossNewPortBean(it.get("uuid"),
            it.get("commonuuid"), "", "")).collect(Collectors.toList());
    }

    /**
     * 生成要删除的L3 关联
     * @param ringId 环ID
     * @return L3 关联
     */
    static List<InventoryLinkBean> generateNeedDeleteIPLink(String ringId) {
        // Every IPLink now carrying this ring id becomes a bean with an empty ring id, which
        // detaches it.
        Map<String, Map<String, String>> ipLinks = queryPropertyByRingId(Collections
            .singletonList(ringId), "IPLink", UUID_COMMONUUID);
        return ipLinks.values().stream().map(it -> new InventoryLinkBean(it.get("uuid"), it.get("commonuuid"), ""))
            .collect(Collectors.toList());
    }

    /**
     * 生成删除环口接口清单
     * @param devListStr 环上网元id列表，逗号分隔
     * @return 环口接口列表
     */
    static List<AccessRingIDBean> generateNeedDeleteAccessRingInterface(String devListStr) {
        // An empty devListStr splits into a single empty id, not an empty list.
        List<String> neIds = Arrays.asList(devListStr.split(","));
        return generateInterfaces(neIds, "");
    }

    /**
     * Selects only interfaces with service role UNI on the given devices. Passing an empty ringId
     * builds beans that clear the association. An empty neIds list is still sent to the query as a
     * filter.
     */
    private static List<AccessRingIDBean> generateInterfaces(List<String> neIds, String ringId) {
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("devID", neIds);
        filterMap.put("serviceRole", "UNI");
        Map<String, Map<String, String>> ipinterfaces = CommonUtils.queryAllInvs("IPInterface", UUID_COMMONUUID, filterMap);
        return ipinterfaces.values().stream().map(it -> new AccessRingIDBean(it.get("uuid"),
            it.get("commonuuid"), ringId)).collect(Collectors.toList());
    }

    /**
     * 填充环相关字段
     * @param handRing 建环信息
     * @param properties 属性列表
     * @param ringMap 环相关数据
     */
    static void populateRingRelatedFields(RingInfoByHand handRing, String properties, Map<String, String> ringMap) {
        // Attribute names and values stay aligned by index, and a property missing from ringMap
        // yields null at its position. For example, "uuid,showName" with map {uuid=r1} gives names
        // [uuid, showName] and the single row [r1, null].
        List<String> ringAttrs = Arrays.asList(properties.split(","));
        List<String> ringAttrValues = ringAttrs.stream().map(ringMap::get).collect(Collectors.toList());
        handRing.setRingAttrNames(ringAttrs);

        List<List<String>> rings = new ArrayList<>();
        rings.add(ringAttrValues);
        handRing.setRingInfo(rings);
    }

    /**
     * 更新跨环接口
     * @param handRing 建环信息
     * @param devStr 原环上网元id列表，逗号分隔
     * @throws ServiceException 业务异常
     */
    static void updateIPInterface(RingBuidInfo handRing, String devStr) throws ServiceException {
        // uuids is taken before removeIf, so it holds every interface that was on the ring. Detach
        // beans are then the current interfaces absent from the request, and attach beans are the
        // requested interfaces not already on the ring. With {a,b} on the ring and request {b,c},
        // a is cleared and c is attached, while b is not resent, so its crossNewPort stays as it
        // was.
        List<RingIDCrossNewPortBean> deleteInterfaceBeans = generateNeedDeleteIPInterface(handRing.getRingId());
        Set<String> uuids = deleteInterfaceBeans.stream().map(RingIDCrossNewPortBean::getUuid).collect(Collectors.toSet());
        deleteInterfaceBeans.removeIf(it -> handRing.getInterfaces().contains(it.getUuid()));
        List<RingIDCrossNewPortBean> addInterfaceBeans = generateIPInterfaces(handRing, handRing.getRingId());
        addInterfaceBeans.removeIf(it -> uuids.contains(it.getUuid()));

        List<RingIDCrossNewPortBean> totalBeans = new ArrayList<>(deleteInterfaceBeans);
        totalBeans.addAll(addInterfaceBeans);
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPInterface", "inv", totalBeans);

        // 更新接入环接口：新增网元的接口关联本环，移出网元的接口清除环id
        List<String> devIDs = Arrays.asList(devStr.split(","));
        // With old devStr "n1,n2" and new NEs [n2,n3], the UNI interfaces of n3 get the ring id
        // and those of n1 are cleared; n2's interfaces are not touched.
        List<String> addDevIDs = handRing.getNes().stream().filter(it -> !devIDs.contains(it)).distinct().collect(Collectors.toList());
        List<String> deleteDevIDs = devIDs.stream().filter(it -> !handRing.getNes().contains(it)).distinct().collect(Collectors.toList());

        List<AccessRingIDBean> addAccessRingIFBeans = generateInterfaces(addDevIDs, handRing.getRingId());
        List<AccessRingIDBean> deleteAccessRingIFBeans = generateInterfaces(deleteDevIDs, "");

        List<AccessRingIDBean> totalAccessRingIFBeans = new ArrayList<>(addAccessRingIFBeans);
        totalAccessRingIFBeans.addAll(deleteAccessRingIFBeans);
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPInterface", "inv", totalAccessRingIFBeans);
    }

    /**
     * Same approach as the interface update: links on the ring but missing from the request are
     * detached, and requested links not already on the ring are attached. The add filter treats
     * the keys of the query result as link uuids. With {l1,l2} on the ring and request [l2,l3], l3
     * is attached and l1 is detached.
     */
    static void updateIPLink(RingBuidInfo handRing) throws ServiceException {
        Map<String, Map<String, String>> links = queryPropertyByRingId(Collections.singletonList(handRing.getRingId()), "IPLink", UUID_COMMONUUID);
        List<String> deleteLinkUuids = links.values().stream().map(it -> it.get("uuid")).filter(it -> !handRing.getIpLinks()
            .contains(it)).distinct().collect(Collectors.toList());
        List<String> addLinkUuids = handRing.getIpLinks().stream().filter(it -> !links.containsKey(it)).distinct()
            .collect(Collectors.toList());

        List<InventoryLinkBean> addLinkBeans = generateIPLinkBeans(addLinkUuids, handRing.getRingId());
        List<InventoryLinkBean> deleteLinkBeans = generateIPLinkBeans(deleteLinkUuids, "");
        List<InventoryLinkBean> totalLinkBeans = new ArrayList<>(addLinkBeans);
        totalLinkBeans.addAll(deleteLinkBeans);
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPLink", "inv", totalLinkBeans);
    }

    /**
     * 操作类型
     */
    enum Operation {
        /**
         * writeHandRingLog uses these constant names verbatim as key prefixes, for example
         * UPDATE_HAND_RING_INFO and UPDATE_HAND_RING, so renaming a constant changes the keys that
         * are looked up.
         */
        UPDATE,
        CREATE,
        DELETE
    }

    /**
     * 生成L2Link与环的关联
     * @param ringBuidInfo 建环信息
     * @param ringBean 环装配清单bean
     * @throws ServiceException 业务异常
     */
    static void generateL2LinkRelation(RingBuidInfo ringBuidInfo, InventoryRingBean ringBean) throws ServiceException {
        // The relations are sent with "add", so this suits a ring whose L2 links are not yet
        // related to it.
        List<InventoryLinkRelation> l2LinkRelations = generateL2LinkRelations(ringBuidInfo, ringBean);
        SQMInventoryUtils.batchOperateInventoryData("add", "ANLY", "L2Link", "relation", l2LinkRelations);
    }

    /**
     * 更新环 id 和 commonuuid
     * @param ringBean 环装配清单bean
     * @param ringMap 环相关结果集
     */
    static void updateRingIdCommonuuid(InventoryRingBean ringBean, Map<String, String> ringMap) {
        // dsrcResID also receives the stored uuid, so both fields match the existing ring record.
        ringBean.setUuid(ringMap.get("uuid"));
        ringBean.setDsrcResID(ringMap.get("uuid"));
        ringBean.setCommonuuid(ringMap.get("commonuuid"));
    }

    /**
     * 写手工建环日志
     * @param context  操作员信息
     * @param ringName 环名称
     * @param response 操作结果
     * @param operation 操作类型
     */
    public static void writeHandRingLog(HttpContext context, String ringName,
                                        ResponseInfo response, Operation operation) {
        // Only a result exactly equal to "SUCCESS" counts as success; any other value, including
        // null, is logged as a failure.
        boolean isSuccess = "SUCCESS".equals(response.getResult());
        writeHandRingBrowseLogs(context, operation.toString(), ringName, isSuccess);
    }

    private static void writeHandRingBrowseLogs(HttpContext context, String operationType, String ringName,
                                                boolean isSuccess) {
        Locale loc = SysEnvironment.getLocale();
        // The localized message is looked up under the operation name plus "_HAND_RING_INFO", and
        // the ring name is appended after a space.
        String operationDetails = ResourceUtil.getMessage(operationType + "_HAND_RING_INFO", loc) + " " + ringName;
        CommonUtils.writeBrowseLogs("HAND_RING",
            operationType + "_HAND_RING", operationDetails, isSuccess, context);
    }
}
