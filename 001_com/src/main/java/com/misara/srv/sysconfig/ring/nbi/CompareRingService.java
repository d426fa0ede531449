/*
 * Reconciles a freshly discovered list of rings against the IPRAN rings stored in inventory and
 * sorts them into three caller-supplied lists: rings to add, rings to update, and UUIDs of rings
 * to delete. Stored rings are first narrowed to those whose build type is not 1 and whose
 * city-resource flag is 0. They are then matched to new rings by name, ring type and a hyphen-free
 * UUID. A second pass reads IP-interface CSV records and lets an unmatched new ring take over a
 * to-be-deleted ring's identity when its active ports equal that ring's cross-new ports. Results
 * are appended to the output lists and never cleared.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.InventoryRingBean;
import com.misara.srv.sysconfig.ring.common.RingDataStore;
import com.misara.srv.sysconfig.ring.iprancommon.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class CompareRingService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CompareRingService.class);

    public void compareRing(List<RingBean> newRingList, List<String> delRingUuidList,
        List<RingBean> updateRingList, List<RingBean> addRingList) throws ServiceException {
        // The copy lets the matching loops remove entries through iterators without changing the
        // caller's list.
        newRingList = new LinkedList<RingBean>(newRingList);
        LOGGER.warn("[Commoninfo]: Compare ring begin");
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put("domainType", "IPRAN");
        List<InventoryRingBean> allRingInvList =
            RingSrvUtils.queryInventoryBeanList("Ring", null, filterMap, InventoryRingBean.class);
        LOGGER.warn("total db ring number is {}", allRingInvList.size());
        // Only the rings left after this filter feed the name, alias and resource-ID maps built
        // below.
        allRingInvList.removeIf(invRingBean -> invRingBean != null && 1 == invRingBean.getRingBuildType());
        LOGGER.warn("total auto ring number is {}", allRingInvList.size());

        Map<String, String> allRingShowName = new HashMap<>();
        Map<String, String> allRingAliasName = new HashMap<>();
        Map<String, String> allDsrcResID = new HashMap<>();
        // These UUID-keyed maps are needed later, when an added ring inherits a deleted ring's
        // show name, alias and resource ID.
        setRecord(allRingInvList, allRingShowName, allRingAliasName, allDsrcResID);

        List<InventoryRingBean> invRingList = getInvRingBeans(allRingInvList);
        // With no comparable stored rings, every new ring is an addition, nothing is updated or
        // deleted, and the cross-new-port pass is skipped.
        if (invRingList.isEmpty()) {
            addRingList.addAll(newRingList);
            return;
        }
        LOGGER.warn("[Commoninfo]: Number of rings in DB:{}", invRingList.size());
        // A matched ring is removed from both newRingList and invRingList, so afterwards each list
        // holds only its unmatched rings.
        updateRingList(updateRingList, newRingList, invRingList);

        // Leftover new rings become additions, and leftover stored rings become deletions.
        addRingList.addAll(newRingList);
        for (InventoryRingBean dbRing : invRingList) {
            delRingUuidList.add(dbRing.getUuid());
        }
        invRingList.clear();
        // These counts are logged before setUpdateRing, which can still move rings from add to
        // update and drop UUIDs from the delete list.
        LOGGER.warn("[Commoninfo]: To Add:{}, To delete:{},  To update:{}", addRingList.size(),
            delRingUuidList.size(), updateRingList.size());

        RingDataStore ringStore = new RingDataStore(delRingUuidList, updateRingList, addRingList, null);

        setUpdateRing(ringStore, allRingShowName, allRingAliasName, allDsrcResID);
    }

    /**
     * For each added ring, collects the ports flagged true and compares them as a set with the
     * non-empty uuid values of a deleted ring's interface records. Example: ports {A=true, B=true,
     * C=false} give {A, B}, and records for ring R with uuids B and A give {B, A}. Equal sizes
     * plus containsAll mean a match. The added ring then gets R's show name, alias, resource ID
     * and UUID, moves to the update list, and R is no longer deleted. The first matching ring
     * wins.
     */
    private void setUpdateRing(RingDataStore ringStore, Map<String, String> allRingShowName, Map<String, String> allRingAliasName, Map<String, String> allDsrcResID) {
        List<String> delRingUuidList = ringStore.getDeletedRings();
        List<RingBean> updateRingList = ringStore.getUpdatedRings();
        List<RingBean> addRingList = ringStore.getAddedRings();

        // Keeps only records that have both a ring ID and a cross-new port and that belong to a
        // ring on the delete list.
        Predicate<Map<String, String>> iFPredict = record -> StringUtils.isNotEmpty(record.get("ringID")) && StringUtils.isNotEmpty(record.get("crossNewPort")) && delRingUuidList.contains(record.get("ringID"));
        File[] ipInterfaceCsv = FileCache.getInstance().getIpInterfaces();
        List<Map<String, String>> ipInterfaces = InvFileFetcher.getInstance().readCSVFiles(ipInterfaceCsv, iFPredict::test);
        Map<String, List<Map<String, String>>> ring2CrossNewPorts = ipInterfaces.stream()
                .collect(Collectors.groupingBy(ipInterface -> ipInterface.get("ringID")));

        Iterator<RingBean> addRingIterator = addRingList.iterator();
        // Each takeover records a mapping from the old show name to the discovered name in this
        // IPRAN cache map.
        Map<String, String> dbRingName2NewName =
            CacheFacade.getInstance("IPRAN").getDbRingName2newName();
        while (addRingIterator.hasNext()) {
            RingBean addRing = addRingIterator.next();

            // an added ring whose ports equal a deleted ring's cross-new ports takes over that ring's identity
            Set<String> ports = addRing.getRingPorts().entrySet().stream()
                    .filter(Map.Entry::getValue).map(Map.Entry::getKey).collect(Collectors.toSet());
            for (Map.Entry<String, List<Map<String, String>>> ring2CrossNewPort : ring2CrossNewPorts.entrySet()) {
                Set<String> crossNewPorts = ring2CrossNewPort.getValue().stream().map(item -> item.get("uuid")).filter(StringUtils::isNotEmpty).collect(Collectors.toSet());
                if (ports.size() == crossNewPorts.size() && ports.containsAll(crossNewPorts)) {
                    // The mapping is stored before setRingName overwrites the discovered name it
                    // needs.
                    dbRingName2NewName.put(allRingShowName.get(ring2CrossNewPort.getKey()), addRing.getRingName());
                    addRing.setRingName(allRingShowName.get(ring2CrossNewPort.getKey()));
                    addRing.setAliasName(allRingAliasName.get(ring2CrossNewPort.getKey()));
                    addRing.setDsrcResID(allDsrcResID.get(ring2CrossNewPort.getKey()));
                    addRing.setUuid(ring2CrossNewPort.getKey());
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // addRingList is being walked.
                    addRingIterator.remove();
                    delRingUuidList.remove(ring2CrossNewPort.getKey());
                    updateRingList.add(addRing);
                    break;
                }
            }
        }
    }

    /**
     * Indexes show name, alias and resource ID by ring UUID; an empty list leaves all three maps
     * empty.
     */
    private void setRecord(List<InventoryRingBean> dbRings, Map<String, String> allRingShowName, Map<String, String> allRingAliasName,
                           Map<String, String> allDsrcResID) {
        if (dbRings.isEmpty()) {
            return;
        }

        for (InventoryRingBean dbRing : dbRings) {
            allRingShowName.put(dbRing.getUuid(), dbRing.getShowName());
            allRingAliasName.put(dbRing.getUuid(), dbRing.getAliasName());
            allDsrcResID.put(dbRing.getUuid(), dbRing.getDsrcResID());
        }
    }

    /**
     * Keeps only rings whose domain type is IPRAN and whose city-resource flag is 0.
     */
    private List<InventoryRingBean> getInvRingBeans(List<InventoryRingBean> allRingInvList) {
        List<InventoryRingBean> invRingList = new ArrayList<InventoryRingBean>();
        for (InventoryRingBean ringBean : allRingInvList) {
            if (ringBean.getDomainType().equals("IPRAN") && ringBean.getIsCityResource() == 0) {
                invRingList.add(ringBean);
            }
        }
        return invRingList;
    }

    /**
     * Pairs new and stored rings. A match needs the name to equal the show name, the ring types to
     * be equal, and the stored UUID to contain no hyphen. The new ring takes the stored UUID,
     * takes the stored bandwidth when it has L2 link IDs, and takes the stored alias when one
     * exists. Each stored ring pairs with at most one new ring because both are removed on a
     * match.
     */
    private void updateRingList(List<RingBean> updateRingList, List<RingBean> ringList,
                                List<InventoryRingBean> invRingList) {
        Iterator<RingBean> newIterator = ringList.iterator();
        while (newIterator.hasNext()) {
            RingBean ringBean = newIterator.next();
            Iterator<InventoryRingBean> dbIterator = invRingList.iterator();
            while (dbIterator.hasNext()) {
                InventoryRingBean dbRing = dbIterator.next();
                if (ringBean.getRingName().equals(dbRing.getShowName()) && !dbRing.getUuid().contains("-")
                        && ringBean.getRingType().equals(dbRing.getRingType())) {
                    ringBean.setUuid(dbRing.getUuid());
                    if (null != ringBean.getL2linkIds()) {
                        ringBean.setBindWidth(dbRing.getBandwidth());
                    }
                    if (null != dbRing.getAliasName()) {
                        ringBean.setAliasName(dbRing.getAliasName());
                    }
                    updateRingList.add(ringBean);
                    newIterator.remove();
                    dbIterator.remove();

                    // Moves on to the next new ring, since this one is already paired.
                    break;
                }
            }
        }
    }
}
