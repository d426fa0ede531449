/*
 * Builds a RingInfoByHand for one ring ID from two inventory queries. queryRingInfo reads the
 * "Ring" records that match the uuid and the IPRAN domain type, and the first match supplies the
 * ring's name and its comma-separated device ID list. queryNesInfo then fetches the "NE" records
 * for those IDs. The NE rows are returned with the column names in neAttrs. When the ring is
 * missing or has no devices, the method stops early and returns a partly filled object instead of
 * throwing.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.cloudsop.ringservice.model.RingInfoByHand;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.sysconfig.ring.iprancommon.CommonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class RingInventoryServiceImpl {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingInventoryServiceImpl.class);
    /**
     * These indices match the positions of showName (1) and ringAllDevIDList (3) in the property
     * string that queryRingInfo requests, so reordering that string means changing them too.
     */
    private static final int SHOWNAME_INDEX = 1;
    private static final int RINGALLDEVIDLIST_INDEX = 3;
    /**
     * Column names handed to callers beside the NE rows, listed in the same order as the property
     * string in queryNesInfo.
     */
    private final List<String> neAttrs = Arrays.asList("uuid", "showName", "commonuuid");

    public RingInfoByHand queryNeInfoByRingID(String ringId) {
        LOGGER.warn("start query nes info by ringId, ringId is {}", ringId);
        RingInfoByHand ring = new RingInfoByHand();
        Optional<List<String>> ringOption = queryRingInfo(ringId);

        // When no ring matches, the returned object has neither a ring ID nor a name set.
        if (!ringOption.isPresent()) {
            LOGGER.error("cant find ring by ringId {}", ringId);
            return ring;
        }

        List<String> ringInfo = ringOption.get();
        ring.setRingId(ringId);
        ring.setRingName(ringInfo.get(SHOWNAME_INDEX));

        String nesIdStr = ringInfo.get(RINGALLDEVIDLIST_INDEX);
        // The ring ID and name are already set here, but no NE attribute names or NE rows are
        // added.
        if (StringUtils.isEmpty(nesIdStr)) {
            LOGGER.error("neIds is empty, please check ring discover, ringID is {}", ringId);
            return ring;
        }

        // For example, "ne1,ne2" becomes ["ne1","ne2"], and that list is passed as the uuid filter
        // value for the NE query.
        List<List<String>> nesInfo = queryNesInfo(Arrays.asList(nesIdStr.split(",")));
        ring.setNeAttrNames(neAttrs);
        ring.setNes(nesInfo);
        return ring;
    }

    private static Optional<List<String>> queryRingInfo(String ringId) {
        String ringPros = "uuid,showName,ringAllDevList,ringAllDevIDList";
        Map<String, Object> ringFilter = new HashMap<>();
        ringFilter.put("uuid", ringId);
        ringFilter.put("domainType", "IPRAN");
        List<List<String>> ringInfos = CommonUtils.queryAllDataList("Ring", ringPros, ringFilter);
        // If several rows match, only the first one is used.
        return ringInfos.stream().findFirst();
    }

    private static List<List<String>> queryNesInfo(List<String> neIdList) {
        Map<String, Object> neFilter = new HashMap<>();
        String nePros = "uuid,showName,commonuuid";
        neFilter.put("uuid", neIdList);
        return CommonUtils.queryAllDataList("NE", nePros, neFilter);
    }
}
