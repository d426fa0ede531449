/*
 * Computes ring bandwidth from the speeds of ring ports and writes changed bandwidth, capacity and
 * device-listener values back to inventory. updateRingBandwidth drives the flow. It looks up
 * link-to-ring relations and loads the Ethernet ports of every ring once into a uuid map.
 * relCalBandwidth then either keeps a ring's stored value or runs one of two calculations.
 * getRingBandwidth sums port speeds per device and picks one device's sum.
 * getRingBandwidthByL2LinkPort first narrows to cross ports: if they sit on fewer than two
 * devices, it sums speeds per peer device over L2 links, otherwise it falls back to
 * getRingBandwidth. Nonzero results below 1,000,000,000 are raised to that floor unless
 * RING_BANDWIDTH_COUNT_OPTION is nonzero.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.ring.model.RingBandwidthInfo;
import com.huawei.ring.util.RingTrafficUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvFilterBase;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.iprancommon.CommonUtils;
import com.misara.srv.sysconfig.ring.nbi.RingPTNHandler;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptorHelper;
import com.misara.srv.sysconfig.ring.sbi.PTNRingInventoryAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * ring业务
 *
 */
@Component
public class RingBandwidthService {
    @Autowired
    private PropertyMgr propertyMgr;

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(com.misara.srv.sysconfig.ring
            .common.RingBandwidthService.class);

    /**
     * 通过环的端口流量信息计算环带宽
     */
    public static long getRingBandwidthByL2LinkPort(RingBean ring, String resType,
                                                    Map<String, InvMdfEthernetPort> mapPorts,
                                                    int calOption, RingBandwidthInfo bandwidthInfo)
            throws ServiceException {
        // Holds the ports whose ring-port flag is true, or, for an RSG ring with no such port, a
        // single non-cross port.
        List<InvSapPortBean> portList = getRingCrossPorts(ring, resType, mapPorts);
        // Built before the device count is known, so the link lookup runs even when the fallback
        // branch ignores it.
        Map<String, InvL2LinkBean> port2link = getPort2Link(portList);
        // bandwidthInfo is optional; relCalBandwidth passes null. When given, it collects the uuid
        // of every port considered, including ports that are later skipped.
        if (bandwidthInfo != null) {
            portList.forEach(portBean -> bandwidthInfo.getCrossPortSet().add(portBean.getUuid()));
        }
        // Covers zero or one distinct device. An empty port list also takes this branch, leaves
        // ne2bw empty and returns 0, which lets the caller apply its default.
        if (getCrossNeNum(portList) < 2) {
            LOGGER.info(" getCrossNeNum < 2,ringName is {}", ring.getRingName());
            // Keyed by the cross port's device, then by the device at the far end of each port's
            // link, with summed speeds as values.
            Map<String, Map<String, Long>> ne2bw = getRingNeBandWidth(portList, port2link);
            LOGGER.info("Ring name is {} and ne2bw is {}", ring.getRingName(), ne2bw);
            long ringBandwidth = 0;
            int i = 0;
            for (Map.Entry<String, Map<String, Long>> mapEntry : ne2bw.entrySet()) {
                for (Map.Entry<String, Long> entry : mapEntry.getValue().entrySet()) {
                    long bandwidth = entry.getValue();
                    // The first peer sum, in hash order, seeds the result even when it is 0. After
                    // that, option 0 keeps the largest positive sum and option 2 the smallest. Any
                    // other option keeps the seed. Example: sums 20G then 10G give 10G with option
                    // 2 and 20G with option 0.
                    if (i == 0) {
                        ringBandwidth = bandwidth;
                        LOGGER.info("init ringBandwidth is {}", ringBandwidth);
                    } else if (bandwidth > 0 && calOption == 0 && bandwidth > ringBandwidth) {
                        ringBandwidth = bandwidth;
                    } else if (bandwidth > 0 && calOption == 2 && bandwidth < ringBandwidth) {
                        LOGGER.info("ringBandwidth is {}", ringBandwidth);
                        LOGGER.info("bandwidth is {}", bandwidth);
                        ringBandwidth = bandwidth;
                    }
                    i++;
                }
            }
            // Read on every call, so a config change applies to the next computation.
            int bandWidthCountOption = PropertyMgr.getInstance().getConfigValue("RING_BANDWIDTH_COUNT_OPTION", 0);
            // Example: a sum of 100,000,000 becomes 1,000,000,000 when the count option is 0. A
            // result of 0 stays 0.
            if (0 != ringBandwidth && ringBandwidth < 1000000000L &&
                    0 == bandWidthCountOption) {
                ringBandwidth = 1000000000L;
            }
            return ringBandwidth;
        } else {
            // With cross ports on two or more devices, the result is recomputed from the ports
            // selected by the ring filter, not from the cross ports found above.
            return RingBandwidthService.getRingBandwidth(ring, resType, mapPorts, calOption, bandwidthInfo);
        }
    }


    /**
     * 计算环带宽
     */
    public static long getRingBandwidth(RingBean ring, String resType, Map<String, InvMdfEthernetPort> mapPorts,
                                        int calOption, RingBandwidthInfo bandwidthInfo) throws ServiceException {
        // The port set here comes from RingUtil.getFilter(ring) rather than from the ring's
        // cross-port flags.
        InvFilterBase filter = RingUtil.getFilter(ring);
        List<InvSapPortBean> portList = getBeanPorts(resType, filter, mapPorts);
        // One summed speed per device id; ports without a speed add nothing.
        Map<String, Long> ne2bandwidth = getNeBandwidth(portList);
        if (bandwidthInfo != null) {
            portList.forEach(portBean -> bandwidthInfo.getCrossPortSet().add(portBean.getUuid()));
        }
        long maxBandwidth = 0;
        int i = 0;
        for (Map.Entry<String, Long> entry : ne2bandwidth.entrySet()) {
            long bandwidth = entry.getValue();
            // The first device's sum sets the result, even when it is 0, and after that a larger
            // (option 0) or smaller (option 2) positive sum replaces it. Device order follows
            // HashMap hash order.
            if (i == 0) {
                maxBandwidth = bandwidth;
            } else if (bandwidth > 0 && calOption == 0 && bandwidth > maxBandwidth) {
                maxBandwidth = bandwidth;
            } else if (bandwidth > 0 && calOption == 2 && bandwidth < maxBandwidth) {
                maxBandwidth = bandwidth;
            }
            i++;
        }
        // Applies the same 1,000,000,000 floor as getRingBandwidthByL2LinkPort, so the two paths
        // give comparable values.
        int bandWidthCountOption = PropertyMgr.getInstance().getConfigValue("RING_BANDWIDTH_COUNT_OPTION", 0);
        if (0 != maxBandwidth && maxBandwidth < 1000000000L &&
                0 == bandWidthCountOption) {
            maxBandwidth = 1000000000L;
        }
        return maxBandwidth;
    }

    /**
     * 根据ring的port集合获取环的跨设备端口
     */
    public static List<InvSapPortBean> getRingCrossPorts(RingBean ring, String resType,
                                                         Map<String, InvMdfEthernetPort> mapPorts)
            throws ServiceException {
        List<String> portUuidList = new ArrayList<>();
        List<String> nonCrossPorts = new ArrayList<>();
        // A true value marks a cross port. Ports marked false are kept only for RSG rings, as a
        // fallback source.
        for (Map.Entry<String, Boolean> entry : ring.getRingPorts().entrySet()) {
            if (entry.getValue()) {
                portUuidList.add(entry.getKey());
            } else if ("RSG".equals(ring.getRingInnerType())) {
                nonCrossPorts.add(entry.getKey());
            }
        }
        // PTN环补充crossNewPort中的跨设备端口
        if ("PTN".equalsIgnoreCase(ring.getDomainType())) {
            RingTrafficUtil.handleCrossNewPortsForBandWidth(ring, portUuidList);
        }
        InvFilterBase filter = new InvFilterBase();
        filter.setUuid(portUuidList);
        // Only the first non-cross port in map iteration order is used. The fallback bandwidth
        // therefore rests on that single port's speed.
        if (portUuidList.isEmpty() && !nonCrossPorts.isEmpty()) {
            LOGGER.warn("[NULL], Does not have any cross ports, taking ring bandwidth from: {}", nonCrossPorts.get(0));
            filter.setUuid(nonCrossPorts.subList(0, 1));
        }
        return getBeanPorts(resType, filter, mapPorts);
    }

    /**
     * When the city L2 link cache is empty, links are queried twice, once with the ports as A ends
     * and once as Z ends. Otherwise every cached link is indexed, whatever the port list holds.
     * Both interface uuids of a link map to it, and a later link on the same interface replaces an
     * earlier one.
     */
    private static Map<String, InvL2LinkBean> getPort2Link(List<InvSapPortBean> portList) {
        // build port uuid with link mapping
        Map<String, InvL2LinkBean> port2link = new HashMap<>();
        // query all l2link
        Map<String, List<InvL2LinkBean>> cityL2LinkMap = CacheFacade.getInstance("PTN").getCityL2LinkMap();
        if (CollectionUtils.isEmpty(cityL2LinkMap)) {
            List<InvL2LinkBean> al2linkList = getL2LinkByCrossNewPort(portList, "aEndInterfaceID");
            List<InvL2LinkBean> zl2linkList = getL2LinkByCrossNewPort(portList, "zEndInterfaceID");
            al2linkList.addAll(zl2linkList);
            for (InvL2LinkBean l2Link : al2linkList) {
                port2link.put(l2Link.getAEndInterfaceID(), l2Link);
                port2link.put(l2Link.getZEndInterfaceID(), l2Link);
            }
        } else {
            // 存在缓存从缓存中获取
            for (List<InvL2LinkBean> l2linklist : cityL2LinkMap.values()) {
                for (InvL2LinkBean l2Link : l2linklist) {
                    // Cached links missing an end interface are left out, so they cannot add null
                    // keys.
                    if (null != l2Link && null != l2Link.getAEndInterfaceID() &&
                            null != l2Link.getZEndInterfaceID()) {
                        port2link.put(l2Link.getAEndInterfaceID(), l2Link);
                        port2link.put(l2Link.getZEndInterfaceID(), l2Link);
                    }
                }
            }
        }
        return port2link;
    }

    /**
     * Counts distinct device ids among the ports; ports with a null device id together count as
     * one.
     */
    private static int getCrossNeNum(List<InvSapPortBean> portBeanList) {
        LOGGER.info("begin getCrossNeNum portBeanList size is {}", portBeanList.size());
        Set<String> devIDSets = new HashSet<>();
        for (InvSapPortBean invSapPortBean : portBeanList) {
            devIDSets.add(invSapPortBean.getDevID());
        }
        int crossNeNum = devIDSets.size();
        LOGGER.info("portBeanList.size = {}, crossNeNum = {}", portBeanList.size(), crossNeNum);
        return crossNeNum;
    }

    /**
     * For each port that has a speed and a link with both device ids, adds the speed under its own
     * device and the device at the link's other end. Example: two 10,000,000,000 ports on D1
     * linked to D2 give {D1: {D2: 20,000,000,000}}. A port whose device is neither link end is
     * skipped without a log.
     */
    private static Map<String, Map<String, Long>> getRingNeBandWidth(List<InvSapPortBean> portList,
                                                                     Map<String, InvL2LinkBean> port2link) {
        Map<String, Map<String, Long>> ne2bw = new HashMap<>();
        for (InvSapPortBean port : portList) {
            if (null == port || null == port.getIfSpeed()) {
                LOGGER.error("Port is null!");
                continue;
            }
            InvL2LinkBean l2Link = port2link.get(port.getUuid());
            if (null == l2Link || null == l2Link.getAEndDeviceID() || null == l2Link.getZEndDeviceID()) {
                LOGGER.warn("Port {} has no link or its link has no a/zEnd device!", port.getUuid());
                continue;
            }
            String crossNeID = port.getDevID();
            String aEndDevice = l2Link.getAEndDeviceID();
            String zEndDevice = l2Link.getZEndDeviceID();
            Map<String, Long> crossNe2bw = ne2bw.get(crossNeID);
            // ifSpeed must be an integer string here, since Long.parseLong throws
            // NumberFormatException on a decimal form, unlike the Double parse in getNeBandwidth.
            Long portBW = Long.parseLong(port.getIfSpeed());
            // The port's own device decides which link end is the peer: the Z end if the port is
            // on the A end, and the A end if it is on the Z end.
            if (aEndDevice.equals(crossNeID)) {
                if (null == crossNe2bw) {
                    crossNe2bw = new HashMap<>();
                    crossNe2bw.put(zEndDevice, portBW);
                } else if (null == crossNe2bw.get(zEndDevice)) {
                    crossNe2bw.put(zEndDevice, portBW);
                } else {
                    crossNe2bw.put(zEndDevice, crossNe2bw.get(zEndDevice) + portBW);
                }
                ne2bw.put(crossNeID, crossNe2bw);
            } else if (zEndDevice.equals(crossNeID)) {
                if (null == crossNe2bw) {
                    crossNe2bw = new HashMap<>();
                    crossNe2bw.put(aEndDevice, portBW);
                } else if (null == crossNe2bw.get(aEndDevice)) {
                    crossNe2bw.put(aEndDevice, portBW);
                } else {
                    crossNe2bw.put(aEndDevice, crossNe2bw.get(aEndDevice) + portBW);
                }
                ne2bw.put(crossNeID, crossNe2bw);
            }
        }
        return ne2bw;
    }

    /**
     * Ports found in mapPorts are placed in portBeanList by RingUtil.getUuidsFromDB. The uuids it
     * returns are queried from inventory and appended, so map ports come first.
     */
    private static List<InvSapPortBean> getBeanPorts(String resType, InvFilterBase filter, Map<String,
            InvMdfEthernetPort> mapPorts) throws ServiceException {
        List<InvSapPortBean> portBeanList = new ArrayList<>();
        // 1 从缓存中获取port
        //  2 从数据库中获取port
        final List<String> fromDBUuids = RingUtil.getUuidsFromDB(filter, mapPorts, portBeanList);
        InvFilterBase dbFilter = new InvFilterBase();
        dbFilter.setUuid(fromDBUuids);
        List<InvSapPortBean> tempBeanList = InventoryAdaptor.getInstance().queryInventoryListByFileter(resType,
                dbFilter,
                InvSapPortBean.class);
        portBeanList.addAll(tempBeanList);
        return portBeanList;
    }


    /**
     * Sums port speeds per device id. Speeds are parsed as double and truncated, so "1.0E9" counts
     * as 1,000,000,000. Example: ports of 1,000,000,000 and 10,000,000,000 on D1 give D1 →
     * 11,000,000,000. Ports with a null or empty speed are logged and skipped.
     */
    private static Map<String, Long> getNeBandwidth(List<InvSapPortBean> portList) {
        Map<String, Long> ne2bandwidth = new HashMap<String, Long>();
        for (InvSapPortBean port : portList) {
            if (null != port.getIfSpeed() && !port.getIfSpeed().isEmpty()) {
                Long portBW = (long) Double.parseDouble(port.getIfSpeed());
                Long bandwidth = ne2bandwidth.get(port.getDevID());
                if (null == bandwidth) {
                    ne2bandwidth.put(port.getDevID(), portBW);
                } else {
                    bandwidth += portBW;
                    ne2bandwidth.put(port.getDevID(), bandwidth);
                }
            } else {
                LOGGER.error("[NULL],getRingBandwidth, the if Speed is null and the portname is:{},uuid is:{}", port
                        .getShowName(), port.getUuid());
            }

        }
        return ne2bandwidth;
    }

    /**
     * 通过端口查链路，查询条件：按A端或Z端接口匹配
     */
    private static List<InvL2LinkBean> getL2LinkByCrossNewPort(List<InvSapPortBean> portList, String endInterfaceType) {
        // No ports means no query, and an empty list is returned.
        if (CollectionUtils.isEmpty(portList)) {
            return Collections.emptyList();
        }
        Map<String, Object> portFilterMap = new HashMap<>();
        String[] uuids = new String[portList.size()];
        for (int i = 0; i < portList.size(); i++) {
            uuids[i] = portList.get(i).getUuid();
        }
        portFilterMap.put("isCityResource", 0);
        // Any value other than "aEndInterfaceID" filters on the Z-end interface.
        if (Objects.equals(endInterfaceType, "aEndInterfaceID")) {
            portFilterMap.put("aEndInterfaceID", uuids);
        } else {
            portFilterMap.put("zEndInterfaceID", uuids);
        }
        // These field names must match the keys read back in getInvL2LinkBean.
        String propertyList = "dsrcResID," + "showName," + "area2," + "dsrcID," + "userLabel," + "description," +
                "direction," + "linkSpeed," + "linkType," + "aEndDeviceID," + "zEndDeviceID," + "aEndInterfaceID," +
                "zEndInterfaceID," + "aEndInterfaceName," + "zEndInterfaceName," + "aEndDeviceName," +
                "zEndDeviceName," + "uuid," + "ringType";
        try {
            List<InvL2LinkBean> results = new ArrayList<>();

            MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> invLink = InventoryAdaptor.getInstance().
                    getInvResListByPageAppointedUrl("2", "L2Link", propertyList, portFilterMap);
            Map<String, Map<String, Object>> recordList = invLink.getData();
            if (!MapUtils.isEmpty(recordList)) {
                for (Map<String, Object> map : recordList.values()) {
                    // Null records are skipped, so each remaining record yields exactly one bean.
                    if (map == null) {
                        continue;
                    }
                    InvL2LinkBean bean = getInvL2LinkBean(map);
                    results.add(bean);
                }
            }
            return results;
        } catch (ServiceException e) {
            LOGGER.warn("[Commoninfo]:query L2Link error {}", e);
        }
        return Collections.emptyList();
    }

    /**
     * Copies each queried link field by name through CommonUtils.transObj2String into a new bean.
     */
    private static InvL2LinkBean getInvL2LinkBean(Map<String, Object> map) {
        InvL2LinkBean bean = new InvL2LinkBean();
        bean.setDsrcResID(CommonUtils.transObj2String(map.get("dsrcResID")));
        bean.setShowName(CommonUtils.transObj2String(map.get("showName")));
        bean.setArea2(CommonUtils.transObj2String(map.get("area2")));
        bean.setDsrcID(CommonUtils.transObj2String(map.get("dsrcID")));
        bean.setUserLabel(CommonUtils.transObj2String(map.get("userLabel")));
        bean.setDescription(CommonUtils.transObj2String(map.get("description")));
        bean.setDirection(CommonUtils.transObj2String(map.get("direction")));
        bean.setLinkSpeed(CommonUtils.transObj2String(map.get("linkSpeed")));
        bean.setLinkType(CommonUtils.transObj2String(map.get("linkType")));
        bean.setAEndDeviceID(CommonUtils.transObj2String(map.get("aEndDeviceID")));
        bean.setZEndDeviceID(CommonUtils.transObj2String(map.get("zEndDeviceID")));
        bean.setAEndInterfaceID(CommonUtils.transObj2String(map.get("aEndInterfaceID")));
        bean.setZEndInterfaceID(CommonUtils.transObj2String(map.get("zEndInterfaceID")));
        bean.setAEndInterfaceName(CommonUtils.transObj2String(map.get("aEndInterfaceName")));
        bean.setZEndInterfaceName(CommonUtils.transObj2String(map.get("zEndInterfaceName")));
        bean.setAEndDeviceName(CommonUtils.transObj2String(map.get("aEndDeviceName")));
        bean.setZEndDeviceName(CommonUtils.transObj2String(map.get("zEndDeviceName")));
        bean.setUuid(CommonUtils.transObj2String(map.get("uuid")));
        bean.setRingType(CommonUtils.transObj2String(map.get("ringType")));
        return bean;
    }

    /**
     * Null entries are left out of the uuid list used for the relation and port queries.
     */
    public void updateRingBandwidth(List<RingBean> updateRingList,
                                    String resType, String domainType) throws ServiceException {
        LOGGER.warn("[Begin]: Update RingBandwidth start ,domainType: {}", domainType);
        List<String> ringUuidList = new ArrayList<>();
        for (RingBean ringBean : updateRingList) {
            if (ringBean != null) {
                ringUuidList.add(ringBean.getUuid());
            }
        }
        // Finds links related to the rings by ring uuid. relMap keeps one link per ring; with
        // several links, the last one wins.
        List<InventoryLinkRelation> relationRingList = InventoryAdaptorHelper.queryInvRelationByDstUuid("L2Link",
                ringUuidList, "Ring", InventoryLinkRelation.class);
        // 记录绑定过环的环id
        Map<String, String> relMap = new HashMap<>();
        for (InventoryLinkRelation relationBean : relationRingList) {
            relMap.put(relationBean.getDstUuid(), relationBean.getSrcUuid());
        }
        // Loads ports for all rings once, so the per-ring calculations in relCalBandwidth can draw
        // on this shared map.
        Map<String, InvMdfEthernetPort> mapPorts = buildAllPortsMap(ringUuidList);
        List<String> ringUuids = new ArrayList<>();
        List<InventorymdfRingBean> mdfRingBeanList = relCalBandwidth(updateRingList, resType, relMap, mapPorts,
                ringUuids);
        if (mdfRingBeanList.isEmpty()) {
            return;
        }
        // Rings without a common uuid get null set on their bean.
        Map<String, String> ids = RingSrvUtils.queryCommonuuidList("Ring", ringUuids);
        LOGGER.info("ptn update bandwidth ring uuid commonIds map:{}", ids);
        for (InventorymdfRingBean mdfBean : mdfRingBeanList) {
            mdfBean.setCommonuuid(ids.get(mdfBean.getUuid()));
        }
        if (!mdfRingBeanList.isEmpty()) {
            // Writes all beans in a single batch update; the list is cleared afterwards.
            SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "Ring", "inv", mdfRingBeanList);
            mdfRingBeanList.clear();
        }
    }

    /**
     * Builds one update bean per ring and records each ring's uuid in ringUuids for the
     * common-uuid lookup.
     */
    private List<InventorymdfRingBean> relCalBandwidth(List<RingBean> updateRingList, String resType,
                                                       Map<String, String> relMap,
                                                       Map<String, InvMdfEthernetPort> mapPorts,
                                                       List<String> ringUuids) throws ServiceException {
        List<InventorymdfRingBean> mdfRingBeanList = new ArrayList<>();
        // Read once per batch, so every ring in the batch uses the same option.
        int calOption = PropertyMgr.getInstance().getConfigValue("RING_BANDWIDTH_CAL_OPTION", 0);
        for (RingBean ring : updateRingList) {
            long newRingBandWidth = 0;
            // Only this resource type is calculated. For any other type the value stays 0 and the
            // default below applies.
            if (resType.equals("PTN_Ethernetport")) {
                // A ring that already has a bandwidth and no linked L2 link keeps its stored value
                // unchanged.
                if (!StringUtils.isEmpty(ring.getBindWidth()) && StringUtils.isEmpty(relMap.get(ring.getUuid()))) {
                    newRingBandWidth = Long.parseLong(ring.getBindWidth());
                    LOGGER.info("created ring use orinal newRingBandWidth {}", ring.getBindWidth());
                } else if (0 == calOption || 2 == calOption) {
                    if (Objects.equals("RSG", ring.getRingInnerType())) {
                        newRingBandWidth = RingBandwidthService.getRingBandwidth(ring, resType, mapPorts,
                                calOption, null);
                    } else {
                        newRingBandWidth = RingBandwidthService.getRingBandwidthByL2LinkPort(ring, resType, mapPorts,
                                calOption, null);
                    }
                } else {
                    // With an option other than 0 or 2, getRingBandwidth keeps the first device's
                    // sum it sees.
                    newRingBandWidth = RingBandwidthService.getRingBandwidth(ring, resType, mapPorts, calOption,
                            null);
                }
            }
            LOGGER.warn("the ring {} before newRingBandWidth is : {}", ring.getRingName(), newRingBandWidth);
            // 针对PTN未业务接入的环赋予默认的环带宽值
            newRingBandWidth = newRingBandWidth == 0 ? RingPTNHandler.getDefaultRingBandwidth(ring)
                    : newRingBandWidth;
            LOGGER.warn("the ring {} after newRingBandWidth is : {}", ring.getRingName(), newRingBandWidth);

            // 判断环带宽
            double oldBandWidth = 0;
            if (!StringUtils.isEmpty(ring.getBindWidth())) {
                oldBandWidth = Double.parseDouble(ring.getBindWidth());
            }
            // Prefilled with the ring's current values, so fields that do not change are written
            // back as they are.
            InventorymdfRingBean mdfRingBean = new InventorymdfRingBean();
            mdfRingBean.setUuid(ring.getUuid());
            mdfRingBean.setResinsid(ring.getUuid());
            mdfRingBean.setBandwidth(ring.getBindWidth());
            mdfRingBean.setRingCapacityType(ring.getRingCapacityType());
            mdfRingBean.setRingDevListener(ring.getRingDevListener());
            // 1.计算的带宽不等于原带宽才更新 2.如果原预绑带宽为空也更新
            if (Double.compare(newRingBandWidth, oldBandWidth) != 0 || StringUtils.isEmpty(ring.getBindWidth())) {
                mdfRingBean.setUuid(ring.getUuid());
                mdfRingBean.setBandwidth(String.valueOf(newRingBandWidth));
                // 环容量值单位为G
                double ringCapacityType = newRingBandWidth / 1000000000d;
                mdfRingBean.setRingCapacityType(String.valueOf(ringCapacityType));
            }
            // 更新环设备侦听状态
            String ringDevListener = ring.getRingDevListener();
            // 更新ring的设备侦听状态
            RingTrafficUtil.updateRingDevListener(ring);
            if (! StringUtils.equals(ringDevListener, ring.getRingDevListener())) {
                mdfRingBean.setRingDevListener(ring.getRingDevListener());
            }
            // Every ring is added, even one with no changes, so each one gets an update.
            mdfRingBeanList.add(mdfRingBean);
            ringUuids.add(ring.getUuid());
        }
        return mdfRingBeanList;
    }

    /**
     * Wraps the port query and logs how many ports were found.
     */
    private Map<String, InvMdfEthernetPort> buildAllPortsMap(List<String> ringUuidList) {
        Map<String, InvMdfEthernetPort> mapPorts = getEthernetPortMap(ringUuidList);
        LOGGER.warn("Query EthernetPort list size: {}", mapPorts.size());
        return mapPorts;
    }

    private Map<String, InvMdfEthernetPort> getEthernetPortMap(List<String> ringUuidList) {
        // No ring uuids means no query, and an empty map is returned.
        if (CollectionUtils.isEmpty(ringUuidList)) {
            return Collections.emptyMap();
        }
        LOGGER.warn("[Commoninfo]:query EthernetPort Ringid is: {}", JsonUtil.toJson(ringUuidList));
        Map<String, Object> ethFilterMap = new HashMap<>();
        ethFilterMap.put("isCityResource", 0);
        ethFilterMap.put("ringID", ringUuidList);
        List<String> ethPropertyList = Arrays.asList("dsrcResID", "showName", "area2", "devID", "ifSpeed", "uuid",
                "description", "ringID", "serviceRole", "ringType", "ringName", "crossNewPort",
                "accessRingID", "appType", "linkID", "innerRingID");
        try {
            List<InvMdfEthernetPort> portList = PTNRingInventoryAdaptor.queryInvDatas("PTN_Ethernetport",
                    ethFilterMap, ethPropertyList, null, null, null, "mobilecarrier",
                    InvMdfEthernetPort.class);
            // Keys ports by uuid; if the query returns a uuid twice, the later port wins.
            return portList.stream()
                    .collect(Collectors.toMap(InvMdfEthernetPort::getUuid, port -> port, (key1, key2) -> key2));
        } catch (ServiceException e) {
            LOGGER.warn("[Commoninfo]:query EthernetPort error {}", e);
        }
        return Collections.emptyMap();
    }
}
