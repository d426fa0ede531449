/*
 * Creates, updates, deletes and reads manually built rings in the inventory. Each write method
 * first refuses to run while the automatic ring discovery task reports it is discovering. It then
 * changes the Ring record and its NE, IPInterface, IPLink and L2Link data in a fixed order through
 * BuildHandRingUtils, HandRingUpdateNeUtil and SQMInventoryUtils, and finally writes an operation
 * log with the outcome. A stored ring counts as manual only when its RingBuildType is "1", and
 * update, delete and query act only on such rings. Refusals come back as a ResponseInfo with
 * result FAILED rather than as exceptions.
 */
package com.misara.srv.sysconfig.ring.ipranhandring;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.ResponseInfo;
import com.huawei.cloudsop.ringservice.model.RingBuidInfo;
import com.huawei.cloudsop.ringservice.model.RingInfoByHand;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.sysconfig.ring.common.InventoryLinkBean;
import com.misara.srv.sysconfig.ring.common.InventoryLinkRelation;
import com.misara.srv.sysconfig.ring.common.InventoryRingBean;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.iprancommon.AccessRingIDBean;
import com.misara.srv.sysconfig.ring.iprancommon.RingIDCrossNewPortBean;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptorHelper;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Component;

/**
 * 提供手动建环和查询手动建环接口的实现。
 */
@Component
public class BuildHandRingImpl {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(BuildHandRingImpl.class);

    /**
     * Shared error text for update and delete when discovery is running; buildHandRing uses its
     * own combined message instead.
     */
    private static final String AUTO_RING_DISCOERING = "Auto Ring is discovering, stop build hand ring!";

    /**
     * 构建环。
     *
     * @param context       请求上下文
     * @param ringBuidInfo  建环信息
     * @return 建环结果
     * @throws ServiceException service exception
     */
    public ResponseInfo buildHandRing(HttpContext context, RingBuidInfo ringBuidInfo) throws ServiceException {
        // The response is filled in place; both the refusal and the success path fall through to
        // the single log write at the end, so every call that returns normally is logged.
        ResponseInfo response = new ResponseInfo();

        // 判断建环时能否成功
        boolean isAutoRingDiscovering = RingDiscoverTaskManager.getInstance().isDiscovering();
        // The discovery flag is read once and reused in the decision below, so the logged value is
        // the one that decided the outcome.
        LOGGER.warn("build Hand Ring,Ring Name is {}, Ring Type is {}, Auto Ring is discovering:{}",
                ringBuidInfo.getRingName(), ringBuidInfo.getRingType(), isAutoRingDiscovering);

        boolean valid = BuildHandRingUtils.validateRingBuildInfo(ringBuidInfo);
        // Both refusal causes share one error message, so a caller cannot tell an invalid request
        // from a running discovery by errorInfo alone.
        if (isAutoRingDiscovering || !valid) {
            response.setResult("FAILED");
            response.setErrorInfo("Invalid IDS OR Auto Ring IS Discovering");
        } else {
            // 先建环
            InventoryRingBean ringBean = BuildHandRingUtils.generateRingBean(BuildHandRingUtils.Operation.CREATE,
                    ringBuidInfo);
            // The Ring is added first because every later step takes ringBean.getUuid() to tie
            // interfaces, links and L2Link relations to this ring.
            SQMInventoryUtils.batchOperateInventoryData("add", "ANLY", "Ring", "inv",
                    Collections.singletonList(ringBean));

            // 更新设备信息
            HandRingUpdateNeUtil.updateNeInfo(ringBuidInfo, Collections.emptyList());

            // 更新ipinterface中设备状态和关联的环
            List<RingIDCrossNewPortBean> ipInterfaceBeans = BuildHandRingUtils.generateIPInterfaces(ringBuidInfo,
                    ringBean.getUuid());
            // Interface beans carrying the ring uuid and cross-new-port values are written with
            // the update operation, not add.
            SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPInterface", "inv", ipInterfaceBeans);

            // CSG环时更新接入环端口
            if ("CSG".equals(ringBuidInfo.getRingType())) {
                // Access-ring interfaces are written only when the requested ring type is exactly
                // "CSG"; the comparison is case-sensitive, and a null type skips this step.
                List<AccessRingIDBean> accessRingInterfaces = BuildHandRingUtils.generateAccessRingInterface(
                        ringBuidInfo, ringBean.getUuid());
                SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPInterface", "inv",
                        accessRingInterfaces);
            }

            // 保存iplink
            List<InventoryLinkBean> ipLinkBeans = BuildHandRingUtils.generateIPLinkBeans(ringBuidInfo.getIpLinks(),
                    ringBean.getUuid());
            // The request's IP links are likewise written with update, each stamped with the new
            // ring's uuid.
            SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPLink", "inv", ipLinkBeans);

            // 生成l2link关系
            BuildHandRingUtils.generateL2LinkRelation(ringBuidInfo, ringBean);
            // SUCCESS is set only after every write has returned; an exception from any step
            // propagates, skipping the later writes and the log entry.
            response.setResult("SUCCESS");
        }
        // 写日志
        BuildHandRingUtils.writeHandRingLog(context, ringBuidInfo.getRingName(), response,
                BuildHandRingUtils.Operation.CREATE);
        return response;
    }

    /**
     * 修改环。
     *
     * @param context       请求上下文
     * @param ringBuidInfo  建环信息
     * @return 是否成功
     * @throws ServiceException service exception
     */
    public ResponseInfo upateHandRing(HttpContext context, RingBuidInfo ringBuidInfo) throws ServiceException {
        ResponseInfo response = new ResponseInfo();

        // 判断建环时能否成功
        if (RingDiscoverTaskManager.getInstance().isDiscovering()) {
            LOGGER.error(AUTO_RING_DISCOERING);
            response.setResult("FAILED");
            response.setErrorInfo(AUTO_RING_DISCOERING);
            return response;
        }

        // 查询环的手动建环标识符，判断是否为手动环
        String properties = "uuid,commonuuid,RingBuildType,RingInnerType,ringAllDevIDList";
        // The ring is looked up by the request's ring id; an id missing from the returned map
        // gives null, which the check below treats as not a manual ring.
        Map<String, String> ringMap = BuildHandRingUtils.queryPropertyByUuidList(
                        Collections.singletonList(ringBuidInfo.getRingId()), "Ring", properties)
                .get(ringBuidInfo.getRingId());

        // ringMap为null时，发起请求时参数中的环ID可能有问题
        if (ringMap == null || !"1".equals(ringMap.get("RingBuildType"))) {
            LOGGER.error("RingID {} is not a Hand Ring, it not support update", ringBuidInfo.getRingId());
            response.setResult("FAILED");
            response.setErrorInfo("this ringId not suport update!");
        } else {
            // 先更新环
            InventoryRingBean ringBean = BuildHandRingUtils.generateRingBean(BuildHandRingUtils.Operation.UPDATE,
                    ringBuidInfo);
            // generateRingBean receives only the request, so the stored record's uuid and
            // commonuuid, fetched in the property list above, are handed over before the write.
            BuildHandRingUtils.updateRingIdCommonuuid(ringBean, ringMap);

            SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "Ring", "inv",
                    Collections.singletonList(ringBean));

            // 更新设备信息
            List<String> dbNeIDs = Arrays.stream(ringMap.getOrDefault("ringAllDevIDList", "").split(","))
                    .collect(Collectors.toList());
            // The stored device list is split on commas into the previous NE ids, e.g. "n1,n2"
            // gives [n1, n2]; a missing value gives a list holding one empty string, not an empty
            // list.
            HandRingUpdateNeUtil.updateNeInfo(ringBuidInfo, dbNeIDs);

            // 更新ipinterface中设备状态和关联的环
            BuildHandRingUtils.updateIPInterface(ringBuidInfo, ringMap.get("ringAllDevIDList"));

            // 更新iplink
            BuildHandRingUtils.updateIPLink(ringBuidInfo);

            // 生成l2link关系
            SQMInventoryUtils.batchDeleteRealtionByDstUUID("L2Link", "Ring",
                    Collections.singletonList(ringBuidInfo.getRingId()));
            // Relations pointing at this ring were deleted just before, so regenerating them here
            // replaces the old set instead of adding to it.
            BuildHandRingUtils.generateL2LinkRelation(ringBuidInfo, ringBean);
            response.setResult("SUCCESS");
        }
        // 写日志
        BuildHandRingUtils.writeHandRingLog(context, ringBuidInfo.getRingName(), response,
                BuildHandRingUtils.Operation.UPDATE);
        return response;
    }

    /**
     * 删除环信息。
     *
     * @param context 请求上下文
     * @param ringId  环ID
     * @return 删除结果
     * @throws ServiceException service exception
     */
    public ResponseInfo deleteBuiltRing(HttpContext context, final String ringId) throws ServiceException {
        ResponseInfo response = new ResponseInfo();
        // 判断自动建环是否正在写库，不能同时手动建环
        if (RingDiscoverTaskManager.getInstance().isDiscovering()) {
            LOGGER.error(AUTO_RING_DISCOERING);
            response.setResult("FAILED");
            response.setErrorInfo(AUTO_RING_DISCOERING);
            return response;
        }

        // 查询环的手动建环标识符，判断是否为手动环
        String properties = "uuid,showName,commonuuid,RingBuildType,RingInnerType,ringAllDevIDList";
        Map<String, String> ringInfo = BuildHandRingUtils.queryPropertyByUuidList(
                Collections.singletonList(ringId), "Ring", properties).get(ringId);
        // Defaults to the id so the log entry still names the ring when it is missing or not
        // manual; it is replaced by showName only for a manual ring.
        String ringName = ringId;
        // MapUtils.isNotEmpty treats both a null and an empty map as not found, which sends the
        // call to the FAILED branch.
        if (MapUtils.isNotEmpty(ringInfo) && "1".equals(ringInfo.get("RingBuildType"))) {
            ringName = ringInfo.get("showName");
            // 删除端口上的环属性
            List<RingIDCrossNewPortBean> ipInterfaceBeans = BuildHandRingUtils.generateNeedDeleteIPInterface(ringId);
            // Dependent data is cleared first, working from the ring id: interface ring
            // attributes, then CSG access ports, IP links, L2Link relations and NEs.
            SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPInterface", "inv", ipInterfaceBeans);

            // CSG环时清除接入环端口
            if ("CSG".equals(ringInfo.get("RingInnerType"))) {
                // Here the CSG check reads the stored RingInnerType, unlike buildHandRing, which
                // uses the request's ring type; the ports are found from the stored device id
                // list.
                List<AccessRingIDBean> accessRingInterfaces = BuildHandRingUtils.generateNeedDeleteAccessRingInterface(
                        ringInfo.get("ringAllDevIDList"));
                SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPInterface", "inv",
                        accessRingInterfaces);
            }

            // 更新待删除的IPLink
            List<InventoryLinkBean> ipLinkinkBeans = BuildHandRingUtils.generateNeedDeleteIPLink(ringId);
            SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "IPLink", "inv", ipLinkinkBeans);

            // 删除L2Link的relation
            SQMInventoryUtils.batchDeleteRealtionByDstUUID("L2Link", "Ring", Collections.singletonList(ringId));

            // 删除设备
            HandRingUpdateNeUtil.deleteNeOnRing(ringId);

            // 最后删除ring
            SQMInventoryUtils.deleteInventoryByDstUUID("Ring", Collections.singletonList(ringId));
            // The Ring record is removed last; if an earlier step throws, the ring stays in place
            // and SUCCESS is never set.
            response.setResult("SUCCESS");
        } else {
            LOGGER.error("RingID {} is not a Hand Ring, unsupport delete!", ringId);
            response.setResult("FAILED");
            response.setErrorInfo("this ringId not support delete!");
        }

        // 写日志
        BuildHandRingUtils.writeHandRingLog(context, ringName, response, BuildHandRingUtils.Operation.DELETE);
        return response;
    }

    /**
     * 查询环信息。
     *
     * @param ringId 环ID
     * @return 查询结果
     * @throws ServiceException service exception
     */
    public RingInfoByHand queryHandRingByRingID(final String ringId) throws ServiceException {
        // Returned blank, with no error info, when the id is unknown or the ring is not manual, so
        // the caller only sees an empty result.
        RingInfoByHand handRing = new RingInfoByHand();
        // 查询环
        String ringProperties = "uuid,showName,ringType,ringInnerType,RingBuildType,ringAllDevIDList";
        Map<String, String> ringMap = BuildHandRingUtils.queryPropertyByUuidList(
                        Collections.singletonList(ringId), "Ring", ringProperties)
                .get(ringId);

        // 判断环是否为手动建环的环
        if (ringMap == null || !"1".equals(ringMap.get("RingBuildType"))) {
            LOGGER.error("RingID {} is not a Hand Ring", ringId);
        } else {
            // 填充环信息
            BuildHandRingUtils.populateRingRelatedFields(handRing, ringProperties, ringMap);

            // 填充iplink和L2Link信息
            String linkProperties = "uuid,showName,aEndDeviceID,zEndDeviceID,aEndInterfaceID,zEndInterfaceID,"
                    + "aEndInterfaceName,zEndInterfaceName,aEndDeviceName,zEndDeviceName";
            // Each attribute-name list is split from the same property string used in its query,
            // so the names give the requested properties in order.
            handRing.setLinkAttrNames(Arrays.asList(linkProperties.split(",")));
            // IP links are matched by their ringID property equal to this ring id, not through
            // relations.
            List<List<String>> iplinks = BuildHandRingUtils.queryPropertyListByUuid("ringID",
                    Collections.singletonList(ringId), "IPLink", linkProperties);
            handRing.setIpLinks(iplinks);

            List<InventoryLinkRelation> l2LinkRelations = InventoryAdaptorHelper.queryInvRelationByDstUuid(
                    "L2Link", Collections.singletonList(ringId), "Ring", InventoryLinkRelation.class);
            // L2Links are found through relations whose destination is this ring; distinct drops
            // repeated sources, e.g. two relations from L2Link A yield uuid A once.
            List<String> l2LinkUuids = l2LinkRelations.stream().map(InventoryLinkRelation::getSrcUuid)
                    .distinct().collect(Collectors.toList());
            List<List<String>> l2links = BuildHandRingUtils.queryPropertyListByUuid("uuid", l2LinkUuids, "L2Link",
                    linkProperties);
            handRing.setL2Links(l2links);

            // 填充端口信息
            String interfaceProperties = "uuid,showName,devID,devName,crossNewPort";
            handRing.setIfAttrNames(Arrays.asList(interfaceProperties.split(",")));
            // Interfaces, like IP links, are matched by their ringID property.
            List<List<String>> interfaces = BuildHandRingUtils.queryPropertyListByUuid("ringID",
                    Collections.singletonList(ringId), "IPInterface", interfaceProperties);
            handRing.setInterfaces(interfaces);

            // 填充设备信息
            String neProperties = "uuid,showName,ipAddress";
            handRing.setNeAttrNames(Arrays.asList(neProperties.split(",")));
            // NE uuids come from the stored comma-separated device list, e.g. "n1,n2" queries NEs
            // n1 and n2.
            List<List<String>> nes = BuildHandRingUtils.queryPropertyListByUuid("uuid",
                    Arrays.asList(ringMap.get("ringAllDevIDList").split(",")), "NE", neProperties);
            handRing.setNes(nes);
        }
        return handRing;
    }
}
