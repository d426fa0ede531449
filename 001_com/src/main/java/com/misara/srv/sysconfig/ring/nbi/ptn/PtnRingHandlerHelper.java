/*
 * Fills in derived fields of PTN ring beans from inventory and cache data. querySubnetInvdata
 * builds a subnet uuid to show name map, which is then passed to updateSubnetName as its subMap
 * argument, so it must be called first. updateSubnetName resolves each ring NE through the
 * domain's per-city NE cache. updateRingBW indexes every cached Ethernet port by uuid and computes
 * each ring's bandwidth through RingBandwidthService, using a default when the result is zero.
 * Both update methods change the passed beans in place and return nothing.
 */
package com.misara.srv.sysconfig.ring.nbi.ptn;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.ring.model.RingBandwidthInfo;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.SubnetBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;
import com.misara.srv.sysconfig.ring.common.RingBandwidthService;
import com.misara.srv.sysconfig.ring.common.RingCommonTools;
import com.misara.srv.sysconfig.ring.nbi.RingPTNHandler;
import com.misara.srv.sysconfig.ring.sbi.PTNRingInventoryAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.ListUtils;

public class PtnRingHandlerHelper {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(PtnRingHandlerHelper.class);

    /**
     * Sets each ring's subnet name to the alphabetically smallest show name found for its own NEs
     * (for its cross-ring NEs only when its own have none).
     * subMap maps subnet uuid to show name, as built by querySubnetInvdata. Rings with no match
     * keep their existing subnet name.
     */
    public void updateSubnetName(List<RingBean> ringList, String domaintype,
            Map<String, String> subMap) {
        LOGGER.warn("[Commoninfo], Begin updateSubnetName, ring list Size:{}", ringList.size());
        // The NE cache is nested by city, and each ring NE key is looked up in every city's inner
        // map.
        Map<String, Map<String, NeBean>> cityNeBeanMap = CacheFacade.getInstance(domaintype).getMapNeBean();
        for (RingBean ring : ringList) {
            Map<String, Boolean> map = ring.getRingNes();

            List<String> nesInsideRing = new ArrayList<>();
            List<String> nesOutsideRing = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                // An NE flagged true feeds only the fallback list, while an NE flagged false feeds
                // the preferred list. The Boolean is unboxed here, so a value in the ring NE map
                // must not be null.
                if (entry.getValue()) {
                    achieveSubnetNameList(subMap, cityNeBeanMap, nesOutsideRing, entry);
                } else {
                    achieveSubnetNameList(subMap, cityNeBeanMap, nesInsideRing, entry);
                }
            }

            // Plain String order picks the name, so the result does not depend on map iteration
            // order. For example, ["b-net", "A-net"] gives "A-net", because upper case sorts
            // before lower case.
            if (!nesInsideRing.isEmpty()) {
                Collections.sort(nesInsideRing);
                ring.setSubNetName(nesInsideRing.get(0));
            } else if (!nesOutsideRing.isEmpty()) {
                Collections.sort(nesOutsideRing);
                ring.setSubNetName(nesOutsideRing.get(0));
            }

        }
        LOGGER.warn("[Commoninfo], End updateSubnetName");
    }

    private void achieveSubnetNameList(Map<String, String> subMap,
            Map<String, Map<String, NeBean>> cityNeBeanMap, List<String> list,
            Map.Entry<String, Boolean> entry) {
        // Adds one name for each city map that holds the NE with a subnet id known to subMap, so
        // the list can hold repeats; these do not change the sorted pick. An NE that is absent
        // from every city, or whose subnet is unknown, adds nothing.
        for (Map<String, NeBean> neBeanMap : cityNeBeanMap.values()) {
            NeBean nebean = neBeanMap.get(entry.getKey());
            if (nebean != null && (null != subMap.get(nebean.getSubNetID()))) {
                list.add(subMap.get(nebean.getSubNetID()));
            }
        }
    }

    public Map<String, String> querySubnetInvdata() {
        List<String> propertyList = Arrays.asList("uuid", "showName");
        List<String> orderProps = new ArrayList<>();
        orderProps.add("uuid");
        Map<String, String> map = new HashMap<>();
        try {
            // Requests only uuid and showName of every Subnet, with no filter, ordered by uuid
            // ascending.
            List<SubnetBean> list = PTNRingInventoryAdaptor.queryInvDatas("Subnet", null,
                    propertyList, orderProps, "asc", null, "2", SubnetBean.class);
            for (SubnetBean sub : list) {
                // Subnets missing either field are skipped, and a repeated uuid keeps the last
                // show name.
                if (null != sub.getUuid() && null != sub.getShowName()) {
                    map.put(sub.getUuid(), sub.getShowName());
                }
            }
        } catch (ServiceException e) {
            // A failed query is only logged, so the caller gets an empty map, and updateSubnetName
            // then leaves every subnet name unchanged.
            LOGGER.error("[ServiceException]: ServiceException in querying subnet from inventory DB,{}", e.getMessage());
        }
        return map;
    }

    /**
     * 功能描述:更新环带宽<br>
     * 按RING_BANDWIDTH_CAL_OPTION配置计算环带宽，计算结果为0时采用默认环带宽
     *
     * @param ringList ringList
     * @param domainType domainType
     */
    public void updateRingBW(List<RingBean> ringList, String domainType) {
        LOGGER.warn("[Begin], Begin - updateRingBW Size:{}", ringList.size());
        Map<String, InvMdfEthernetPort> mapPorts = new HashMap<>();
        Map<String, List<InvMdfEthernetPort>> cityEthPortMap = CacheFacade.getInstance(domainType).getCityEthPortMap();
        // Flattens the per-city port lists into one uuid index that every ring's calculation
        // shares. If two cities hold the same uuid, the later one wins.
        for (List<InvMdfEthernetPort> ethPorts : cityEthPortMap.values()) {
            for (InvMdfEthernetPort port : ethPorts) {
                mapPorts.put(port.getUuid(), port);
            }
        }

        int calOption = PropertyMgr.getInstance().getConfigValue(
                "RING_BANDWIDTH_CAL_OPTION", 0
        );
        LOGGER.warn("[updateRingBW]: RING_BANDWIDTH_CAL_OPTION is {}", calOption);

        List<RingBandwidthInfo> ringBandwidthInfoList = new ArrayList<>(ringList.size());

        for (RingBean ring : ringList) {
            RingBandwidthInfo bandwidthInfo = new RingBandwidthInfo();
            bandwidthInfo.setRingName(ring.getRingName());
            bandwidthInfo.setCrossPortSet(new HashSet<>());
            long ringBandwidth = 0L;
            try {
                // Options 0 and 2 use the L2 link port calculation, except for RSG rings. Those
                // rings, like every other option value, use getRingBandwidth.
                if ((0 == calOption || 2 == calOption)
                        && !"RSG".equals(ring.getRingInnerType())) {
                    ringBandwidth = RingBandwidthService.getRingBandwidthByL2LinkPort(
                            ring, "PTN_Ethernetport", mapPorts, calOption, bandwidthInfo);
                } else {
                    ringBandwidth = RingBandwidthService.getRingBandwidth(
                            ring, "PTN_Ethernetport", mapPorts, calOption, bandwidthInfo);
                }
            } catch (ServiceException e) {
                // A failed calculation is logged and leaves the bandwidth at 0, so that ring gets
                // the default bandwidth below and the rest of the list is still processed.
                LOGGER.error("[ServiceException]: getRingBandwidth failed:{}, ringinfo is [{}]",
                        e.getMessage(), JsonUtil.toJson(ring));
            }

            // Keeps the raw result before the default is applied, so the log shows which rings
            // fell back.
            bandwidthInfo.setBandwidthBeforeDefault(ringBandwidth);
            ringBandwidth = (ringBandwidth == 0) ? RingPTNHandler.getDefaultRingBandwidth(ring)
                    : ringBandwidth;
            // Integer division by 10^9: 10000000000 gives 10, 2500000000 gives 2, and anything
            // under 1000000000 gives 0.
            long ringCapacityType = ringBandwidth / 1000000000L;

            ring.setBindWidth(String.valueOf(ringBandwidth));
            ring.setRingCapacityType(String.valueOf(ringCapacityType));
            ring.setRingTypeNO(RingCommonTools.getRingTypeNo(ring.getRingInnerType()));

            ringBandwidthInfoList.add(bandwidthInfo);
        }
        // Logs the per-ring records in chunks of at most 1000. For example, 2500 rings produce
        // three log lines holding 1000, 1000 and 500 records.
        for (List<RingBandwidthInfo> subList
                : ListUtils.partition(ringBandwidthInfoList, 1000)) {
            LOGGER.warn("[updateRingBW]: sub ringBandwidthInfos: {}", JsonUtil.toJson(subList));
        }
        LOGGER.warn("[End], End - updateRingBW");
    }
}
