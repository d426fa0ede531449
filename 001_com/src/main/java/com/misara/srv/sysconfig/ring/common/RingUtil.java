/*
 * Static helpers that link rings, ports and network elements through inventory queries. getFilter
 * builds a uuid filter from a ring's port map, and getUuidsFromDB splits those uuids into ports
 * already cached and ports still to be fetched. getPortByRing looks up a ring record and returns
 * its ports behind a header element at index 0. getPortsByNeName finds an NE by exact name, then
 * fetches its ethernet ports, filters them by device name and cross-port rules, drops duplicates,
 * caps the count and maps them to NePortsData. The convertToPort helpers share a caller-supplied
 * seen-uuid set, so ports can be deduplicated across calls.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.ringservice.model.NePortsData;
import com.huawei.cloudsop.ringservice.model.NePortsResult;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.huawei.ring.util.RingTrafficUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.RingValidateInfo;
import com.misara.cbb.msg.ring.dao.InvFilterBase;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvNeBean;
import com.misara.cbb.msg.ring.dao.InvPtnEthPortBean;
import com.misara.cbb.msg.ring.dao.InvQryPortBean;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public final class RingUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingUtil.class);
    /**
     * Upper bound on rows returned by getPortsByNeName. Longer lists keep only their first 1000
     * entries in inventory order.
     */
    private static final int QUERY_UNI_NNI_PORT_RETURN_VALUE_MAX_SIZE = 1000;

    private RingUtil() {

    }


    /**
     * Splits the filter's uuids. Each uuid found in mapPorts becomes an InvSapPortBean, with devID
     * and ifSpeed taken from the cached port, and is appended to portBeanList; the remaining uuids
     * are returned for a database lookup. With a null mapPorts, every uuid is returned and
     * portBeanList is untouched. Example: uuids [a, b] with only a cached gives portBeanList
     * gaining a and a return value of [b].
     */
    public static List<String> getUuidsFromDB(InvFilterBase filter, Map<String, InvMdfEthernetPort> mapPorts,
                                              List<InvSapPortBean> portBeanList) {
        List<String> strUuids = filter.getUuid();
        List<String> fromDBUuids = new ArrayList<>();
        if (mapPorts != null) {
            for (String uuid : strUuids) {
                InvMdfEthernetPort cache = mapPorts.get(uuid);
                if (cache != null) {
                    InvSapPortBean port = new InvSapPortBean();
                    port.setDevID(cache.getDevID());
                    port.setIfSpeed(cache.getIfSpeed());
                    port.setUuid(uuid);
                    portBeanList.add(port);
                } else {
                    fromDBUuids.add(uuid);
                }
            }
        } else {
            fromDBUuids.addAll(strUuids);
        }
        return fromDBUuids;
    }

    /**
     * The ring's port map marks cross ports with true, and only those fill portUuidList. Ports
     * marked false are collected only when the inner type is "RSG". For a PTN domain, the list
     * passes through RingTrafficUtil.handleCrossNewPortsForBandWidth before it is set on the
     * filter.
     */
    public static InvFilterBase getFilter(RingBean ring) throws ServiceException {
        List<String> portUuidList = new ArrayList<>();
        List<String> nonCrossPorts = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : ring.getRingPorts().entrySet()) {
            if (entry.getValue()) {
                portUuidList.add(entry.getKey());
            } else {
                if ("RSG".equals(ring.getRingInnerType())) {
                    nonCrossPorts.add(entry.getKey());
                }
            }
        }

        if ("PTN".equalsIgnoreCase(ring.getDomainType())) {
            RingTrafficUtil.handleCrossNewPortsForBandWidth(ring, portUuidList);
        }
        InvFilterBase filter = new InvFilterBase();
        filter.setUuid(portUuidList);

        // With no cross ports, an RSG ring still gets a one-uuid filter holding the first
        // non-cross port in map iteration order. Example: {p1=false, p2=false} yields a filter
        // with a single uuid. Other inner types keep an empty uuid list.
        if (portUuidList.isEmpty() && !nonCrossPorts.isEmpty()) {
            filter.setUuid(nonCrossPorts.subList(0, 1));
        }
        return filter;
    }

    /**
     * Returns a header built by buildRingInfo at index 0, followed by the ring's ports, so real
     * ports start at index 1; this is why the logged size subtracts one. A missing ring record
     * returns an empty list with no header. A non-numeric ringUuid makes Long.parseLong throw
     * NumberFormatException.
     */
    public static List<InvQryPortBean> getPortByRing(String ringUuid) throws ServiceException {
        LOGGER.warn("[Commoninfo]: Get ports of ring :{}", ringUuid);
        Map<String, Object> ringIdFilter = new HashMap<>();
        ringIdFilter.put("RES_INS_ID", Long.parseLong(ringUuid));
        PerfInvDatas ringInvResp = PerfInvService.queryInventory("Ring", ringIdFilter,
                Arrays.asList("showName", "domainType"), null, null);

        // The response's datas map is keyed by the ring uuid string, and each value is cast to a
        // map of the requested attributes.
        Map<String, Object> ringInvDatas = (Map<String, Object>) ringInvResp.getDatas().get(ringUuid);
        if (ringInvDatas == null || ringInvDatas.isEmpty()) {
            LOGGER.warn("[NULL], Failed to get the ring info {}", ringUuid);
            return Collections.emptyList();
        }

        InvQryPortBean retRingInfo = buildRingInfo(ringUuid);
        retRingInfo.setRingName(String.valueOf(ringInvDatas.get("showName")));
        List<InvQryPortBean> portList;

        // PTN rings take their ports from RingTrafficUtil and remove duplicates with distinct(),
        // which relies on InvQryPortBean equality. Other rings query IPInterface records in the
        // "ip" domain whose ringID equals the ring uuid.
        if ("PTN".equalsIgnoreCase(String.valueOf(ringInvDatas.get("domainType")))) {
            List<InvQryPortBean> ports = RingTrafficUtil.getPortsByRingUuid(ringUuid);
            portList = ports.stream().distinct().collect(Collectors.toList());
        } else {
            String fieldList = "uuid,showName,ringID,crossNewPort,devID,devName";
            Map<String, Object> filterMap = new HashMap<>();
            filterMap.put("domainType", "ip");
            filterMap.put("ringID", ringUuid);
            portList = RingSrvUtils
                    .queryInventoryBeanList("IPInterface", fieldList, filterMap, InvQryPortBean.class);
        }

        // Inserting the header at position 0 shifts every port one place to the right.
        portList.add(0, retRingInfo);

        int portSize = portList.size() - 1;
        LOGGER.warn("getPortByRing end. ring uuid is {}, ret port size is {}", ringUuid, portSize);
        return portList;
    }


    /**
     * Every field except ringId is an empty string rather than null, so readers of the header see
     * blanks; getPortByRing fills the ring name afterwards.
     */
    private static InvQryPortBean buildRingInfo(String ringuuid) {
        InvQryPortBean retRingInfo = new InvQryPortBean();
        retRingInfo.setUuid("");
        retRingInfo.setShowName("");
        retRingInfo.setRingId(ringuuid);
        retRingInfo.setRingName("");
        retRingInfo.setDevID("");
        retRingInfo.setDevName("");
        retRingInfo.setCrossNewPort("");
        retRingInfo.setCrossPort("");

        return retRingInfo;
    }

    /**
     * Skips ports whose uuid is already in set and ports whose crossNewPort names a different
     * ring, then adds each accepted uuid to set. Passing the same set across calls therefore keeps
     * a port from appearing twice. Example: with ringUuid r1, a port whose crossNewPort is r2 is
     * dropped, while one with an empty value or r1 is kept.
     */
    public static List<InvQryPortBean> convertToPortWithoutOtherCrossNewPort(List<InvPtnEthPortBean> ethPortList,
                                                                             Set<String> set,
                                                                             String ringUuid) {
        List<InvQryPortBean> portList = new ArrayList<>(ethPortList.size());
        for (InvPtnEthPortBean ethPort : ethPortList) {
            if (set.contains(ethPort.getUuid())) {
                continue;
            }
            if (StringUtils.isNotEmpty(ethPort.getCrossNewPort()) && !StringUtils.equals(ethPort.getCrossNewPort(),
                    ringUuid)) {
                LOGGER.warn("[{}] port id is [{}], already another ring [{}] crossNewPort. will not return",
                        ethPort.getShowName(), ethPort.getUuid(), ethPort.getCrossNewPort(), ethPort.getShowName());
                continue;
            }
            InvQryPortBean port = getInvQryPortBean(ethPort);
            portList.add(port);
            set.add(ethPort.getUuid());
        }
        return portList;
    }

    /**
     * Same dedup against set as above, without the crossNewPort check. getFilterPortsByKeyword
     * passes a fresh set, so only duplicates within that one list are removed.
     */
    private static List<InvQryPortBean> convertToPort(List<InvPtnEthPortBean> ethPortList, Set<String> set) {
        List<InvQryPortBean> portList = new ArrayList<>(ethPortList.size());
        for (InvPtnEthPortBean ethPort : ethPortList) {
            if (set.contains(ethPort.getUuid())) {
                continue;
            }
            InvQryPortBean port = getInvQryPortBean(ethPort);
            portList.add(port);
            set.add(ethPort.getUuid());
        }
        return portList;
    }

    /**
     * Returns resultCode 1 with an empty list when no PTN_NE record has showName equal to neName.
     * Otherwise it returns resultCode 0, even when no ports survive filtering, with at most 1000
     * entries.
     */
    public static NePortsResult getPortsByNeName(String neName, String ringId, String isCrossPort)
            throws ServiceException {
        LOGGER.warn("[getPortsByNeName]: neName: {}, ringId: {}, ringId: {}", neName, ringId, isCrossPort);
        NePortsResult result = new NePortsResult();

        List<NePortsData> nePortsDataList = new ArrayList<>();
        //PTN_NE表查询，根据名称查询设备
        List<InvNeBean> neList = getPtnNesInvs(neName);
        if (CollectionUtils.isEmpty(neList)) {
            result.setResultCode(1L);
            result.setDataList(nePortsDataList);
            return result;
        }

        List<InvQryPortBean> portList = getFilterPortsByKeyword(neName, ringId, isCrossPort);
        LOGGER.warn("after filter: portList size: {}", portList.size());
        // Example: 1200 matching ports give 1000 entries, and the result code does not signal the
        // cut.
        if (portList.size() > QUERY_UNI_NNI_PORT_RETURN_VALUE_MAX_SIZE) {
            portList = portList.subList(0, QUERY_UNI_NNI_PORT_RETURN_VALUE_MAX_SIZE);
        }

        for (InvQryPortBean invQryPortBean : portList) {
            NePortsData nePortsData = new NePortsData();
            nePortsData.setUuid(invQryPortBean.getUuid());
            nePortsData.setShowName(invQryPortBean.getShowName());
            nePortsData.setRingId(invQryPortBean.getRingId());
            nePortsData.setRingName(invQryPortBean.getRingName());
            nePortsData.setCrossNewPort(invQryPortBean.getCrossNewPort());
            nePortsData.setCrossPort(invQryPortBean.getCrossPort());
            nePortsData.setModifyStatus(invQryPortBean.getModifyStatus());
            nePortsData.setDevId(invQryPortBean.getDevID());
            nePortsData.setDevName(invQryPortBean.getDevName());
            nePortsDataList.add(nePortsData);
        }

        result.setResultCode(0L);
        result.setDataList(nePortsDataList);
        return result;
    }

    /**
     * Exact-match query on showName against the PTN_NE inventory type.
     */
    private static List<InvNeBean> getPtnNesInvs(String neName) throws ServiceException {
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("showName", neName);
        return InventoryAdaptor.getInstance().queryInventoryListByMap("PTN_NE", filterMap,
                "/rest/puer/service/inventory/data/", InvNeBean.class);
    }

    /**
     * Fetches PTN_Ethernetport records by deviceName, then filters them and converts them using a
     * new empty dedup set; ringID and isCrossPort affect only the filter step.
     */
    private static List<InvQryPortBean> getFilterPortsByKeyword(String neName, String ringID, String isCrossPort)
            throws ServiceException {
        LOGGER.warn("Query port inv by neName");
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("deviceName", neName);
        List<InvPtnEthPortBean> invPorts =
                InventoryAdaptor.getInstance().queryInventoryListByMap("PTN_Ethernetport", filterMap,
                        "/rest/puer/service/inventory/data/", InvPtnEthPortBean.class);

        LOGGER.warn("before filter: query invPorts size: {}", invPorts.size());

        List<InvQryPortBean> invQryPortBeanList =
                convertToPort(filterQryPortByKeyword(invPorts, neName, ringID, isCrossPort), new HashSet<>());

        return invQryPortBeanList;
    }

    /**
     * Returns an empty list when the input list, neName or ringID is empty, so a blank ringId
     * makes getPortsByNeName return code 0 with no ports. Otherwise it keeps ports whose
     * deviceName contains neName as a substring. Only when isCrossPort equals "true", ignoring
     * case, does it also drop ports whose non-empty crossNewPort differs from ringID. Example:
     * "TRUE" with ringID r1 drops a port on r2, while "false" keeps it.
     */
    private static List<InvPtnEthPortBean> filterQryPortByKeyword(List<InvPtnEthPortBean> filterList, String neName,
                                                                  String ringID, String isCrossPort) {
        if (CollectionUtils.isEmpty(filterList) || StringUtils.isEmpty(neName) || StringUtils.isEmpty(ringID)) {
            return Collections.emptyList();
        }
        List<InvPtnEthPortBean> ports = new ArrayList<>();
        for (InvPtnEthPortBean portBean : filterList) {
            if (!StringUtils.contains(portBean.getDeviceName(), neName)) {
                continue;
            }
            if (StringUtils.equalsIgnoreCase(isCrossPort, Boolean.TRUE.toString()) && StringUtils.isNotEmpty(
                    portBean.getCrossNewPort()) && !ringID.equals(portBean.getCrossNewPort())) {
                LOGGER.warn("crossNewPort is not empty and is different from ringID, will not return");
                LOGGER.warn("port uuid is {}, name is {}, crossNewPort is {}, ringID is {}", portBean.getUuid(),
                        portBean.getShowName(), portBean.getCrossNewPort(), ringID);
                continue;
            }
            ports.add(portBean);
        }
        return ports;
    }

    /**
     * Field-for-field copy, except that devName is filled from the port's deviceName.
     */
    private static InvQryPortBean getInvQryPortBean(InvPtnEthPortBean ethPort) {
        InvQryPortBean port = new InvQryPortBean();
        port.setUuid(ethPort.getUuid());
        port.setShowName(ethPort.getShowName());
        port.setRingId(ethPort.getRingID());
        port.setRingName(ethPort.getRingName());
        port.setCrossNewPort(ethPort.getCrossNewPort());
        port.setCrossPort(ethPort.getCrossPort());
        port.setModifyStatus(ethPort.getModifyStatus());
        port.setDevID(ethPort.getDevID());
        port.setDevName(ethPort.getDeviceName());
        return port;
    }

    /**
     * Wraps resource, name and errorInfo in a new RingValidateInfo and logs the call before and
     * after.
     */
    public static RingValidateInfo setRingValidateInfo(String resource, String name, String errorInfo) {
        LOGGER.info("[Begin], setRingValidateInfo begin resource = {}," + "name = {},errorInfo ={}", resource, name,
                errorInfo);
        RingValidateInfo ringValidateInfo = new RingValidateInfo();
        ringValidateInfo.setResource(resource);
        ringValidateInfo.setName(name);
        ringValidateInfo.setErrorInfo(errorInfo);
        LOGGER.info("[End], setRingValidateInfo finish");
        return ringValidateInfo;
    }

}
