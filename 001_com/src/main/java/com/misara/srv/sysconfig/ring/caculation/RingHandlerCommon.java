/*
 * Builds and refines ring topology beans from network inventory. Per L2 link, updateCrossRingInfo
 * classifies both end NEs by numeric type level and records them in the ring's NE and port maps,
 * where a Boolean true marks a cross-ring member. Later passes read and update those flags. They
 * promote special or UNI ports to cross ports, turn single-exit access rings into chains, link
 * parent and child rings, and build device-name lists and NE counts. Shared inputs come from the
 * per-domain CacheFacade and from PropertyMgr settings. Passes that read the flags give different
 * results depending on whether they run before or after the passes that set them.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.nce.inv.business.proxy.InvQueryProxy;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.PortBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.Constants;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;
import com.misara.srv.sysconfig.ring.sbi.PTNRingInventoryAdaptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component public class RingHandlerCommon {
	/**
	 * Used for the progress and detail messages, all logged at warn level.
	 */
	private static final MisaRaLogger  logger =MisaRaLoggerFactory.getLogger(RingHandlerCommon.class);
    /**
     * Used only by readSplPorts to report failed inventory queries.
     */
    private static final MisaRaLogger  quantityLogger = MisaRaLoggerFactory.getQuantityLogger();

    /**
     * Supplies LOG_DETAILS, SPECIAL_PORT_REGEX, SPECIAL_PORT_FILTER_LIST and RING_NE_COUNT_OPTION,
     * so the instance methods that read them need this bean injected, while the static helpers do
     * not.
     */
    @Autowired private PropertyMgr    propertyMgr;

    /**
     * Only flips an NE that is already in the map to cross; an absent NE is not added, so callers
     * insert the key first.
     */
    public static void updateCrossNEInfo(NeBean neInfo, Map<String, Boolean> mapOfNEs) {
        if (mapOfNEs.containsKey(neInfo.getUuid())) {
            mapOfNEs.put(neInfo.getUuid(), true);
        }
    }

    /**
     * Appends at most one uuid per call: the source NE wins when both ends have ring type 1. The
     * list is appended to without a lookup, so a uuid reached by several links is added once per
     * link.
     */
    public static void fillCsgNEs(NeBean srcNE, NeBean dstNE, RingBean ring) {
        List<String> lstCsgNEs = ring.getCsgNes();
        if (null == lstCsgNEs) {
            return;
        }

        if (srcNE.getRingType() == 1) {
            lstCsgNEs.add(srcNE.getUuid());
        } else if (dstNE.getRingType() == 1) {
            lstCsgNEs.add(dstNE.getUuid());
        }
    }

    /**
     * The first NE level seen sets the ring type. A later level replaces it only when it yields a
     * smaller numeric level. For example, with an aggregation type stored (level 2000), an access
     * level with suffix 1 (1001) switches the ring to access. An unrecognised level gives -1,
     * which is smaller than any stored type, so the type becomes empty.
     */
    public static void setRingType(RingBean ring, String neLevel) {
        String oldRingType = ring.getRingType();
        if (oldRingType == null || oldRingType.isEmpty()) {
            String ringType = RingHandlerCommon.getRingTypeByNeLevel(neLevel);
            String ringInnerType = RingHandlerCommon.getRingInnerTypeByNeLevel(neLevel);
            ring.setRingType(ringType);
            ring.setRingInnerType(ringInnerType);
        } else {
            if (0 > Double.compare(RingHandlerCommon.getNeTypeLevel(neLevel), RingHandlerCommon.getNeTypeLevel(oldRingType))) {
                String ringType = RingHandlerCommon.getRingTypeByNeLevel(neLevel);
                String ringInnerType = RingHandlerCommon.getRingInnerTypeByNeLevel(neLevel);
                ring.setRingType(ringType);
                ring.setRingInnerType(ringInnerType);
            }
        }
    }

    /**
     * Checks the access, aggregation and core labels in that order and returns the first one the
     * input contains, or an empty string when none match. A null input throws from contains.
     */
    public static String getRingTypeByNeLevel(String ringType) {
        String returnVal = "";
        if (ringType.contains(ResourceUtil.getMessage("RING_ACCESS"))) {
            returnVal = ResourceUtil.getMessage("RING_ACCESS");
        } else if (ringType.contains(ResourceUtil.getMessage("RING_AGGRE"))) {
            returnVal = ResourceUtil.getMessage("RING_AGGRE");
        } else if (ringType.contains(ResourceUtil.getMessage("RING_CORE"))) {
            returnVal = ResourceUtil.getMessage("RING_CORE");
        }
        return returnVal;
    }

    /**
     * Uses the same label order as getRingTypeByNeLevel but maps the match to the inner codes CSG,
     * ASG and RSG, or to an empty string when none match.
     */
    public static String getRingInnerTypeByNeLevel(String ringType) {
        String returnVal = "";
        if (ringType.contains(ResourceUtil.getMessage("RING_ACCESS"))) {
            returnVal = "CSG";
        } else if (ringType.contains(ResourceUtil.getMessage("RING_AGGRE"))) {
            returnVal = "ASG";
        } else if (ringType.contains(ResourceUtil.getMessage("RING_CORE"))) {
            returnVal = "RSG";
        }

        return returnVal;
    }

    /**
     * The level is a base (1000 access, 2000 aggregation, 3000 core) plus the number written after
     * the label's first occurrence. For example, the access label followed by 3 gives 1003, and
     * the label alone gives 1000. A string with no label keeps -1.0.
     */
    public static double getNeTypeLevel(String neType) {
        double level = -1.0D;

        try {
            double type;
            String strType;
            if (neType.contains(ResourceUtil.getMessage("RING_ACCESS"))) {
                type = 0.0D;
                strType = neType.substring(neType.indexOf(ResourceUtil.getMessage("RING_ACCESS")) + ResourceUtil.getMessage("RING_ACCESS")
                        .length());
                if (!strType.isEmpty()) {
                    // The whole remainder must parse as a number, so any trailing text after the
                    // digits lands in the catch below.
                    type = Double.parseDouble(strType);
                }
                level = 1000.0D + type;
            } else if (neType.contains(ResourceUtil.getMessage("RING_AGGRE"))) {
                type = 0.0D;
                strType = neType.substring(neType.indexOf(ResourceUtil.getMessage("RING_AGGRE")) + ResourceUtil.getMessage("RING_AGGRE")
                        .length());
                if (!strType.isEmpty()) {
                    type = Double.parseDouble(strType);
                }
                level = 2000.0D + type;
            } else if (neType.contains(ResourceUtil.getMessage("RING_CORE"))) {
                type = 0.0D;
                strType = neType.substring(neType.indexOf(ResourceUtil.getMessage("RING_CORE")) + ResourceUtil.getMessage("RING_CORE").length());
                if (!strType.isEmpty()) {
                    type = Double.parseDouble(strType);
                }
                level = 3000.0D + type;
            }
        } catch (NumberFormatException e) {
            // After a parse failure the level stays at -1.0, which setRingType treats as lower
            // than every real level.
            RingHandlerCommon.logger.error("Catch an number format expetion -{}/nexp:{}", neType, e.getMessage());
        }

        return level;
    }

    /**
     * The ring with the larger level number becomes the parent. For example, with src at 2001 and
     * dsc at 1001, dsc's name goes into src's child set and src's name into dsc's parent set.
     * Equal levels add no relation. Missing sets are created on first use.
     */
    public static void setRingRelation(RingBean srcRingBean, RingBean dscRingBean) {
        if (srcRingBean.getLevel() > dscRingBean.getLevel()) {
            if (null == srcRingBean.getChildRingSet()) {
                srcRingBean.setChildRingSet(new HashSet<String>());
            }
            srcRingBean.getChildRingSet().add(dscRingBean.getRingName());

            if (null == dscRingBean.getPRingSet()) {
                dscRingBean.setPRingSet(new HashSet<String>());
            }
            dscRingBean.getPRingSet().add(srcRingBean.getRingName());
        } else if (srcRingBean.getLevel() < dscRingBean.getLevel()) {
            if (null == srcRingBean.getPRingSet()) {
                srcRingBean.setPRingSet(new HashSet<String>());
            }
            srcRingBean.getPRingSet().add(dscRingBean.getRingName());

            if (null == dscRingBean.getChildRingSet()) {
                dscRingBean.setChildRingSet(new HashSet<String>());
            }
            dscRingBean.getChildRingSet().add(srcRingBean.getRingName());
        }
    }

    /**
     * A ring is never related to itself. Otherwise the test passes when the other ring's NE map
     * holds a non-null flag for the NE, so an NE entry whose flag is null does not count.
     */
    public static boolean isRelationRing(String srcNe, String srcRingName, RingBean dscRingBean) {
        if (!srcRingName.equals(dscRingBean.getRingName())) {
            return null != dscRingBean.getRingNes().get(srcNe);
        } else {
            return false;
        }
    }

    /**
     * Keys the map by port uuid; a later port with the same uuid overwrites the earlier bean.
     */
    public static Map<String, PortBean> getPortBeanMap(List<InvMdfEthernetPort> ethPortInv) {
        logger.warn("[Begin]: Fill the port bean");

        Map<String, PortBean> pbMap = new HashMap<>();
        for (InvMdfEthernetPort ethPort : ethPortInv) {
            PortBean portBean = new PortBean();
            portBean.setPortName(ethPort.getShowName());
            portBean.setFdn(ethPort.getDsrcResID());
            portBean.setNeID(ethPort.getDevID());
            portBean.setIfSpeed(ethPort.getIfSpeed());
            pbMap.put(ethPort.getUuid(), portBean);
        }
        logger.warn("[End]: Finish fill the port bean");

        return pbMap;
    }

    /**
     * Appends every map value to the caller's list, with no filtering. When LOG_DETAILS equals 1,
     * each ring is also logged with its NE and port counts.
     */
    public void getRingList(Map<String, RingBean> RingBeanMap, List<RingBean> ringBeanList) {

        // read property : LOG_DETAILS
        int logDetails = this.propertyMgr.getConfigValue("LOG_DETAILS", 0);
        for (RingBean tempRingBean : RingBeanMap.values()) {
            ringBeanList.add(tempRingBean);
            if (1 == logDetails)
                logger.warn("[Commoninfo]: Found Ring:{},Type:{},NE count:{},Port count:{}, ring level:{}", tempRingBean.getRingName(),
                        tempRingBean.getRingInnerType(), tempRingBean.getRingNes().size(), tempRingBean.getRingPorts().size(),
                        tempRingBean.getLevel());
        }

    }

    //* * 所有的环根据环类型，包含链型结构，进行填充。*
    public List<RingBean> getRingListByRingType(Map<String, RingBean> ringBeanMap, String ringType) {
        // Null map values are skipped.
        List<RingBean> ringBeanList = new ArrayList<>();

        // read property : LOG_DETAILS
        int logDetails = this.propertyMgr.getConfigValue("LOG_DETAILS", 0);

        for (RingBean tempRingBean : ringBeanMap.values()) {
            if (null == tempRingBean)
                continue;

            // Only the exact value no-Access, ignoring case, filters anything. It drops CSG and
            // ACC_CHAIN rings; any other ringType returns every non-null ring.
            if ("no-Access".equalsIgnoreCase(ringType)) {
                String ringInnerType = tempRingBean.getRingInnerType();
                if ("CSG".equalsIgnoreCase(ringInnerType) || "ACC_CHAIN".equalsIgnoreCase(ringInnerType)) {
                    continue;
                }
            }
            ringBeanList.add(tempRingBean);
            if (1 == logDetails) {
                logger.warn("[Commoninfo]: Found Ring:{},Type:{},NE count:{}, Port count:{}", tempRingBean.getRingName(),
                        tempRingBean.getRingInnerType(), tempRingBean.getRingNes().size(), tempRingBean.getRingPorts().size());
            }
        }
        return ringBeanList;
    }

    /**
     * Every name goes into the all-devices list, but only cross NEs also go into the cross list. A
     * comma is written before each name except the first in its list. isCrossNE is unboxed, so the
     * callers skip null flags before calling.
     */
    public static void setPropValues(StringBuilder strDeviceInter, StringBuilder strAllDeviceNames, Boolean isCrossNE, String name) {
        if (StringUtils.isNotEmpty(strAllDeviceNames.toString())) {
            strAllDeviceNames.append(',');
        }
        strAllDeviceNames.append(name);

        if (isCrossNE) {

            if (StringUtils.isNotEmpty(strDeviceInter.toString())) {
                strDeviceInter.append(',');
            }
            strDeviceInter.append(name);
        }
    }

    /**
     * Uses matches(), so the pattern must cover the whole name; that is why each default
     * alternative is wrapped in .* on both sides. For example, Port-to-SGW-01 matches. A
     * configured empty regex turns detection off, and a null name is never special.
     */
    public boolean isSpecialPort(String ethPortName) {
        if (null == ethPortName)
            return false;
        String defaultRegEx = "(.*MME.*)|(.*SGW.*)|(.*RNC.*)|(.*Local-.{1,}-EG.*)|(.*BSC.*)";
        String regStr = this.propertyMgr.getConfigValue("SPECIAL_PORT_REGEX", defaultRegEx);
        if (regStr.isEmpty())
            return false;
        Pattern p = Pattern.compile(regStr);
        Matcher m = p.matcher(ethPortName);
        return m.matches();
    }

    /**
     * Called per L2 link. The end with the smaller type level belongs to this ring and the other
     * end is recorded as cross. For example, src 1001 and dst 2001 set the ring level to 1001,
     * mark src false and dst true, and mark the A-end port false and the Z-end port true. Equal
     * levels record both ends as in-ring.
     */
    public static void updateCrossRingInfo(InvL2LinkBean linkBean, NeBean srcNE, NeBean dstNE, RingBean ring, Map<String, Boolean> mapOfNEs,
            Map<String, Boolean> ringPorts) {

        if (0 == Double.compare(srcNE.getTypeLevel(), dstNE.getTypeLevel())) { // the same level
            RingHandlerCommon.setRingType(ring, srcNE.getNeType()); //use srcNE as Ring Type.
            // The ring level is overwritten on every call, so the last link processed decides it.
            ring.setLevel(srcNE.getTypeLevel());
            if (!mapOfNEs.containsKey(srcNE.getUuid())) {
                mapOfNEs.put(srcNE.getUuid(), false);
            }
            if (!mapOfNEs.containsKey(dstNE.getUuid())) {
                mapOfNEs.put(dstNE.getUuid(), false);
            }
            // Port flags are always overwritten, unlike NE flags, which are only added when the NE
            // is absent.
            ringPorts.put(linkBean.getAEndInterfaceID(), false);
            ringPorts.put(linkBean.getZEndInterfaceID(), false);
        } else if (0 > Double.compare(srcNE.getTypeLevel(), dstNE.getTypeLevel())) {
            ring.setLevel(srcNE.getTypeLevel()); //current ring is higher ring.
            //record the cross ring, but need to compare src ne with dst NE, not srcNE with current ring type.
            if (!mapOfNEs.containsKey(srcNE.getUuid())) {
                //current Ne is not in the list.
                mapOfNEs.put(srcNE.getUuid(), false);
                RingHandlerCommon.setRingType(ring, srcNE.getNeType()); //use srcNE as currring type.
            }
            if (!mapOfNEs.containsKey(dstNE.getUuid())) {
                mapOfNEs.put(dstNE.getUuid(), true);
            }
            // Forces dst to cross even if an earlier same-level link had stored it as false.
            RingHandlerCommon.updateCrossNEInfo(dstNE, mapOfNEs);
            ringPorts.put(linkBean.getAEndInterfaceID(), false);
            ringPorts.put(linkBean.getZEndInterfaceID(), true);

        } else if (0 < Double.compare(srcNE.getTypeLevel(), dstNE.getTypeLevel())) {
            ring.setLevel(dstNE.getTypeLevel());// current ring is higher ring. - dst is in current ring and dst is higher type.

            //record cross NE.
            if (!mapOfNEs.containsKey(srcNE.getUuid())) {
                mapOfNEs.put(srcNE.getUuid(), true);
            }
            if (!mapOfNEs.containsKey(dstNE.getUuid())) {
                mapOfNEs.put(dstNE.getUuid(), false);
                RingHandlerCommon.setRingType(ring, dstNE.getNeType()); //use dstNE as currring type.

            }
            // Mirror of the branch above: src is forced to cross and its A-end port is marked as
            // the cross port.
            RingHandlerCommon.updateCrossNEInfo(srcNE, mapOfNEs);
            ringPorts.put(linkBean.getAEndInterfaceID(), true);
            ringPorts.put(linkBean.getZEndInterfaceID(), false);

        }

        // Runs for every link, whichever branch was taken, including when neither comparison
        // holds.
        RingHandlerCommon.fillCsgNEs(srcNE, dstNE, ring);
    }

    /**
     * * 1. 获取云资源管理平台中 特殊 端口。
     * 并且记录现在已知的所有端口，避免重复加入到MAP中。
     * * 2. 获取老的缓存中所有端口，
     * 对于在这些端口中没有发现的端口ID，加入到地市MAP中。*/
    public List<InvMdfEthernetPort> getAllSplEthPorts(String domainType) {
        // filledUuids is shared by both queries so that each port is kept once.
        List<InvMdfEthernetPort> allPortsInv  = new ArrayList<>();
        Set<String>              filledUuids  = new HashSet<>();
        String                   defaultRule  = "showName";
        String                   defaultRule2 = "description";
        // showName is queried first, so a port that matches on both columns is kept from the
        // showName results.
        readSplPorts(allPortsInv, filledUuids, defaultRule, domainType);
        readSplPorts(allPortsInv, filledUuids, defaultRule2, domainType);
        logger.warn("[Commoninfo]: Total special ports found :{}", allPortsInv.size());

        // 从缓存中获取 所有历史端口。
        Map<String, List<InvMdfEthernetPort>> cityEthPortMap   = CacheFacade.getInstance(domainType).getCityEthPortMap();
        Map<String, Boolean>                  mapExistingPorts = new HashMap<>();
        // Every port uuid already held in any cached city list, used to stop the cache from
        // gaining duplicates.
        for (List<InvMdfEthernetPort> ethMemPortInv : cityEthPortMap.values()) {
            for (InvMdfEthernetPort ethPortFromCache : ethMemPortInv) {
                mapExistingPorts.put(ethPortFromCache.getUuid(), true);
            }
        }

        // This loop edits the cached lists in place. Because a port is marked as existing once it
        // is added, every new special port lands in whichever city list is iterated first. With an
        // empty city map nothing is added, but the ports are still returned.
        for (List<InvMdfEthernetPort> ethMemPortInv : cityEthPortMap.values()) {
            for (InvMdfEthernetPort invEthPort : allPortsInv) {
                if (!mapExistingPorts.containsKey(invEthPort.getUuid())) {
                    ethMemPortInv.add(invEthPort);
                    mapExistingPorts.put(invEthPort.getUuid(), true);
                }
            }
        }

        return allPortsInv;
    }

    /**
     * 按指定列获取云资源管理平台中 特殊 端口，
     * 并且记录已知的端口，避免重复加入到列表中。
     */
    public void readSplPorts(List<InvMdfEthernetPort> allPortsInv, Set<String> filledUuids, String columnName, String domainType) {

        // first get the special port notations from config.
        String splPortNotation = propertyMgr.getConfigValue("SPECIAL_PORT_FILTER_LIST", "MME,SGW,RNC,Local,BSC");
        String[] listNotation = splPortNotation.split(",");

        //Get the spl ports from remote.
        for (String notation : listNotation) {
            Map<String, Object> filtermap = new HashMap<>();
            filtermap.put(columnName, notation);

            List<InvMdfEthernetPort> ethPortList = null;
            try {
                // The resource type is looked up by domain and used both for the port query and
                // for the commonuuid lookup.
                String portType = Constants.MAPPORTTYPE.get(domainType);
                ethPortList = PTNRingInventoryAdaptor.queryInvDatas(portType, //以太网端口信息
                        filtermap,
                        null,
                        null,
                        null,
                        null,
                        "2",
                        InvMdfEthernetPort.class);

                // If this lookup throws, ethPortList is already set, so the ports are still
                // collected below, just without link ids.
                setPortCommUuid(ethPortList, portType);
            } catch (ServiceException e) {
                quantityLogger.error("[foreachinfo]: Caught an exception:{}", e.getMessage());
            }

            if (null != ethPortList) {
                for (InvMdfEthernetPort port : ethPortList) {
                    // Skips ports already collected, whether by an earlier notation or by the
                    // earlier column pass that shares filledUuids.
                    if (filledUuids.contains(port.getUuid())) {
                        continue;
                    }
                    filledUuids.add(port.getUuid());
                    allPortsInv.add(port);
                }
            }
        }
    }

    /**
     * Deduplicates the port uuids and queries uuid and commonuuid for them in pages split with
     * size 100. It then stores each port's commonuuid in its linkID. A port with no returned row
     * gets null. A failing page throws before any linkID is set.
     */
    private void setPortCommUuid(List<InvMdfEthernetPort> ethPortList,String resType) throws ServiceException {
        if (CollectionUtils.isEmpty(ethPortList)){
            return ;
        }
        Set<String> uuidSet = new HashSet<>();
        ethPortList.forEach(ethPort -> uuidSet.add(ethPort.getUuid()));
        List<String> uuidList = new ArrayList<>(uuidSet);
        logger.warn("[setPortCommUuid] special ethPort uuidList size: {}",uuidList.size());

        InvQueryProxy invQueryProxy = new InvQueryProxy();
        Map<String, Object> filterMap = new HashMap<>();
        List<Map<String, Object>> dataList = new ArrayList<>(uuidList.size());
        List<List<String>> pageUuidLists = ListUtil.getInstance().splitList(uuidList, 100);
        for (List<String> pageUuidList : pageUuidLists) {
            // The same filter map is reused, and this put replaces the previous page's uuids.
            filterMap.put("uuid", pageUuidList.toArray());
            List<Map<String, Object>> subDataList = invQueryProxy.queryInventory(resType, filterMap,
                    Arrays.asList("uuid", "commonuuid"), Collections.EMPTY_LIST);
            dataList.addAll(subDataList);
        }
        logger.warn("[setPortCommUuid] special ethPortData size: {}",dataList.size());

        Map<String,String> commonUuidMap = new HashMap<>();
        dataList.forEach(data -> {
            // If two rows share a uuid, the later row's commonuuid wins.
            commonUuidMap.put((String) data.get("uuid"), (String) data.get("commonuuid"));
        });

        ethPortList.forEach(port -> {
            port.setLinkID(commonUuidMap.get(port.getUuid()));
        });
    }

    /**
     * CSG环中只有一个跨环端口时，更新为接入链。
     */
    public void updateAccessChain(List<RingBean> ringBeanList) {
        logger.warn("[updateAccessChain]: begin. ringBeanList size is {}", ringBeanList.size());
        for (RingBean ring : ringBeanList) {
            if (ring.getRingInnerType().equals("CSG")) {
                int countCrossPorts = 0;
                for (Entry<String, Boolean> port : ring.getRingPorts().entrySet()) {
                    if (port.getValue()) {
                        countCrossPorts++;
                    }
                }

                if (1 == countCrossPorts) {
                    ring.setRingInnerType("ACC_CHAIN");
                    ring.setRingType(ResourceUtil.getMessage("CHAIN_ACCESS"));
                }
            }

        }
        logger.warn("[updateAccessChain]: end. ringBeanList size is {}", ringBeanList.size());
    }

    /**
     * 根据特殊端口更新环的跨环端口和跨环网元。
     */
    public void updateSpecialCrossNewPorts(List<RingBean> ringBeanList, List<InvMdfEthernetPort> ethPortInv, String domainType) {
        // Flattens the per-city NE maps into one map; when two cities hold the same uuid, the city
        // visited later wins. It then indexes cached L2 links by uuid, splits the special ports by
        // whether they sit on a link, and updates each qualifying ring.
        logger.warn("[updateSpecialCrossNewPorts]: begin. ringBeanList is {}, ethPortInv size is {}", ringBeanList.size(), ethPortInv.size());
        Map<String, Map<String, NeBean>> neBeanCityMap = CacheFacade.getInstance(domainType).getMapNeBean();
        Map<String, NeBean>              neBeanMap     = new HashMap<>();
        neBeanCityMap.forEach((k, v) -> neBeanMap.putAll(v));

        // 获取L2链路上的端口。
        Set<String> portsOnL2Link = CacheFacade.getInstance(domainType).getPortsOnL2Links();
        Map<String, List<String>> mapSplPorts = new HashMap<>();
        Map<String, List<String>> uniMapSplPorts = new HashMap<>();
        Map<String, InvL2LinkBean> mapL2linkBean = new HashMap<>();
        Map<String, List<InvL2LinkBean>> l2LinkInvMap = CacheFacade.getInstance(domainType).getCityL2LinkMap();
        for (Map.Entry<String, List<InvL2LinkBean>> entry : l2LinkInvMap.entrySet()) {
            for (InvL2LinkBean l2linkBean : entry.getValue()) {
                mapL2linkBean.put(l2linkBean.getUuid(),l2linkBean);
            }
        }
        // Fills both per-device maps before any ring is touched, since handleCrossPort reads them
        // for every ring.
        handleUNIMapSplPorts(ethPortInv, portsOnL2Link, mapSplPorts, uniMapSplPorts);
        handleMapAndBean(ringBeanList, neBeanMap, mapSplPorts,uniMapSplPorts,mapL2linkBean);
        logger.warn("[updateSpecialCrossNewPorts]: end. ringBeanList is {}, ethPortInv size is {}", ringBeanList.size(), ethPortInv.size());

    }
 //处理bean 和 map。
    private void handleMapAndBean(List<RingBean> ringBeanList, Map<String, NeBean> neBeanMap, Map<String, List<String>> mapSplPorts,Map<String, List<String>> uniMapSplPorts,Map<String, InvL2LinkBean> mapL2linkBean) {
        // Cross NEs are counted before any update, so marks made by handleCrossPort for this ring
        // do not affect the check.
        for (RingBean ring : ringBeanList) {
            int crossNeCount = 0;
            for (Entry<String, Boolean> ne : ring.getRingNes().entrySet()) {
                if (ne.getValue()) {
                    crossNeCount++;
                }
            }

            // Core and aggregation rings are always processed; access rings and chains are
            // processed only when they have no cross NE yet. The inner type must be non-null.
            if (ring.getRingInnerType().equals("RSG") || ring.getRingInnerType().equals("ASG") || crossNeCount == 0 ) {
                handleCrossPort( neBeanMap,  mapSplPorts, uniMapSplPorts, mapL2linkBean, ring);
            }
        }
    }
    
    /**
     * Works through the ring's NE entries. Off-link special ports on an NE are all marked cross,
     * and the NE is marked cross too, only when the NE's level equals the ring level. An NE
     * missing from the cache is given level 0, so it qualifies only for a ring at level 0. On-link
     * ports are checked separately against the ring's own links.
     */
    private void handleCrossPort(Map<String, NeBean> neBeanMap, Map<String, List<String>> mapSplPorts,Map<String, List<String>> uniMapSplPorts,Map<String, InvL2LinkBean> mapL2linkBean,RingBean ring) {
        for (Entry<String, Boolean> neId : ring.getRingNes().entrySet()) {
            double  dNeTypeLevel = 0;
            NeBean ne = neBeanMap.get(neId.getKey());
            if (ne != null) {
                dNeTypeLevel = ne.getTypeLevel();
            }
            //非UNI特殊端口处理。
            if(0 == Double.compare(ring.getLevel(), dNeTypeLevel) && CollectionUtils.isNotEmpty(mapSplPorts.get(neId.getKey()))){ 
                List<String> portList = mapSplPorts.get(neId.getKey());
                updateCrossPorts(ring, portList);
                // setValue on the entry writes the cross flag into the ring's NE map itself.
                neId.setValue(true);
            }    
            if (CollectionUtils.isNotEmpty(uniMapSplPorts.get(neId.getKey()))) {
                List<String> uniPortList = uniMapSplPorts.get(neId.getKey());
                updateUniCrossPorts(ring, uniPortList, mapL2linkBean, neId);
            }
        }    
    }

    /**
     * A port counts as special if either its showName or its description matches the regex.
     * Special ports not on any L2 link are grouped by device into mapSplPorts; those on a link go
     * into uniMapSplPorts.
     */
    private void handleUNIMapSplPorts( List<InvMdfEthernetPort> ethPortInv, Set<String> portsOnL2Link, Map<String, List<String>> mapSplPorts,Map<String, List<String>> uniMapSplPorts) {
        for (InvMdfEthernetPort port: ethPortInv) {
            if (!isSpecialPort(port.getShowName()) && !isSpecialPort(port.getDescription())) {
                continue;   
            }
            if (!portsOnL2Link.contains(port.getUuid())) {             
                List<String> portList = mapSplPorts.get(port.getDevID());
                // An empty list is replaced as well as a missing one, and the first uuid is added
                // with it.
                if (CollectionUtils.isEmpty(portList)) {
                    portList = new ArrayList<>();
                    portList.add(port.getUuid());
                    mapSplPorts.put(port.getDevID(), portList);
                } else {
                    portList.add(port.getUuid());
                }     
            } else { //UNI端口处理            
                List<String> uniPortList = uniMapSplPorts.get(port.getDevID());
                if (CollectionUtils.isEmpty(uniPortList)) {
                    uniPortList = new ArrayList<>();      
                    uniMapSplPorts.put(port.getDevID(), uniPortList);
                }  
                uniPortList.add(port.getUuid());
            }
        }
    }
    
//UNI端口的处理：端口在环的L2链路上时标记为跨环端口。
    public static void updateUniCrossPorts(RingBean ring, List<String> portList,Map<String, InvL2LinkBean> mapL2linkBean,Map.Entry<String, Boolean> neId) {
        Map<String, Boolean> ringPorts = ring.getRingPorts();
        Set<String> l2linkIds = ring.getL2linkIds();
        for (String portUuid : portList) {
            for(String linkid:l2linkIds){
                InvL2LinkBean linkBean = mapL2linkBean.get(linkid);
                if(linkBean != null && (portUuid.equals(linkBean.getAEndInterfaceID()) || portUuid.equals(linkBean.getZEndInterfaceID()))){
                    ringPorts.put(portUuid, true);
                    neId.setValue(true);
                    logger.warn("updateUniCrossPorts ring contains Special port {} : ringName is {} ", portUuid, ring.getRingName());
                }
            }
        }
    }

    
    /**
     * 1. 获取UNI端口
     * 2. 对没有跨环网元的非接入环，根据UNI端口对CROSS进行更新。
     */
    public void updateCoreCrossNewPorts(List<RingBean> ringBeanList, List<InvMdfEthernetPort> ethPortInv, String domainType) {
        // As in updateSpecialCrossNewPorts, a later city's NE replaces an earlier one with the
        // same uuid.
        Map<String, NeBean> neBeanMap = new HashMap<>();
        Map<String, Map<String, NeBean>> cityNeBeanMap = CacheFacade.getInstance(domainType).getMapNeBean();
        for (Entry<String, Map<String, NeBean>> entry :cityNeBeanMap.entrySet()) {  
            neBeanMap.putAll(entry.getValue());   
        }
       
        Map<String, List<String>> mapSplPorts = new HashMap<>();
        for (InvMdfEthernetPort port : ethPortInv) {
            // Here a port is a candidate by its UNI service role alone, independent of the
            // special-port regex.
            if ("UNI".equals(port.getServiceRole())) {
                List<String> portList = mapSplPorts.get(port.getDevID());
                if (null == portList) {
                    portList = new ArrayList<>();
                    portList.add(port.getUuid());
                    mapSplPorts.put(port.getDevID(), portList);
                } else {
                    portList.add(port.getUuid());
                }
            }
        }

        for (RingBean ring : ringBeanList) {
            int crossNeCount = 0;
            if (ring.getRingNes().isEmpty()) {
                logger.warn("ring.getRingNes().isEmpty() ringname is " + ring.getRingName());
            }

            // The count is taken once before marking, so every NE with UNI ports in a ring that
            // starts with zero cross NEs gets marked, not just the first.
            for (Entry<String, Boolean> ne : ring.getRingNes().entrySet()) {
                if (ne.getValue()) {
                    crossNeCount++;
                }
            }

            // Only core and aggregation rings, or rings with another type, reach the update;
            // access rings and chains are skipped.
            if (!"CSG".equals(ring.getRingInnerType()) && !"ACC_CHAIN".equals(ring.getRingInnerType())) {
                if (0 == crossNeCount) {
                    for (Entry<String, Boolean> neId : ring.getRingNes().entrySet()) {
                        // NEs absent from the cache are skipped, even if UNI ports are listed for
                        // their device id.
                        NeBean ne = neBeanMap.get(neId.getKey());

                        if (null != ne && ring.getRingNes().containsKey(ne.getUuid())) {
                            List<String> portList = mapSplPorts.get(neId.getKey());

                            if (null != portList) {
                                logger.warn("updateCoreCrossNewPorts ring contains spl port : {} ", ring.getRingName());
                                logger.warn("updateCoreCrossNewPorts portList.size() : {} ", portList.size());
                                updateCrossPorts(ring, portList);
                                neId.setValue(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Flags each listed port as cross, adding ports that are not yet in the ring's port map and
     * overwriting false flags.
     */
    public static void updateCrossPorts(RingBean ring, List<String> portList) {
        Map<String, Boolean> ringPorts = ring.getRingPorts();
        for (String portUuid : portList) {
            ringPorts.put(portUuid, true);
        }
    }

    /**
     * * 1. 获取ring对应的跨环设备名称列表。
     * * 2. 获取ring对应的整个设备列表。
     */
    public static void updateRingProperties(List<RingBean> ringList, Map<String, Map<String, NeBean>> mapNeBean, int model) {
        // Each ring gets fresh builders, so names never carry over between rings.
        for (RingBean ring : ringList) {
            StringBuilder strDeviceInter  = new StringBuilder();
            StringBuilder strAllDeviceNames = new StringBuilder();

            for (Entry<String, Boolean> mapOfNes : ring.getRingNes().entrySet()) {
                // NEs whose flag is null are left out of both lists.
                if (null != mapOfNes.getValue()) {
                    // Every city map is searched, so an NE present in two cities contributes its
                    // name twice.
                    for (Map<String, NeBean> mapOfNeBean : mapNeBean.values()) {
                        if (null != mapOfNeBean.get(mapOfNes.getKey())) {
                            NeBean neInfo = mapOfNeBean.get(mapOfNes.getKey());
                            setPropValues(strDeviceInter, strAllDeviceNames, mapOfNes.getValue(), neInfo.getNeName());
                        }
                    }
                }
            }

            ring.setRingDevListener(strDeviceInter.toString());
            // Lists longer than 255 characters are cut to their first 255. A 300-character list is
            // stored as 255 characters, possibly ending mid-name.
            if (strDeviceInter.length() > 255) {
                ring.setRingDevListener(strDeviceInter.substring(0, 255));
            }

            ring.setRingAllDevList(strAllDeviceNames.toString());
            // Lists longer than 1023 characters are cut to their first 1023, possibly ending
            // mid-name.
            if (strAllDeviceNames.length() > 1023) {
                ring.setRingAllDevList(strAllDeviceNames.substring(0, 1023));
            }
        }
        logger.warn("after updateRingProperties ringList.size() : " + ringList.size());
    }

    /**
     * Same list building as updateRingProperties, but over one flat NE map, so each NE is named at
     * most once. NEs not in the map are skipped, and the same 255 and 1023 character limits apply.
     */
    public static void updateMstpRingProperties(List<RingBean> ringList, Map<String, NeBean> mapNeBean) {
        for (RingBean ring : ringList) {
            StringBuilder strDeviceInter  = new StringBuilder();
            StringBuilder strAllDeviceNames = new StringBuilder();

            for (Map.Entry<String, Boolean> mapOfNes : ring.getRingNes().entrySet()) {
                if (null != mapOfNes.getValue() && null != mapNeBean.get(mapOfNes.getKey())) {
                    NeBean neInfo = mapNeBean.get(mapOfNes.getKey());
                    setPropValues(strDeviceInter, strAllDeviceNames, mapOfNes.getValue(), neInfo.getNeName());
                }
            }

            ring.setRingDevListener(strDeviceInter.toString());
            if (strDeviceInter.length() > 255) {
                ring.setRingDevListener(strDeviceInter.substring(0, 255));
            }
            ring.setRingAllDevList(strAllDeviceNames.toString());
            if (strAllDeviceNames.length() > 1023) {
                ring.setRingAllDevList(strAllDeviceNames.substring(0, 1023));
            }
        }
    }

    /**
     * For each cross NE of each ring, every other ring holding that NE is linked to it by level.
     * Pairs are met from both sides, but the relation sets absorb the repeats. The work grows with
     * rings squared times NEs, and the result depends on cross flags set by the earlier passes.
     */
    public static void buildRelationRing(List<RingBean> ringBeanList) {
        for (RingBean ringBean : ringBeanList) {
            for (Entry<String, Boolean> entry : ringBean.getRingNes().entrySet()) {
                if (entry.getValue()) {
                    for (RingBean tmpRingBean : ringBeanList) {
                        if (isRelationRing(entry.getKey(), ringBean.getRingName(), tmpRingBean)) {
                            setRingRelation(ringBean, tmpRingBean);
                        }
                    }
                }
            }
        }
    }

    /**
     * With RING_NE_COUNT_OPTION equal to 1, only non-cross NEs found in the cache are counted.
     * filledMap spans all rings, so an NE is counted only in the first ring processed that holds
     * it. For example, a non-cross NE in rings R1 and R2 counts 1 for R1 and 0 for R2. Any other
     * option counts every NE, cross ones included.
     */
    public void updateNeCount(List<RingBean> ringBeanList, String domainType) {
        String countNonCrossNEs = this.propertyMgr.getConfigValue("RING_NE_COUNT_OPTION", "0");
        logger.warn("[Commoninfo]: NE count option:{}", countNonCrossNEs);
        Map<String, Boolean> filledMap = new HashMap<>();
        Map<String, Map<String, NeBean>> cityNeBeanMap = CacheFacade.getInstance(domainType).getMapNeBean();
        for (RingBean ring : ringBeanList) {
            List<String> neList = new ArrayList<>();
            if (countNonCrossNEs.equals("1")) {
                if (ring.getRingNes() != null) {
                    for (Entry<String, Boolean> iterate : ring.getRingNes().entrySet()) {
                        String uuid = iterate.getKey();
                        if (!filledMap.containsKey(uuid)) {
                                 // An NE present in several city maps is still added once, because
                                 // filledMap is set at the first match and the key is the same.
                                 for (Map<String, NeBean> neBeanMap : cityNeBeanMap.values()) {
                                    NeBean ne = neBeanMap.get(uuid);
                                    if (ne != null) {
                                        if (ring.getRingNes().containsKey(ne.getUuid())) {
                                            if (!ring.getRingNes().get(ne.getUuid())) {
                                                filledMap.put(uuid, true);
                                                neList.add(uuid);
                                            }
                                        }
                                    }
                                }
                             
                            }                  
                       
                    }
                }
                ring.setNeCount(neList.size());
            } else {
                ring.setNeCount(ring.getRingNes().size());
            } 
        }
    }
}
