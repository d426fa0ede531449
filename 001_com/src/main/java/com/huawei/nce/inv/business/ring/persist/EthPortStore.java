/*
 * Rebuilds the ring attributes of PTN Ethernet ports and posts the changes to inventory.
 * persistForOld snapshots every cached port as the old state. It derives the new state from each
 * ring's ports (line or inter-ring ports) plus UNI access ports on ring NEs, and diffs the two by
 * port uuid. It then blanks ring data on ports that dropped out and sends all resulting maps in
 * one update request. While the new state is built, each port is also registered in the ring port
 * cache through RingTrafficUtil, keyed by its crossNewPort or by its ring.
 */
package com.huawei.nce.inv.business.ring.persist;

import com.alibaba.fastjson.JSONObject;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.inv.business.ring.RingDiscoveryContext;
import com.huawei.nce.ring.model.EthPort;
import com.huawei.nce.ring.model.dto.InvDataModel;
import com.huawei.nce.ring.proxy.InvSyncProxy;
import com.misara.srv.sysconfig.ring.iprancommon.I18nResource;
import com.huawei.ring.util.RingTrafficUtil;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvQryPortBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EthPortStore implements Store {
    private static final Logger LOGGER = LoggerFactory.getLogger(EthPortStore.class);

    private static final String ZH_CN = "zh_CN";

    private static final String EN_US = "en_US";

    private static final String EMPTY_STR = "";

    // 根据不同的语言返回不同应用类型的命名
    private static Map<String, String> appTypeMap = new HashMap<>();

    // 端口未改造
    private static final int PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY = 0;

    static {
        appTypeMap.put("10" + ZH_CN, "环内线路端口");
        appTypeMap.put("20" + ZH_CN, "环间端口");
        appTypeMap.put("30" + ZH_CN, "业务接入口");
        appTypeMap.put("10" + EN_US, "Intra-ring Line Port");
        appTypeMap.put("20" + EN_US, "Inter-ring Port");
        appTypeMap.put("30" + EN_US, "Service Access Interface");
    }

    @Override
    public void persist(RingDiscoveryContext context) {

    }

    @Override
    public void persistForOld(List<RingBean> ringBeanList) {
        List<EthPort> allInvEthPorts = new ArrayList<>();
        Map<String, List<InvMdfEthernetPort>> cityEthPortMap =
            CacheFacade.getInstance("PTN").getCityEthPortMap();
        for (List<InvMdfEthernetPort> invPortList : cityEthPortMap.values()) {
            for (InvMdfEthernetPort invPort : invPortList) {
                allInvEthPorts.add(createEthPort(invPort));
            }
        }
        // Ring ports are built before access ports because getAccessPorts skips any uuid already
        // in this list.
        List<EthPort> newPortList = getEthPortList(ringBeanList, allInvEthPorts);
        // 存储环网下的业务接入口
        List<EthPort> accessPortList = getAccessPorts(allInvEthPorts, ringBeanList, newPortList);
        LOGGER.warn("get Access Port List Size Is {}", accessPortList.size());
        newPortList.addAll(accessPortList);

        // 对端口属性发生变化的端口进行更新
        List<Map<String, Object>> updatedPorts = getUpdatedPorts(allInvEthPorts, newPortList, ringBeanList);

        // 释放内存
        allInvEthPorts.clear();
        newPortList.clear();

        // All changed and cleared ports go out in one update request for the PTN_Ethernetport
        // model.
        InvDataModel invDataModel = new InvDataModel("update", InvModelSource.ANLY.name(),
            "PTN_Ethernetport", "inv");
        LOGGER.warn("Update port inv in batches, The size of updated port:{}, per batch:{}", updatedPorts.size(),
            3000);
        invDataModel.setDatas(updatedPorts);
        new InvSyncProxy().postInvData(invDataModel);
    }

    /**
     * Builds service access ports (app type 30) from UNI-role cached ports that sit on NEs
     * belonging to some ring and are not already in the new port list. Each one is tagged with its
     * NE's ring and registered in the ring port cache.
     */
    private List<EthPort> getAccessPorts(List<EthPort> ethPortList, List<RingBean> ringBeanList,
        List<EthPort> newPortList) {
        List<EthPort> ethernetPorts = new ArrayList<>();
        // 网元建立与环的映射
        Map<String, RingBean> neRingMap = new HashMap<>();
        ringBeanList.forEach(ringBean -> ringBean.getRingNes().keySet()
            .forEach(neId -> {
                RingBean bean = neRingMap.put(neId, ringBean);
            }));

        // 新集合端口id集合
        Set<String> newPortIdSet = newPortList.stream().map(EthPort::getUuid).collect(Collectors.toSet());
        // 将网元id作为键值，按网元分组
        Map<String, List<EthPort>> devPortsMap = ethPortList.stream().filter(port ->
                Objects.equals(port.getServiceRole(), "UNI") &&
                    neRingMap.containsKey(port.getDevID()) &&
                    // 已经在newPorts 中的端口不需要再加入更新
                    !newPortIdSet.contains(port.getUuid()))
                .collect(Collectors.groupingBy(EthPort::getDevID));
        LOGGER.warn("get dev Ports Map Size Is {}", devPortsMap.size());
        // 环id集合
        Set<String> ringUuids = ringBeanList.stream().map(RingBean::getUuid).collect(Collectors.toSet());
        devPortsMap.forEach((devId, ethernetPortList) -> ethernetPortList.forEach(invPort -> {
            RingBean ringBean = neRingMap.get(devId);
            if (Objects.isNull(ringBean)) {
                return;
            }
            EthPort ptnEthBean = new EthPort();
            ptnEthBean.setUuid(invPort.getUuid());
            ptnEthBean.setRingID(ringBean.getUuid());
            ptnEthBean.setRingName(ringBean.getRingName());
            ptnEthBean.setRingType(ringBean.getRingInnerType());
            ptnEthBean.setAppType(String.valueOf(30));
            ptnEthBean.setAccessRingID(ringBean.getUuid());
            ptnEthBean.setModifyStatus(invPort.getModifyStatus());
            ptnEthBean.setInnerRingID(EMPTY_STR);

            // 业务接入口基本是未改造端口
            if (invPort.getModifyStatus() == PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY) {
                ptnEthBean.setCrossNewPort(EMPTY_STR);
            } else {
                // 改造地环已不存在时恢复为未改造的业务接入口，否则为环间端口
                if (StringUtils.isNotEmpty(invPort.getCrossNewPort()) &&
                    !ringUuids.contains(invPort.getCrossNewPort())) {
                    ptnEthBean.setAppType(String.valueOf(30));
                    ptnEthBean.setCrossNewPort(EMPTY_STR);
                    ptnEthBean.setModifyStatus(PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY);
                } else {
                    ptnEthBean.setAppType(String.valueOf(20));
                    String uniCacheCrossNewPort = invPort.getCrossNewPort() == null ? "" : invPort.getCrossNewPort();
                    ptnEthBean.setCrossNewPort(uniCacheCrossNewPort);
                }
            }
            // The name follows the final app type, so it is set only after the branch above.
            ptnEthBean.setAppTypeName(getAppTypeName(ptnEthBean.getAppType()));
            buildRingPortRelation(ringBean, invPort, ptnEthBean);
            ethernetPorts.add(ptnEthBean);
        }));
        return ethernetPorts;
    }

    /**
     * Diffs old and new ports by uuid and returns, as maps, each new port that differs from its
     * old version or has none. With duplicate uuids, the last port in a list wins.
     */
    private List<Map<String, Object>> getUpdatedPorts(List<EthPort> pre, List<EthPort> post,
        List<RingBean> ringBeanList) {
        Map<String, EthPort> prePortMap = new HashMap<>();
        pre.forEach(mdfPort -> {
            EthPort port = prePortMap.put(mdfPort.getUuid(), mdfPort);
        });

        Map<String, EthPort> postPortMap = new HashMap<>();
        post.forEach(mdfPort -> {
            EthPort port = postPortMap.put(mdfPort.getUuid(), mdfPort);
        });

        List<Map<String, Object>> diffEthPorts = new ArrayList<>();
        postPortMap.forEach((uuid, postPort) -> {
            EthPort prePort = prePortMap.get(uuid);
            // Change is judged by EthPort.equals before modifyStatus is recomputed below, so the
            // recomputation never affects the test. The old commonuuid, which is the cached link
            // id, is carried over.
            if (!Objects.equals(postPort, prePort)) {
                if (prePort != null) {
                    postPort.setCommonuuid(prePort.getCommonuuid());
                }
                // Status is 0 when crossPort and crossNewPort are both empty or equal, otherwise
                // 1. Example: R1 and R1 give 0; empty and R2 give 1.
                if ((StringUtils.isEmpty(postPort.getCrossPort()) && StringUtils.isEmpty(postPort.getCrossNewPort()))
                || StringUtils.equals(postPort.getCrossPort(), postPort.getCrossNewPort())) {
                    postPort.setModifyStatus(PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY);
                } else {
                    postPort.setModifyStatus(1);
                }
                String jsonStr = JSONObject.toJSONString(postPort);
                diffEthPorts.add(JSONObject.parseObject(jsonStr, Map.class));
            }
        });
        // 处理已删除环的业务接入口或环间端口
        LOGGER.warn("before add deleted ring diffEthPorts size: {}", diffEthPorts.size());

        // Adds clearing updates for old ports that are missing from the new state.
        dealDeletedRing(diffEthPorts, postPortMap, prePortMap.values(), ringBeanList);
        LOGGER.warn("after add deleted ring diffEthPorts size: {}", diffEthPorts.size());

        return diffEthPorts;
    }

    /**
     * For each old port that had a ring id but is absent from the new state, emits an update with
     * the ring fields blanked. Its modify status and crossNewPort survive only when the port was
     * modified and its crossNewPort is empty or still names a current ring.
     */
    private void dealDeletedRing(List<Map<String, Object>> diffEthPorts,
        Map<String, EthPort> postPortMap, Collection<EthPort> prePortMap, List<RingBean> ringBeanList) {
        // 所有环的id集合
        Set<String> ringUuids = ringBeanList.stream().map(RingBean::getUuid).collect(Collectors.toSet());
        for (EthPort ethPort : prePortMap) {
            if (StringUtils.isBlank(ethPort.getRingID())
                || !Objects.isNull(MapUtils.getObject(postPortMap, ethPort.getUuid()))) {
                continue;
            }
            EthPort ep = removeRingInfoFromEthPort(ethPort);
            if (ethPort.getModifyStatus() == 1) {
                // 改造地环已不存在时恢复为未改造
                if (StringUtils.isNotEmpty(ethPort.getCrossNewPort()) &&
                    !ringUuids.contains(ethPort.getCrossNewPort())) {
                    ep.setModifyStatus(PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY);
                    ep.setCrossNewPort("");
                } else { // 只保留之前的modifyStatus和crossNewPort
                    ep.setModifyStatus(1);
                    ep.setCrossNewPort(ethPort.getCrossNewPort());
                }
            } else { // 不改造时crossNewPort一定为空
                ep.setCrossNewPort("");
                ep.setModifyStatus(PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY);
            }
            String jsonStr = JSONObject.toJSONString(ep);
            diffEthPorts.add(JSONObject.parseObject(jsonStr, Map.class));
        }
    }

    /**
     * Keeps only uuid and commonuuid and sets every ring field to an empty string instead of
     * leaving it null. fastjson omits null fields by default, so null fields would be missing from
     * the update.
     */
    private EthPort removeRingInfoFromEthPort(EthPort ethPort) {
        EthPort ep = new EthPort();
        ep.setCommonuuid(ethPort.getCommonuuid());
        ep.setUuid(ethPort.getUuid());
        ep.setRingID(EMPTY_STR);
        ep.setRingType(EMPTY_STR);
        ep.setRingTypeZH(EMPTY_STR);
        ep.setRingName(EMPTY_STR);
        ep.setCrossNewPort(EMPTY_STR);
        ep.setAccessRingID(EMPTY_STR);
        ep.setInnerRingID(EMPTY_STR);
        ep.setAppType(EMPTY_STR);
        ep.setAppTypeName(EMPTY_STR);
        return ep;
    }

    /**
     * Converts a cached port into the comparison form. The link id becomes commonuuid, and the app
     * type name is resolved only when an app type exists.
     */
    private EthPort createEthPort(InvMdfEthernetPort mdfPort) {
        EthPort ethPort = new EthPort();
        ethPort.setUuid(mdfPort.getUuid());
        ethPort.setRingID(mdfPort.getRingID());
        ethPort.setRingType(mdfPort.getRingType());
        ethPort.setRingTypeZH(getRingTypeZh(mdfPort.getRingType()));
        ethPort.setRingName(mdfPort.getRingName());
        ethPort.setCrossNewPort(mdfPort.getCrossNewPort());
        ethPort.setAccessRingID(mdfPort.getAccessRingID());
        ethPort.setAppType(mdfPort.getAppType());
        ethPort.setServiceRole(mdfPort.getServiceRole());
        ethPort.setDevID(mdfPort.getDevID());
        ethPort.setDeviceName(mdfPort.getDeviceName());
        ethPort.setModifyStatus(mdfPort.getModifyStatus());
        ethPort.setCrossPort(mdfPort.getCrossPort());
        if (mdfPort.getAppType() != null) {
            ethPort.setAppTypeName(getAppTypeName(mdfPort.getAppType()));
        }
        ethPort.setInnerRingID(mdfPort.getInnerRingID());
        ethPort.setCommonuuid(mdfPort.getLinkID());
        return ethPort;
    }

    /**
     * Looks up an i18n resource keyed by the ring type plus _TYPE; a null ring type yields the key
     * null_TYPE.
     */
    private String getRingTypeZh(String ringTypeRaw) {
        return I18nResource.get(ringTypeRaw + "_TYPE");
    }

    /**
     * Any language other than zh_CN uses the English names, and an unknown code gives null.
     * Example: 30 with zh_CN returns the Chinese service access name.
     */
    public static String getAppTypeName(String appType) {
        String language = DefaultEnvUtil.getOssLang();
        return Objects.equals(ZH_CN, language) ? appTypeMap.get(appType + ZH_CN) : appTypeMap.get(appType + EN_US);
    }

    /**
     * Produces one port per ring port entry, so a port on two rings appears twice. toMap throws
     * IllegalStateException if two cached ports share a uuid.
     */
    private List<EthPort> getEthPortList(List<RingBean> ringBeanList, List<EthPort> allInvEthPorts) {
        Map<String, EthPort> invPortUuidMap =
                allInvEthPorts.stream().collect(Collectors.toMap(EthPort::getUuid, ethPort -> ethPort));

        List<EthPort> ethernetPorts = new ArrayList<>();
        for (RingBean ringBean : ringBeanList) {
            Map<String, Boolean> ringPorts = ringBean.getRingPorts();
            ringPorts.forEach((uuid, value) -> {
                EthPort invPort = invPortUuidMap.get(uuid);
                EthPort port = new EthPort();
                // Each port is registered in the ring port cache as soon as it is built, so the
                // cache fills in ring order.
                buildEthPortInfo(ringBean, uuid, value, invPort, port);
                buildRingPortRelation(ringBean, invPort, port);
                ethernetPorts.add(port);
            });
        }
        return ethernetPorts;
    }

    /**
     * The Boolean marks an inter-ring port (true) or a line port (false), and unboxing a null
     * value throws NullPointerException. crossNewPort is taken from the cached port only when that
     * port is modified. Otherwise an inter-ring port points to its own ring and a line port gets
     * an empty value.
     */
    private void buildEthPortInfo(RingBean ringBean, String uuid, Boolean value, EthPort invPort, EthPort port) {
        port.setUuid(uuid);
        port.setRingID(ringBean.getUuid());
        port.setRingName(ringBean.getRingName());
        port.setRingType(ringBean.getRingInnerType());
        if (value) {
            port.setAppType(String.valueOf(20));
            port.setAccessRingID(EMPTY_STR);
            port.setCrossPort(ringBean.getUuid());
            port.setCrossRingID(ringBean.getDsrcResID());
            port.setInnerRingID(EMPTY_STR);
            if (invPort != null) {
                if (invPort.getModifyStatus() == PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY) {
                    port.setCrossNewPort(ringBean.getUuid());
                } else {
                    String cacheCrossNewPort = invPort.getCrossNewPort() == null ? "" : invPort.getCrossNewPort();
                    port.setCrossNewPort(cacheCrossNewPort);
                }
            } else {
                port.setCrossNewPort(ringBean.getUuid());
            }
        } else {
            port.setAppType(String.valueOf(10));
            port.setAccessRingID(EMPTY_STR);
            port.setCrossPort(EMPTY_STR);
            port.setCrossRingID(EMPTY_STR);
            port.setInnerRingID(ringBean.getUuid());
            if (invPort != null) {
                if (invPort.getModifyStatus() == PTN_ETHPORT_MODIFY_STATUS_NO_MODIFY) {
                    port.setCrossNewPort(EMPTY_STR);
                } else {
                    String cacheCrossNewPort = invPort.getCrossNewPort() == null ? EMPTY_STR : invPort.getCrossNewPort();
                    port.setCrossNewPort(cacheCrossNewPort);
                }
            } else {
                port.setCrossNewPort(EMPTY_STR);
            }
        }
        // 即使是过渡网元，只要有crossNewPort，那么应用类型一定是环间端口
        if (StringUtils.isNotEmpty(port.getCrossNewPort())) {
            port.setAppType(String.valueOf(20));
        } else {
            port.setAppType(String.valueOf(10));
        }
        port.setAppTypeName(getAppTypeName(port.getAppType()));
    }

    /**
     * Builds the query bean from the new port, taking the device id and name from the cached port
     * when one exists, then adds the bean to the ring port cache.
     */
    private void buildRingPortRelation(RingBean ring, EthPort invPort, EthPort modifyPort) {
        InvQryPortBean invQryPortBean = new InvQryPortBean();
        invQryPortBean.setUuid(modifyPort.getUuid());
        invQryPortBean.setRingId(modifyPort.getRingID());
        invQryPortBean.setCrossNewPort(modifyPort.getCrossNewPort());
        invQryPortBean.setDevID(modifyPort.getDevID());
        invQryPortBean.setDevName(modifyPort.getDevID());
        invQryPortBean.setRingName(modifyPort.getRingName());
        invQryPortBean.setCrossPort(modifyPort.getCrossPort());
        invQryPortBean.setModifyStatus(modifyPort.getModifyStatus());

        if (invPort != null) {
            invQryPortBean.setDevID(invPort.getDevID());
            invQryPortBean.setDevName(invPort.getDeviceName());
        }
        // 如果有改造地则将当前端口加入其改造地缓存的对应端口集合，否则加入所在环的缓存
        if (StringUtils.isNotEmpty(invQryPortBean.getCrossNewPort())) {
            RingTrafficUtil.handleRingPortCache(invQryPortBean.getCrossNewPort(), invQryPortBean, ring.getDomainType(),
                true);
        } else {
            RingTrafficUtil.handleRingPortCache(invQryPortBean.getRingId(), invQryPortBean, ring.getDomainType(), false);
        }
    }
}
