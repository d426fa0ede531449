/*
 * Rewrites the ring membership recorded on NE inventory records. One path marks every NE listed on
 * a ring as off the ring; the other reconciles a ring's old and new member lists. Both look up
 * each NE's commonuuid through queryNeNameByNeId, build one NeRingBean per NE found, and send all
 * beans in a single batch update of NE inventory. NEs that the lookup does not return are skipped.
 */
package com.misara.srv.sysconfig.ring.ipranhandring;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.ringservice.model.RingBuidInfo;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.sysconfig.ring.common.NeRingBean;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.iprancommon.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;

public final class HandRingUpdateNeUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(HandRingUpdateNeUtil.class);

    private HandRingUpdateNeUtil() {

    }

    /**
     * mark all nes of the ring as not on ring
     *
     * @param ringId ring id
     * @throws ServiceException when updating the inventory fails
     */
    public static void deleteNeOnRing(String ringId) throws ServiceException {
        // Reads the ring's device list; ringAllDevIDList is a comma-separated string of NE ids
        // that is split below.
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("uuid", ringId);
        Map<String, Map<String, String>> rings = CommonUtils.queryAllInvs(
            "Ring", "uuid,ringAllDevIDList", filterMap);
        // An unknown ring leaves NE records untouched and returns without an exception.
        if (MapUtils.isEmpty(rings)) {
            LOGGER.error("query ring:{} info is empty,please check!", ringId);
            return;
        }
        Map<String, String> ring = rings.get(ringId);
        String[] neIds = ring.get("ringAllDevIDList").split(",");
        List<NeRingBean> neRingBeans = new ArrayList<>();
        String notNoRing = ResourceUtil.getMessage("NE_NOT_ON_RING");
        Map<String, Map<String, String>> nes = queryNeNameByNeId(Arrays.asList(neIds));
        for (String neId : neIds) {
            if (nes.get(neId) != null) {
                // Each NE that is found gets the localized not-on-ring status and an empty ring
                // name.
                neRingBeans.add(new NeRingBean(neId, nes.get(neId).get("commonuuid"), notNoRing, ""));
            } else {
                LOGGER.error("ne {} can't query informaiton", neId);
            }
        }
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "NE", "inv",
            neRingBeans);
    }

    /**
     * update the ring info of the nes of a ring
     *
     * @param ringBuidInfo ring params
     * @param dbNes ids of the nes currently stored for the ring
     * @throws ServiceException when updating the inventory fails
     */
    public static void updateNeInfo(RingBuidInfo ringBuidInfo, List<String> dbNes) throws ServiceException {
        // The union covers both old and new members, so one lookup fetches every NE that either
        // list names.
        Set<String> allNeIds = new HashSet<>(dbNes);
        allNeIds.addAll(ringBuidInfo.getNes());
        Map<String, Map<String, String>> nes = queryNeNameByNeId(new ArrayList<>(allNeIds));
        String neOnRing = ResourceUtil.getMessage("NE_ON_RING");
        String neNotOnRing = ResourceUtil.getMessage("NE_NOT_ON_RING");
        // This mutates the caller's list: afterwards dbNes holds only the NEs dropped from the
        // ring. Example: dbNes [A,B] and ring NEs [B,C] leave dbNes as [A], so A is marked off the
        // ring while B and C get on-ring status with the ring name.
        dbNes.removeIf(neId -> ringBuidInfo.getNes().contains(neId));
        List<NeRingBean> neRingBeans = allNeIds.stream().filter(nes::containsKey).map(neId -> {
            if (dbNes.contains(neId)) {
                return new NeRingBean(neId, nes.get(neId).get("commonuuid"), neNotOnRing, "");
            }
            return new NeRingBean(neId, nes.get(neId).get("commonuuid"), neOnRing,
                ringBuidInfo.getRingName());
        }).collect(Collectors.toList());
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY", "NE", "inv", neRingBeans);
    }

    private static Map<String, Map<String, String>> queryNeNameByNeId(List<String> neIds) {
        // An empty id list returns an empty map without querying inventory. Callers look up the
        // result by NE id and read commonuuid from each entry.
        if (CollectionUtils.isEmpty(neIds)) {
            return new HashMap<>();
        }
        Map<String, Object> filter = new HashMap<>();
        filter.put("uuid", neIds);
        String pros = "uuid,commonuuid,showName";
        return CommonUtils.queryAllInvs("NE", pros, filter);
    }
}
