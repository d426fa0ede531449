/*
 * Keeps a per-ring set of cross ports (ports with a crossNewPort value) for ring bandwidth
 * calculation, held in the domain's CacheFacade map keyed by ring uuid.
 * handleCrossNewPortsForBandWidth takes a ring's ports from that map. When the ring has no entry,
 * it loads them from the PTN_Ethernetport inventory through QueryInvUtil instead. It then narrows
 * the caller's port list to cross ports and, after a fresh load, stores the resulting set.
 * handleRingPortCache adds or removes single ports in the same map, and updateRingDevListener
 * reads the PTN map to write a comma-joined device name list onto the ring.
 */
package com.huawei.ring.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvFilterBody;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.perfinvquery.PerfInvQueryService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvQryPortBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.RingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 与环流量相关的工具类
 *
 */
public final class RingTrafficUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingUtil.class);

    private RingTrafficUtil() {
    }

    /**
     * 网流量计算时增量保存需要计算的交叉口
     * 1. 首先获取缓存中计算环穿过的端口（如果未经过计算，缓存中还未生成数据，从库存中获取）
     * 2. 根据需要新增的交叉口端口列表，将缓存数据和新增端口列表一起进行增量计算
     * 3. 将计算得到的新端口结果增量保存到缓存中
     *
     * @param ring        当前环数据
     * @param portUuidList 新增交叉口端口列表
     * @throws ServiceException 查询库存失败
     */
    public static void handleCrossNewPortsForBandWidth(RingBean ring, List<String> portUuidList)
        throws ServiceException {
        LOGGER.info("[handleCrossNewPortsForBandWidth]: begin, ring id is {}", ring.getUuid());
        // Set only when the ports come from inventory; only in that case is the cache entry
        // written at the end.
        boolean isEmptySet = false;
        List<InvQryPortBean> ringPortInv;
        // A missing map, or a missing or empty entry for this ring, leads to an inventory load; a
        // non-empty entry is copied into a list.
        if (CacheFacade.getInstance(ring.getDomainType()).getRingPortSetsMap() == null) {
            ringPortInv = getAllPortsByRing(ring.getUuid(), ring.getDomainType());
            isEmptySet = true;
        } else if (CollectionUtils
            .isEmpty(CacheFacade.getInstance(ring.getDomainType()).getRingPortSetsMap().get(ring.getUuid()))) {
            isEmptySet = true;
            ringPortInv = getAllPortsByRing(ring.getUuid(), ring.getDomainType());
        } else {
            Set<InvQryPortBean> portSets = CacheFacade.getInstance(ring.getDomainType()).getRingPortSetsMap()
                .get(ring.getUuid());
            ringPortInv = new ArrayList<>(portSets);
        }
        // processCrossPort also edits portUuidList in place, which is what the caller sees after
        // this method returns. On the cache path, the returned set is not used further.
        Set<InvQryPortBean> queryPortSets = processCrossPort(portUuidList, ringPortInv);
        if (isEmptySet) {
            LOGGER.warn("[handleCrossNewPortsForBandWidth]: get port by ringID {}, ringName is {} from cache is empty.",
                ring.getUuid(), ring.getRingName());
            // By now portUuidList holds every loaded port with a crossNewPort value, so this adds
            // those ports to the set that is stored for the ring.
            for (InvQryPortBean port : ringPortInv) {
                if (port != null && portUuidList.contains(port.getUuid())) {
                    queryPortSets.add(port);
                }
            }
            CacheFacade.getInstance(ring.getDomainType()).getRingPortSetsMap().put(ring.getUuid(), queryPortSets);
        }
        LOGGER.info("[handleCrossNewPortsForBandWidth]: end");
    }

    /**
     * Changes portUuidList in place, so the list must support add and iterator remove. Example:
     * the list is [A, B]; the ports are A and C with crossNewPort set and B without it. The first
     * pass appends C, giving [A, B, C], and returns the set {C}. The second pass removes B,
     * leaving [A, C].
     */
    private static Set<InvQryPortBean> processCrossPort(List<String> portUuidList,
                                                        List<InvQryPortBean> ringPortInv) {
        Map<String, InvQryPortBean> ringPortInvMap = new HashMap<>();
        Set<InvQryPortBean> queryPortSets = new HashSet<>();
        for (InvQryPortBean port : ringPortInv) {
            if (port == null || StringUtils.isEmpty(port.getUuid())) {
                continue;
            }
            String portID = port.getUuid();
            // Ports with a null or empty uuid are skipped; a later port with the same uuid
            // replaces the earlier one in the map.
            ringPortInvMap.put(portID, port);
            if (!StringUtils.isEmpty(port.getCrossNewPort()) && !portUuidList.contains(portID)) {
                portUuidList.add(portID);
                queryPortSets.add(port);
            }
        }
        Iterator<String> iterator = portUuidList.iterator();
        while (iterator.hasNext()) {
            String portUuid = iterator.next();
            // Ids that are not among the ring's ports are dropped from the caller's list.
            if (!ringPortInvMap.containsKey(portUuid)) {
                //库存未查到
                iterator.remove();
                continue;
            }
            InvQryPortBean cachePort = ringPortInvMap.get(portUuid);
            // Ids whose port has no crossNewPort value are dropped, so only cross ports remain in
            // the list.
            if (StringUtils.isEmpty(cachePort.getCrossNewPort())) {
                //接口查到后库存中无交叉口
                iterator.remove();
            }
        }
        return queryPortSets;
    }

    /**
     * 获取环对应的所有端口(包含所有是交叉口的施工口，非施工口)
     * 暂时只做ptn电路
     *
     * @param ringuuid       环id
     * @param ringDomainType 环类型
     * @return 过滤后的端口列表
     */
    private static List<InvQryPortBean> getAllPortsByRing(String ringuuid, String ringDomainType)
        throws ServiceException {
        LOGGER.warn("[getAllPortsByRing]: ring uuid: {}, ring domainType: {}", ringuuid, ringDomainType);
        List<InvQryPortBean> portListAfterFilter = new ArrayList<>();
        if ("PTN".equalsIgnoreCase(ringDomainType)) {
            List<InvQryPortBean> invPortList = getPortsByRingUuid(ringuuid);
            LOGGER.warn("ring related port data from inventory size: {}", invPortList.size());
            // A fresh set is passed in, so it only removes duplicates within this one result.
            Set<String> portIdSet = new HashSet<>();
            portListAfterFilter = filterPortByCrossNewPort(invPortList, portIdSet, ringuuid);
        }
        LOGGER.warn("getAllPortsByRing end. ring uuid is {}, all port size is {}", ringuuid, portListAfterFilter.size());
        return portListAfterFilter;
    }

    /**
     * 全局查询环对应的所有端口
     *
     * @param ringUuid 环id
     * @return List
     */
    public static List<InvQryPortBean> getPortsByRingUuid(String ringUuid) throws ServiceException {
        // 端口数据查询
        List<String> propertyList = Arrays.asList("uuid", "showName", "ringID", "crossNewPort", "devID", "deviceName",
            "ringName", "crossPort", "modifyStatus");

        PerfInvQueryService service = new PerfInvQueryService();
        List<PerfInvFilterBody> whereFilter = new ArrayList<>();
        whereFilter.add(new PerfInvFilterBody("ringIdFilter", "ringID", "=", ringUuid));
        whereFilter.add(new PerfInvFilterBody("crossNewPortFilter", "crossNewPort", "=", ringUuid));
        PerfInvQueryResponse response = service.from("PTN_Ethernetport")
            .select(String.join(",", propertyList))
            .where("ringIdFilter or crossNewPortFilter", whereFilter)
            .queryInventory(QueryInvUtil::getQueryV2Response);

        List<Map<String, Object>> portInvData = QueryInvUtil.parsedQueryV2Response(response, service);

        return processInvPort(portInvData);
    }

    /**
     * Converts each inventory row to a port bean. A missing modifyStatus becomes 0; a value that
     * is not an integer string makes Integer.parseInt throw NumberFormatException, which stops the
     * whole conversion.
     */
    private static List<InvQryPortBean> processInvPort(List<Map<String, Object>> portInvData) {
        List<InvQryPortBean> invPortList = new ArrayList<>(portInvData.size());
        portInvData.forEach(data -> {
            // A missing or empty uuid value is dropped here.
            if (MapUtils.isEmpty(data) || StringUtils.isEmpty(objToStr(data.get("uuid")))) {
                LOGGER.warn("ring related port data from inventory or uuid is empty.");
                return;
            }
            InvQryPortBean port = new InvQryPortBean();
            // The uuid is known to be non-empty here, so String.valueOf cannot produce "null".
            port.setUuid(String.valueOf(data.get("uuid")));
            port.setShowName(objToStr(data.get("showName")));
            port.setRingId(objToStr(data.get("ringID")));
            port.setRingName(objToStr(data.get("ringName")));
            port.setCrossNewPort(objToStr(data.get("crossNewPort")));
            port.setCrossPort(objToStr(data.get("crossPort")));
            port.setDevID(objToStr(data.get("devID")));
            port.setDevName(objToStr(data.get("deviceName")));
            port.setModifyStatus(data.get("modifyStatus") == null ? 0
                : Integer.parseInt(String.valueOf(data.get("modifyStatus"))));
            invPortList.add(port);
        });
        return invPortList;
    }

    /**
     * Keeps null as null, unlike String.valueOf(null), which gives the text "null". This lets
     * StringUtils.isEmpty treat a missing field as empty.
     */
    private static <T> String objToStr(T str) {
        return str == null ? null : String.valueOf(str);
    }

    /**
     * Keeps the first port for each uuid and records kept uuids in portIdSet. A port whose
     * crossNewPort names another ring is dropped: for ring R1, a port marked R2 is skipped, while
     * a port marked R1 or left unmarked is kept.
     */
    private static List<InvQryPortBean> filterPortByCrossNewPort(List<InvQryPortBean> invPortList, Set<String> portIdSet,
                                                                 String ringUuid) {
        List<InvQryPortBean> result = new ArrayList<>(invPortList.size());
        for (InvQryPortBean invPort : invPortList) {
            if (portIdSet.contains(invPort.getUuid())) {
                continue;
            }
            if (StringUtils.isNotEmpty(invPort.getCrossNewPort()) && !StringUtils
                .equals(invPort.getCrossNewPort(), ringUuid)) {
                LOGGER.warn("[{}] port id is [{}], already another ring [{}] crossNewPort. " + "will not return",
                    invPort.getShowName(), invPort.getUuid(), invPort.getCrossNewPort());
                continue;
            }
            result.add(invPort);
            portIdSet.add(invPort.getUuid());
        }
        return result;
    }

    /**
     * 缓存处理环对应的端口列表。
     *
     * @param ringID      环id
     * @param portBean    端口
     * @param domainType  环的domainType
     * @param addFlag     true-新增，false-删除
     */
    public static void handleRingPortCache(String ringID, InvQryPortBean portBean, String domainType, boolean addFlag) {
        Map<String, Set<InvQryPortBean>> ringPortSetMap = CacheFacade.getInstance(domainType).getRingPortSetsMap();
        Set<InvQryPortBean> invQryPortBeans = ringPortSetMap.computeIfAbsent(ringID, value -> new HashSet<>());
        if (addFlag) {
            invQryPortBeans.add(portBean);
        } else {
            invQryPortBeans.remove(portBean);
        }
    }

    /**
     * 根据端口对应的设备更新环的监听网元列表字段。
     *
     * @param ring 环数据
     */
    public static void updateRingDevListener(RingBean ring) {
        Map<String, Set<InvQryPortBean>> ringPortSets = CacheFacade.getInstance("PTN")
            .getRingPortSetsMap();
        Set<InvQryPortBean> portBeans = ringPortSets.get(ring.getUuid());
        if (CollectionUtils.isEmpty(portBeans)) {
            LOGGER.error("Cross ports list of ring is empty! Ring uuid:{}", ring.getUuid());
            return;
        }
        String oldRingDevLister = ring.getRingDevListener();
        LOGGER.warn("updateRingDevListener begin, ring name is {}, old value is {}"
            , ring.getRingName(), oldRingDevLister);
        List<String> crossNeList = new ArrayList<>();
        for (InvQryPortBean portBean : portBeans) {
            if (portBean == null || StringUtils.isEmpty(portBean.getDevName())) {
                LOGGER.error("port is null or port deviceName is empty, port bean: {}", portBean == null ? "" :
                    portBean.getUuid());
                continue;
            }
            // Each distinct non-empty device name is kept once, in the set's iteration order,
            // before they are joined with commas.
            if (!crossNeList.contains(portBean.getDevName())) {
                crossNeList.add(portBean.getDevName());
            }
        }

        String ringDevListener = String.join(",", crossNeList);
        ring.setRingDevListener(ringDevListener);
        // Values longer than 255 characters are cut to their first 255, e.g. 300 becomes 255. The
        // log below prints the full value.
        if (ringDevListener.length() > 255) {
            ring.setRingDevListener(ringDevListener.substring(0, 255));
        }
        LOGGER.warn("updateRingDevListener end, new value is {}", ringDevListener);
    }
}
