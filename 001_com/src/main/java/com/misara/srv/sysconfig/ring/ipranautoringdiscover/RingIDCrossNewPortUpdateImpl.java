/*
 * Brings the ringID and crossNewPort columns of each IPInterface record in line with a list of
 * discovered rings. From the rings it builds a map of port uuid to ring uuid and a set of ports
 * flagged as cross. It then streams the cached IPInterface CSV files through a filter that keeps
 * only records needing a change, and sends one update bean per kept record in a single batch. The
 * CSV files must already be in FileCache. Records of manually built rings that are not on any
 * discovered ring are left untouched.
 */
package com.misara.srv.sysconfig.ring.ipranautoringdiscover;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.iprancommon.FileCache;
import com.misara.srv.sysconfig.ring.iprancommon.RingIDCrossNewPortBean;
import com.misara.srv.sysconfig.ring.nbi.InvFileFetcher;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * ring id and cross new port updater, update the ip interface's ring ID and cross new port
 *
 */
public final class RingIDCrossNewPortUpdateImpl {
    private RingIDCrossNewPortUpdateImpl() {}

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingIDCrossNewPortUpdateImpl.class);

    /**
     * update ip interface table's ringID and crossnewport
     */
    public static void updateIPInterface(List<RingBean> discoveredRings) throws ServiceException {
        Map<String, String> ipInterfaceID2RingID = new HashMap<>();
        Set<String> crossNewPorts = new HashSet<>();
        // The keys of each ring's port map are matched against the record uuid; if two rings list
        // the same key, the later ring's uuid wins in the map.
        discoveredRings.forEach(ring -> ring.getRingPorts().forEach((neID, cross) -> {
            if (cross) {
                crossNewPorts.add(neID);
            }
            ipInterfaceID2RingID.put(neID, ring.getUuid());
        }));
        LOGGER.warn("NO.IPInterface on ring is {}", ipInterfaceID2RingID.size());
        LOGGER.warn("NO.IPInterface & traffic measure point is {}", crossNewPorts.size());
        // IDs of manually built rings, used only to stop off-ring records of those rings from
        // being cleared.
        Set<String> handRingIds = CacheFacade.getInstance("IPRAN").getHandRingIds();

        Predicate<Map<String, String>> filtercondition = getIPInterfaceFilterCondition(ipInterfaceID2RingID, crossNewPorts, handRingIds);
        File[] ipIpinterfaceCsvs = FileCache.getInstance().getIpInterfaces();
        List<Map<String, String>> ipIpinterfaces =
                InvFileFetcher.getInstance().readCSVFiles(ipIpinterfaceCsvs, filtercondition::test);

        LOGGER.warn("total number of IPInterface that need update ringID or crossNewPort is {}", ipIpinterfaces.size());
        // Each kept record gets its mapped ring uuid, or an empty string when it is off-ring, so
        // off-ring records are cleared; for example, a record on no ring with ringID R9 ends with
        // both columns empty.
        List<RingIDCrossNewPortBean> ringIDCrossNewPortBeans = ipIpinterfaces.parallelStream()
                .map(
                    record ->
                        new RingIDCrossNewPortBean(record.get("uuid")
                            , record.get("commonuuid")
                            , Objects.toString(ipInterfaceID2RingID.get(record.get("uuid")), "")
                            , getCorrectCrossNewPortId(ipInterfaceID2RingID, crossNewPorts, record.get("uuid")))
                ).collect(Collectors.toList());
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY"
                , "IPInterface", "inv", ringIDCrossNewPortBeans);
        LOGGER.warn("finish IPInterface ringID and crossNewPort update!");
    }

    private static String getCorrectCrossNewPortId(Map<String, String> ipInterfaceID2RingID,
                                                   Set<String> crossNewPorts, String ipInterfaceID) {
        // A cross port's crossNewPort value is its own ring uuid, and any other port gets an empty
        // string.
        if (crossNewPorts.contains(ipInterfaceID)) {
            return ipInterfaceID2RingID.getOrDefault(ipInterfaceID, "");
        } else {
            return "";
        }
    }

    /**
     * For a port on ring R1 flagged cross, a record with ringID R1 and an empty crossNewPort fails
     * the cross check and is kept, then written as R1 and R1; with both columns already R1 it is
     * skipped. An off-ring record is kept only if either column is non-empty and its ringID is not
     * a manual ring.
     */
    private static Predicate<Map<String, String>> getIPInterfaceFilterCondition(Map<String, String> ipInterfaceID2RingID,
                                                        Set<String> crossNewPorts, Set<String> handRingIds) {
        // 1. filter related records to reduce no.
        // 2. find logic error
        // 3. find data abnormal err that will cause page view incorrect
        // 4. skip records that belong to manual rings

        // condition 1 and 3, contains ip interface uuid
        Predicate<Map<String, String>> ringIPInterfaceFiltercondition =
                record -> ipInterfaceID2RingID.containsKey(record.get("uuid"))
                        && (!ipInterfaceID2RingID.get(record.get("uuid")).equals(record.get("ringID"))
                        || !isSameCrossNewPortID(crossNewPorts, record.get("uuid"), record,
                        ipInterfaceID2RingID.get(record.get("uuid")))
        );
        // condition 2, dont contains ip interface uuid
        Predicate<Map<String, String>> ipInterfaceNotOnRingFilterCondition =
                record -> !ipInterfaceID2RingID.containsKey(record.get("uuid"))
                        // 4. skip records of manual rings
                        && !handRingIds.contains(record.get("ringID"))
                        && (StringUtils.isNotEmpty(record.get("ringID")) || StringUtils.isNotEmpty(record.get("crossNewPort"))
                        );
        return ringIPInterfaceFiltercondition.or(ipInterfaceNotOnRingFilterCondition);
    }

    private static boolean isSameCrossNewPortID(Set<String> crossNewPorts, String ipInterfaceID,
                                                Map<String, String> record, String ringID) {
        // A null crossNewPort counts as different from empty here, so such a record is kept and
        // rewritten.
        if (!crossNewPorts.contains(ipInterfaceID)) {
            return "".equals(record.get("crossNewPort"));
        } else {
            return ringID.equals(record.get("crossNewPort"));
        }
    }
}
