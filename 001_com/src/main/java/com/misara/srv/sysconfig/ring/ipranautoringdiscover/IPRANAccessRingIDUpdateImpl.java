package com.misara.srv.sysconfig.ring.ipranautoringdiscover;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.iprancommon.AccessRingIDBean;
import com.misara.srv.sysconfig.ring.iprancommon.FileCache;
import com.misara.srv.sysconfig.ring.nbi.InvFileFetcher;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
     * Update access ring iD to IP interface Table
     *
     */
    public final class IPRANAccessRingIDUpdateImpl {
    private IPRANAccessRingIDUpdateImpl() {}

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(IPRANAccessRingIDUpdateImpl.class);

    /**
     * update access ring id to IPInterface table
     */
    public static void updateAccessRingID(List<RingBean> discoveredRings) throws ServiceException {
        Map<String, String> neId2RingId = new HashMap<>();
        // Only CSG rings give access ring IDs. A NE on several CSG rings keeps the uuid of the
        // last ring.
        discoveredRings.stream().filter(ring -> "CSG".equals(ring.getRingInnerType()))
                .forEach(ringBean -> ringBean.getCsgNes().forEach(neId -> {
                    String s = neId2RingId.put(neId, ringBean.getUuid());
                }));
        LOGGER.warn("csg ne number is {}", neId2RingId.size());

        // Devices of manual rings are skipped by the dirty-data filter, so their access ring IDs
        // stay as stored.
        Set<String> handRingAllDevIds = CacheFacade.getInstance("IPRAN").getHandRingDevIds();

        // filter device equal the check ne id on ring
        Predicate<Map<String, String>> filter = getRecordFilterCondition(neId2RingId, handRingAllDevIds);
        File[] ipIpinterfaceCsvs = FileCache.getInstance().getIpInterfaces();
        List<Map<String, String>> invs = InvFileFetcher.getInstance().readCSVFiles(ipIpinterfaceCsvs, filter::test);

        // Every row here is one that must change. The value is computed again per row rather than
        // taken from the filter.
        List<AccessRingIDBean> ports2DB = invs.stream().map(record -> new AccessRingIDBean(
                record.get("uuid"), record.get("uuid"), record.get("commonuuid"),
                getAccessRingID(neId2RingId, record))
        ).collect(Collectors.toList());
        LOGGER.warn("need update port number is {}", ports2DB.size());
        SQMInventoryUtils.batchOperateInventoryData("update", "ANLY",
                "IPInterface", "inv", ports2DB);
    }

    private static Predicate<Map<String, String>> getRecordFilterCondition(Map<String, String> neId2RingId,
                                                                           Set<String> handRingAllDevIds) {
        // 1. filter related records to reduce no.
        // 2. find logic error, just check the access ring ID
        // 3. find data abnormal err that will cause page view incorrect, just check the access ring ID

        /**
         * condition 1 and 3, contains ip interface uuid, for UNI port update
         */
        Predicate<Map<String, String>> filterUNIPort = item -> neId2RingId.containsKey(item.get("devID"))
                && "UNI".equals(item.get("serviceRole"))
                && !Objects.toString(item.get("accessRingID"), "").equals(neId2RingId.get(item.get("devID")));

        /**
         * condition 1 and 3, contains ip interface uuid, for NNI port update
         */
        Predicate<Map<String, String>> filterNNIPort = item -> neId2RingId.containsKey(item.get("devID"))
                && !"UNI".equals(item.get("serviceRole"))
                && StringUtils.isNotBlank(item.get("accessRingID"));

        /**
         * condition 2, don't contains device id
         */
        Predicate<Map<String, String>> dirtyDataFilter = item -> !neId2RingId.containsKey(item.get("devID"))
                && !handRingAllDevIds.contains(item.get("devID")) && StringUtils.isNotBlank(item.get("accessRingID"));
        // A row is selected in three cases. A UNI port on a CSG NE is selected when its stored
        // accessRingID differs. A non-UNI port on such a NE is selected when it still carries one.
        // A port of any other device outside manual rings is selected when it carries one.
        return filterUNIPort.or(filterNNIPort).or(dirtyDataFilter);
    }

    private static String getAccessRingID(Map<String, String> neId2RingId, Map<String, String> record) {
        // Only UNI ports keep an access ring ID. NNI ports, and ports with a null serviceRole, are
        // set to "".
        if (!"UNI".equals(record.get("serviceRole"))) {
            return "";
        }
        // A devID that is not on a CSG ring gives "", which clears dirty data.
        return Objects.toString(neId2RingId.get(record.get("devID")), "");
    }
}
