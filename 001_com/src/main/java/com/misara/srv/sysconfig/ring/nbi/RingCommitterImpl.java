/*
 * Commits discovered IPRAN rings from the "IPRAN" CacheFacade instance into inventory. It prepares
 * the CSV files and writes NE records, then compares the discovered rings with the stored ones. It
 * deletes, adds and updates rings, together with their IP link, NE, ring-ring and L2 link
 * relations, and then sends a Kafka message. commitUpgradeRing wraps IPRAN discovery and its
 * commit, then PTN discovery, in an upgrade flag held in the ringUpgrade field; commitRing reads
 * that flag to rewrite its add list. Steps run in a fixed order: rings are added before the Ring
 * inventory is re-queried, because the relation and access-ring steps work from the stored ring
 * records.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.nce.inv.business.kafka.producer.KafkaProducer;
import com.huawei.nce.ring.model.dto.InvDataMsg;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.UUIDUtils;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeLevelStrategy;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.sdk.idgen.IDGenerate;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.AllInventoryRelationInfo;
import com.misara.srv.sysconfig.ring.common.InvSapPortBean;
import com.misara.srv.sysconfig.ring.common.InventoryLinkBean;
import com.misara.srv.sysconfig.ring.common.InventoryLinkRelation;
import com.misara.srv.sysconfig.ring.common.InventoryRingBean;
import com.misara.srv.sysconfig.ring.common.IpranUpdateBandWidth;
import com.misara.srv.sysconfig.ring.common.NeRingBean;
import com.misara.srv.sysconfig.ring.common.RingCommonFunc;
import com.misara.srv.sysconfig.ring.common.RingCommonFuncUtils;
import com.misara.srv.sysconfig.ring.common.RingCommonTools;
import com.misara.srv.sysconfig.ring.common.SQMInvUtils;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.ipranautoringdiscover.CsvFilePrepareImpl;
import com.misara.srv.sysconfig.ring.ipranautoringdiscover.IPRANAccessRingIDUpdateImpl;
import com.misara.srv.sysconfig.ring.ipranautoringdiscover.RingIDCrossNewPortUpdateImpl;
import com.misara.srv.sysconfig.ring.iprancommon.FileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class RingCommitterImpl implements IRingCommitter {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingCommitterImpl.class);

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Log template reused at several checkpoints in the commit to log the size of the discovered
     * ring list.
     */
    private static final String COMMONINFORINGLIST = "[Commoninfo]: ringList:{}";

    /**
     * Column keys read from each IP interface CSV row in addNewAllRing; UUID also names the column
     * the CSV filter matches on.
     */
    private static final String DEVID = "devID";

    private static final String IPINTERFACE = "IPInterface";

    private static final String IFSPEED = "ifSpeed";

    private static final String SHOWNAME = "showName";

    private static final String UUID = "uuid";

    /**
     * Action names and data-type tags for the batch inventory calls: INV is used for Ring, NE and
     * IPLink records, RELATION for relation records.
     */
    private static final String ADD = "add";

    private static final String ANLY = "ANLY";

    private static final String INV = "inv";

    private static final String RELATION = "relation";

    private static final String UPDATE = "update";

    private static final String DEL = "delete";

    /**
     * Not injected: it stays null until commitUpgradeRing first runs, which is why isUpgradeStatus
     * checks for null. Each upgrade call replaces it, and it stays on the instance between calls.
     */
    private RingMgrUpgradeImpl ringUpgrade;

    @Autowired
    private PTNRingDiscoverImpl ptnRingDiscover;

    @Autowired
    private IPRANRingDiscoverImpl ipranRingDiscover;

    @Autowired
    private CompareRingService compareRing;

    @Autowired
    private IpranUpdateBandWidth ipranUpdateBandWidth;

    @Autowired
    private KafkaProducer kafkaProducer;

    /**
     * commit upgrade ring
     *
     * @param ringMap strategy
     * @return obj
     * @throws ServiceException ex
     */
    @Override
    public String commitUpgradeRing(Map<String, String> ringMap) throws ServiceException {
        // A fresh upgrade helper is built from the given map on every call, so strategies from an
        // earlier upgrade are not reused.
        ringUpgrade = new RingMgrUpgradeImpl(ringMap);
        ringUpgrade.setUpgrade(true);
        try {
            // IPRAN discovery runs first and calls commitRing itself while the flag is true, so
            // its added rings pass through handleRingUpgrade.
            discoverIPRANRing();
            discoverPTNRing();
        } finally {
            // Reset after PTN discovery, or when either discovery throws, so later direct calls to
            // commitRing skip upgrade handling.
            ringUpgrade.setUpgrade(false);
        }
        // An empty string is returned whenever both discoveries finish; a ServiceException from
        // either one propagates to the caller instead.
        return "";
    }

    private void discoverIPRANRing() throws ServiceException {
        // Both strategies come from the upgrade map. NE levels are generated before ring
        // discovery, which fills the IPRAN cache that commitRing then reads.
        DiscoverStrategy discoverStrategy = ringUpgrade.getDiscoverStrategy();
        NeLevelStrategy strategy = ringUpgrade.getNeStrategy();
        ipranRingDiscover.generateNeLevel(strategy);
        ipranRingDiscover.discoverRing(discoverStrategy);
        commitRing();
    }

    private void discoverPTNRing() throws ServiceException {
        // The three PTN calls run in the order init, run, finalize, and their results are not
        // committed by this class.
        ptnRingDiscover.initL2LinkRingAlgo();
        ptnRingDiscover.doL2LinkRingAlgo();
        ptnRingDiscover.finalizeL2LinkRingAlgo();
    }

    /**
     * Compares the discovered IPRAN rings with the inventory and deletes, adds or updates them.
     *
     * @return result a result
     */
    @Override
    public String commitRing() {
        // The result starts at 1 (success) and is set to 0 on any handled failure; it is returned
        // as a JSON string built through a Jackson tree.
        RspResult result = new RspResult();
        result.setResult(1);
        try {
            boolean loadInterface = CsvFilePrepareImpl.prepareCsvFile();
            // If the CSV files cannot be prepared, 0 is returned at once; the finally block still
            // clears the domain cache and the CSV files.
            if (!loadInterface) {
                result.setResult(0);
                return OBJECT_MAPPER.valueToTree(result).toString();
            }
            // NE records are written before the comparison; saveNeInfo2DB also empties the cached
            // NE ring list.
            saveNeInfo2DB();

            List<RingBean> ringList = CacheFacade.getInstance("IPRAN").getRingBeanList();
            LOGGER.warn("the number of discovered ring is {}", ringList.size());
            List<String> delRingUuidList = new ArrayList<>();
            List<RingBean> updateRingList = new ArrayList<>();
            List<RingBean> addRingList = new ArrayList<>();
            // compareRing fills the three empty lists in place: uuids of rings to delete, rings to
            // update and rings to add.
            compareRing.compareRing(ringList, delRingUuidList, updateRingList, addRingList);
            // The data source id is set on every ring in ringList after the comparison and before
            // any ring is written.
            ringList.forEach(ring -> ring.setDsrcID("U2000Custom"));

            // When there is nothing to delete, update or add, success is returned without writing
            // anything, and the finally block still runs.
            if (delRingUuidList.isEmpty() && updateRingList.isEmpty() && addRingList.isEmpty()) {
                LOGGER.warn("[NULL], No IPRAN  Ring to add,delete or update ");
                return OBJECT_MAPPER.valueToTree(result).toString();
            }
            LOGGER.warn("[Commoninfo]: start delRing:{}", delRingUuidList.size());
            // Deletion runs before addition. The uuid list is cleared afterwards because it is not
            // needed again.
            delRing(delRingUuidList);
            delRingUuidList.clear();

            LOGGER.warn(RingCommitterImpl.COMMONINFORINGLIST, ringList.size());
            // Only in upgrade mode is the add list replaced by what handleRingUpgrade returns.
            if (isUpgradeStatus()) {
                addRingList = ringUpgrade.handleRingUpgrade(addRingList);
            }
            LOGGER.warn("[Commoninfo]: start addNewAllRing {}", addRingList.size());
            // The returned list is ignored. The following query re-reads every stored Ring, so the
            // relation steps work from the stored records, including the new rings' generated
            // uuids.
            addNewAllRing(addRingList);
            LOGGER.warn(RingCommitterImpl.COMMONINFORINGLIST, ringList.size());
            // If this query fails, the later relation and update steps are skipped.
            List<InventoryRingBean> newInvRingBeanList = new ArrayList<>();
            try {
                // On failure the result is set to 0 and the exception is rethrown; the outer catch
                // logs it and skips relations, updates and the Kafka message.
                newInvRingBeanList = RingSrvUtils.queryInventoryBeanList("Ring",
                        null, null, InventoryRingBean.class);
                LOGGER.warn("end queryRawList Ring：{}", newInvRingBeanList.size());
            } catch (ServiceException exp) {
                LOGGER.error("[ServiceException]: ServiceException in querying ring from inventory DB {}",
                        exp.getMessage());
                result.setResult(0);
                throw exp;
            }
            // Relation writing, ring updates, bandwidth and access ring ids all run inside
            // updateRingObj, which handles some of its own failures.
            updateRingObj(ringList, updateRingList, addRingList, newInvRingBeanList);
            result.setResult(1);
            // Reached only when no ServiceException or IllegalArgumentException was thrown
            // earlier; other runtime exceptions pass through after the finally block.
            sendKafka();
        } catch (ServiceException | IllegalArgumentException e) {
            LOGGER.error("commitRing failed", e);
            result.setResult(0);
        } finally {
            // Runs on every exit path, including the early returns, so cached ring data and the IP
            // interface CSV files never outlive one commit.
            CacheFacade.getInstance("IPRAN").clearDomainCache();
            InvFileFetcher.getInstance().clearCsvFiles(FileCache.getInstance().getIpInterfaces());
        }
        return OBJECT_MAPPER.valueToTree(result).toString();
    }

    private void sendKafka() {
        LOGGER.warn("start send msg to trafficInv");
        // Builds one "add" message for class ANLY.Ring with a new task id and the current time.
        // Its object list holds a single fixed map, not the committed rings.
        InvDataMsg invDataMsg = new InvDataMsg();
        invDataMsg.setAction("add");
        invDataMsg.setChangeTime(System.currentTimeMillis());
        invDataMsg.setClassName("ANLY.Ring");
        invDataMsg.setTaskID(UUIDUtils.createUuid());
        List<Map<String, Object>> objList = Lists.newArrayListWithExpectedSize(1);
        objList.add(ImmutableMap.of("showName", "mock", "commonuuid", "123"));
        invDataMsg.setObjList(objList);
        kafkaProducer.send(invDataMsg);
        LOGGER.warn("send kafka success");
    }

    private void saveNeInfo2DB() throws ServiceException {
        // NEs that lie on rings come from the cache. Every NE id in neId2commonuuid that none of
        // them carries is appended with the localized NE_NOT_ON_RING label; for example, map keys
        // A, B, C and ring beans for A add beans for B and C. All of them are then written with
        // UPDATE.
        List<NeRingBean> neRingBeans = CacheFacade.getInstance("IPRAN").getNeRingBeanList();
        String notOnRing = ResourceUtil.getMessage("NE_NOT_ON_RING");
        // Beans with a null uuid are left out of the set, so they cannot hide a map entry.
        Set<String> neAtRingIdSet = neRingBeans.stream().filter(ne -> null != ne.getUuid())
                .map(NeRingBean::getUuid).collect(Collectors.toSet());
        Map<String, String> neId2commonuuid = CacheFacade.getInstance("IPRAN")
                .getNeId2commonuuid();
        // Collectors.toMap cannot meet duplicate keys here, because the entries come from a map.
        Map<String, String> neNotOnRing = neId2commonuuid.entrySet().stream()
                .filter(entry -> !neAtRingIdSet.contains(entry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        neNotOnRing.forEach((key, value) -> neRingBeans.add(new NeRingBean(key, value, notOnRing, "")));
        SQMInventoryUtils.batchOperateInventoryData(UPDATE, ANLY,
                "NE", INV, neRingBeans);
        // Clears the cached list after the write. The appended beans went into that same returned
        // list, so they are cleared with it.
        CacheFacade.getInstance("IPRAN").getNeRingBeanList().clear();
    }

    /**
     * Re-reads the stored IPRAN rings and copies their uuids onto the discovered rings. It then
     * clears the NE and link caches and updates IP interfaces and access ring ids. A
     * ServiceException is logged and swallowed, so commitRing can still report 1.
     */
    private void updateAccessRingID(List<RingBean> ringList) {
        try {
            LOGGER.warn("[Commoninfo]: ringList: {}", ringList.size());
            List<InventoryRingBean> latestRings = SQMInvUtils.queryRingInventory("Ring",
                    "IPRAN");
            LOGGER.warn("[Commoninfo]: latestRings :{}", latestRings.size());
            RingCommonTools.updateUuids(ringList, latestRings);
            LOGGER.warn("[Commoninfo]: end get lastRings:{}", latestRings.size());
            latestRings.clear();

            CacheFacade.getInstance("IPRAN").getNeBeanList().clear();
            CacheFacade.getInstance("IPRAN").getIpRanL2linkInvList().clear();
            CacheFacade.getInstance("IPRAN").getIpRanlinkInvList().clear();

            RingIDCrossNewPortUpdateImpl.updateIPInterface(ringList);
            LOGGER.warn("[Commoninfo]: begin update AccessRingIDs:{}", ringList.size());
            IPRANAccessRingIDUpdateImpl.updateAccessRingID(ringList);
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: updateRingAcessPorts failed", e);
        }
    }

    /**
     * Clears six cached IPRAN collections after the update steps; the ring list is only used for
     * logging.
     */
    private void clearCache(List<RingBean> ringList) {
        LOGGER.warn("[Commoninfo]: ringList: {}", ringList.size());
        CacheFacade.getInstance("IPRAN").getNeBeanList().clear();
        CacheFacade.getInstance("IPRAN").getMapNeBean().clear();
        CacheFacade.getInstance("IPRAN").getLink2ring().clear();
        CacheFacade.getInstance("IPRAN").getPort2ring().clear();
        CacheFacade.getInstance("IPRAN").getCityEthPortMap().clear();
        CacheFacade.getInstance("IPRAN").getIpRanLinkSet().clear();
    }

    /**
     * Fixes the ANLY argument so the update path passes only action, resource type, data type and
     * records.
     */
    private <T> void batchOperateInventoryData(String action, String resType, String dataType, Collection<T> datas)
            throws ServiceException {
        SQMInventoryUtils.batchOperateInventoryData(action, ANLY, resType, dataType,
                datas);
    }

    /**
     * False before any upgrade call, and false again after commitUpgradeRing's finally; true only
     * while an upgrade discovery is running.
     */
    private boolean isUpgradeStatus() {
        return ringUpgrade != null && ringUpgrade.getUpgrade();
    }

    /**
     * Adds relations for the new rings first, then updates changed rings. Both run inside a try
     * that logs and swallows a ServiceException. Bandwidth, access ring ids and cache clearing run
     * either way, so they also run when the relation writes failed.
     */
    private void updateRingObj(List<RingBean> ringList, List<RingBean> updateRingList, List<RingBean> addRingList,
                               List<InventoryRingBean> newInvRingBeanList) throws ServiceException {
        try {
            LOGGER.warn("[Commoninfo]: commitRing, updateAllRing2Obj begin:{}", newInvRingBeanList.size());
            addAllRingObj(addRingList, newInvRingBeanList);
            addRingList.clear();

            LOGGER.warn(RingCommitterImpl.COMMONINFORINGLIST, ringList.size());
            if (!CollectionUtils.isEmpty(updateRingList)) {
                updateRingObj(updateRingList, newInvRingBeanList);
            }
            // Cleared only after the update step, because handleNeUpdateRelation reads this map to
            // fill the source resid of new NE relations.
            CacheFacade.getInstance("IPRAN").getNeId2commonuuid().clear();
            newInvRingBeanList.clear();
            LOGGER.warn(RingCommitterImpl.COMMONINFORINGLIST, ringList.size());
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: commitRing, updateRing: {}", e.getMessage());
        }
        LOGGER.warn("[Commoninfo]: begin updateRingBandwidth: {}", updateRingList.size());
        // Bandwidth is updated for the whole update list before that list is cleared.
        ipranUpdateBandWidth.updateIpranRingBandwidth(updateRingList);
        updateRingList.clear();
        LOGGER.warn(RingCommitterImpl.COMMONINFORINGLIST, ringList.size());
        // Runs after all inventory writes, so its Ring re-query sees both the added and the
        // updated rings.
        updateAccessRingID(ringList);
        clearCache(ringList);
    }

    /**
     * Builds the stored relation data for the rings being updated. It groups ring-ring relations
     * by source uuid, L2 relations by destination uuid and IP links by ring id. For each ring it
     * collects the IP links, NE, ring and L2 relations to write, then writes the ring attributes
     * and the seven batches.
     */
    private void updateRingObj(List<RingBean> updateRingList, List<InventoryRingBean> dbRingBeanList)
            throws ServiceException {
        List<String> ringIds = updateRingList.stream().map(RingBean::getUuid).collect(Collectors.toList());
        AllInventoryRelationInfo allInventoryRelationInfo = new AllInventoryRelationInfo();
        RingCommonTools.handleAllRelationInfoUPDATE(updateRingList, dbRingBeanList, allInventoryRelationInfo, ringIds);

        Map<String, List<InventoryLinkRelation>> relationRingMap = allInventoryRelationInfo.getRelationRingList()
                .stream().collect(Collectors.groupingBy(InventoryLinkRelation::getSrcUuid, Collectors.toList()));
        Map<String, List<InventoryLinkRelation>> relationL2LinkMap = allInventoryRelationInfo.getRelationL2List()
                .stream().collect(Collectors.groupingBy(InventoryLinkRelation::getDstUuid, Collectors.toList()));
        Map<String, List<InventoryLinkBean>> ringId2IPLinks = allInventoryRelationInfo.getIpLinkList().stream()
                .collect(Collectors.groupingBy(InventoryLinkBean::getRingID, Collectors.toList()));
        List<InventoryLinkBean> updateIPLinks = new ArrayList<>();
        List<InventoryLinkRelation> addRingRelationList = new ArrayList<>();
        List<InventoryLinkRelation> delRingRelations = new ArrayList<>();
        List<InventoryLinkRelation> addL2LinkRelations = new ArrayList<>();
        List<InventoryLinkRelation> delL2LinkRelations = new ArrayList<>();
        List<InventoryLinkRelation> addNeRelations = new ArrayList<>();
        List<InventoryLinkRelation> delNeRelations = new ArrayList<>();
        for (RingBean ringBean : updateRingList) {
            InventoryRingBean dbRing = RingCommonFuncUtils.getRingBeanByRingName(ringBean.getRingName(), dbRingBeanList);
            // A ring with no stored record of the same name gets no link or relation changes;
            // handleUpdateRing still sees it and logs it through checkRingChange.
            if (dbRing == null) {
                continue;
            }

            // Only this ring's IP links are passed in; a ring without any gets an empty list.
            updateIPLinks.addAll(RingCommonFunc.getUpdateLinkList(ringBean,
                    ringId2IPLinks.getOrDefault(ringBean.getUuid(), new ArrayList<>())));

            List<InventoryLinkRelation> mdfRelationtList = relationL2LinkMap.getOrDefault(ringBean.getUuid(),
                    Collections.emptyList());
            // handleUpdateRelationList empties the list it receives. A list found in
            // relationRingMap is therefore emptied inside the map, while a missing key gets a
            // fresh list and leaves the map unchanged.
            handleUpdateRelationList(ringBean, dbRingBeanList, relationRingMap.getOrDefault(ringBean.getUuid(),
                    new ArrayList<>()), delRingRelations, addRingRelationList);

            RingCommitterUtil.handleUpdateL2LinkRelationList(ringBean, dbRing,
                    mdfRelationtList, delL2LinkRelations, addL2LinkRelations);

            // NE relations grouped by the ring they point to
            Map<String, List<InventoryLinkRelation>> neID2RingRelations = allInventoryRelationInfo.getRelationNeList()
                    .stream().collect(Collectors.groupingBy(InventoryLinkRelation::getDstUuid, Collectors.toList()));
            List<InventoryLinkRelation> relations = neID2RingRelations.getOrDefault(ringBean.getUuid(),
                    new ArrayList<>());
            handleNeUpdateRelation(ringBean, dbRing, relations, addNeRelations, delNeRelations);
        }
        // Ring attributes are written before the link and relation batches.
        handleUpdateRing(updateRingList, dbRingBeanList);
        LOGGER.warn("the number of IPLink that need update is {}", updateIPLinks.size());
        batchOperateInventoryData(UPDATE, "IPLink", INV, updateIPLinks);
        // Batches go NE, Ring, then L2Link, and within each type deletions are sent before
        // additions.
        batchOperateInventoryData(DEL, "NE", RELATION, delNeRelations);
        batchOperateInventoryData(ADD, "NE", RELATION, addNeRelations);
        batchOperateInventoryData(DEL, "Ring", RELATION, delRingRelations);
        batchOperateInventoryData(ADD, "Ring", RELATION, addRingRelationList);
        batchOperateInventoryData(DEL, "L2Link", RELATION, delL2LinkRelations);
        batchOperateInventoryData(ADD, "L2Link", RELATION, addL2LinkRelations);
        allInventoryRelationInfo.clearAll();
    }

    /**
     * Keeps the rings whose attributes differ from the stored copy, or whose name has a pending
     * rename in dbRingName2newName. It renames those, maps stored uuid to commonuuid, writes them
     * with updateRingInfo and clears the rename map. Example: an unchanged ring "R1" with the
     * entry R1→R1b is still written, under the name R1b.
     */
    private void handleUpdateRing(List<RingBean> updateRingList, List<InventoryRingBean> dbRingBeanList)
            throws ServiceException {
        // The change check looks up the stored ring by its current name, before the rename below
        // runs.
        List<RingBean> needUpdateRings = updateRingList.stream().filter(discoveredRing ->
                checkRingChange(dbRingBeanList, discoveredRing) || CacheFacade
                        .getInstance("IPRAN").getDbRingName2newName()
                        .containsKey(discoveredRing.getRingName()))
                .collect(Collectors.toList());
        needUpdateRings.stream().filter(discoveredRing -> CacheFacade
                .getInstance("IPRAN").getDbRingName2newName()
                .containsKey(discoveredRing.getRingName()))
                .forEach(discoveredRing ->
                        discoveredRing.setRingName(CacheFacade.getInstance("IPRAN")
                                .getDbRingName2newName().get(discoveredRing.getRingName()))
                );
        // When uuids repeat, the first commonuuid is kept. Collectors.toMap throws
        // NullPointerException on a null value, so every stored ring needs a commonuuid here.
        Map<String, String> ringID2Commonuuid = dbRingBeanList.stream()
                .collect(Collectors.toMap(InventoryRingBean::getUuid,
                        InventoryRingBean::getCommonuuid, (existing, replacement) -> existing));
        RingCommonTools.updateRingInfo(needUpdateRings, ringID2Commonuuid);
        CacheFacade.getInstance("IPRAN").getDbRingName2newName().clear();
    }

    /**
     * Returns true if any of these differ: inner type, child ring count, NE count, the three
     * device lists, the three areas or the alias name. equals is called on the discovered values,
     * so they must be non-null. A ring with no stored match counts as unchanged and is only
     * logged.
     */
    private boolean checkRingChange(List<InventoryRingBean> dbRings, RingBean discoveredRing) {
        InventoryRingBean dbRing = RingCommonTools.getRingBeanByName(discoveredRing.getRingName(), dbRings);
        if (dbRing != null) {
            boolean isDiffInTypeChildNe = !discoveredRing.getRingInnerType().equals(dbRing.getRingInnerType())
                    || discoveredRing.getChildRingSet().size() != dbRing.getChildRingCount()
                    || discoveredRing.getNeCount() != dbRing.getNecount();
            boolean isDiffInDevsInfo = !discoveredRing.getRingDevListener().equals(dbRing.getRingDevListener())
                    || !discoveredRing.getRingAllDevList().equals(dbRing.getRingAllDevList())
                    || !discoveredRing.getRingAllDevIDList().equals(dbRing.getRingAllDevIDList());
            boolean isDiffInAreas = !discoveredRing.getArea1().equals(dbRing.getArea1())
                    || !discoveredRing.getArea2().equals(dbRing.getArea2())
                    || !discoveredRing.getArea3().equals(dbRing.getArea3());
            boolean isDiffInAliasName = !discoveredRing.getAliasName().equals(dbRing.getAliasName());
            return isDiffInTypeChildNe || isDiffInDevsInfo || isDiffInAreas || isDiffInAliasName;
        } else {
            LOGGER.warn("execute code to here,It is illegal!, ring {} should be a add ring",
                    discoveredRing.getRingName());
            return false;
        }
    }

    /**
     * Objects tied to the rings are cleared first, and then inventory entries are deleted by ring
     * uuid as destination.
     */
    private void delRing(List<String> uuidList) throws ServiceException {
        RingCommitterUtil.clearRing2Obj(uuidList);
        SQMInventoryUtils.deleteInventoryByDstUUID("Ring", uuidList);
    }

    /**
     * Empty input returns null. Otherwise it collects the port uuids of all rings, reads only the
     * matching IP interface CSV rows and builds port beans keyed by uuid. It converts each ring,
     * adds bandwidth, type number, capacity and ids, and writes all of them in one ADD batch.
     */
    private List<InventoryRingBean> addNewAllRing(List<RingBean> ringList) throws ServiceException {
        if (ringList.isEmpty()) {
            return null;
        }
        File[] ipInterfaceCsvFiles = FileCache.getInstance().getIpInterfaces();
        // The set removes port uuids shared by several rings, so each port row is fetched once.
        Set<String> uuidSet = new HashSet<>(ringList.size());
        for (RingBean ring : ringList) {
            uuidSet.addAll(ring.getRingPorts().keySet());
        }
        List<Map<String, String>> invs = InvFileFetcher.getInstance()
                .readCSVFiles(ipInterfaceCsvFiles, new InvFileFilter(UUID, uuidSet));
        LOGGER.warn("addNewAllRing get ring port invs: {}", invs.size());
        uuidSet.clear();
        Map<String, InvSapPortBean> ringPortBeanMap = new HashMap<>(invs.size());
        for (Iterator<Map<String, String>> iterator = invs.iterator(); iterator.hasNext();) {
            Map<String, String> inv = iterator.next();
            String uuid = inv.get(UUID);
            // Rows without a uuid are skipped; when two rows share a uuid, the later row's bean
            // replaces the earlier one.
            if (!StringUtils.isEmpty(uuid)) {
                InvSapPortBean bean = new InvSapPortBean();
                bean.setUuid(uuid);
                bean.setIfSpeed(inv.get(RingCommitterImpl.IFSPEED));
                bean.setShowName(inv.get(RingCommitterImpl.SHOWNAME));
                bean.setDevID(inv.get(RingCommitterImpl.DEVID));
                ringPortBeanMap.put(uuid, bean);
            }
            // Every row is removed, including skipped ones, so invs is empty after the loop and
            // the rows can be freed as they are used.
            iterator.remove();
        }

        List<InventoryRingBean> newInvRingBeanList = new ArrayList<>(ringList.size());
        for (RingBean ring : ringList) {
            InventoryRingBean ringBean = SQMInventoryUtils.fromRingBeanToInventory(ring);
            long ringBandwidth = ipranUpdateBandWidth.getRingBandwidthForIpRan(ring, ringPortBeanMap, null);
            ringBean.setBandwidth(String.valueOf(ringBandwidth));
            ringBean.setRingTypeNO(RingCommonTools.getRingTypeNo(ringBean.getRingInnerType()));
            // capacity type is the bandwidth in units of 10^9
            long ringCapacityType = ringBandwidth / 1000000000L;
            ringBean.setRingCapacityType(String.valueOf(ringCapacityType));
            // commonuuid comes from the ID generator and resinsid from the ring's data source
            // resource id; uuid is then set equal to resinsid.
            ringBean.setCommonuuid(IDGenerator.getInstance().createID());
            ringBean.setResinsid(String.valueOf(IDGenerate.getCommonLongID(ringBean.getDsrcResID())));
            ringBean.setUuid(ringBean.getResinsid());
            newInvRingBeanList.add(ringBean);
        }
        SQMInventoryUtils.batchOperateInventoryData(ADD, ANLY, "Ring",
                INV, newInvRingBeanList);
        return newInvRingBeanList;
    }

    /**
     * Receives the newly added rings and the re-queried Ring inventory. It writes IP link updates,
     * then NE-ring, ring-ring and L2 link relations in that order, and clears each list
     * afterwards. A null or empty list only logs.
     */
    private void addAllRingObj(List<RingBean> updateRingList, List<InventoryRingBean> dbRingBeanList)
            throws ServiceException {
        if (updateRingList == null || updateRingList.isEmpty()) {
            LOGGER.warn("[NULL], addRingList is empty");
            return;
        }
        AllInventoryRelationInfo allInventoryRelationInfo = new AllInventoryRelationInfo();
        RingCommonTools.handleAllRelationInfoADD(updateRingList, dbRingBeanList, allInventoryRelationInfo);
        List<InventoryLinkBean> mdfIPLinkList = allInventoryRelationInfo.getIpLinkList();
        SQMInventoryUtils.batchOperateInventoryData(UPDATE, ANLY, "IPLink", INV, mdfIPLinkList);
        List<InventoryLinkRelation> ne2RingRelations = allInventoryRelationInfo.getRelationNeList();
        LOGGER.warn("[Commoninfo]:start add relation betwwen ne and ring,size is {}", ne2RingRelations.size());
        SQMInventoryUtils.batchOperateInventoryData(ADD, ANLY, "NE", RELATION, ne2RingRelations);
        LOGGER.warn("[Commoninfo]: start createRingRelationList {}", "Ring-Ring");
        List<InventoryLinkRelation> relationRingList = allInventoryRelationInfo.getRelationRingList();
        SQMInventoryUtils.batchOperateInventoryData(ADD, ANLY, "Ring", RELATION, relationRingList);
        LOGGER.warn("[Commoninfo]: start createL2linkRelationList {}", "Ring-Ring");
        List<InventoryLinkRelation> relationL2List = allInventoryRelationInfo.getRelationL2List();
        SQMInventoryUtils.batchOperateInventoryData(ADD, ANLY, "L2Link", RELATION, relationL2List);
        relationL2List.clear();
        mdfIPLinkList.clear();
        ne2RingRelations.clear();
        relationRingList.clear();
    }

    /**
     * Relations for the ring's parent and child sets come from RingCommitterUtil.getAddList. Every
     * relation still left in mdfRelationtList after those calls is scheduled for deletion, and the
     * list is then emptied.
     */
    private void handleUpdateRelationList(RingBean ringBean, List<InventoryRingBean> dbRingBeanList,
                                          List<InventoryLinkRelation> mdfRelationtList,
                                          List<InventoryLinkRelation> delList,
                                          List<InventoryLinkRelation> addList)
            throws ServiceException {
        addList.addAll(RingCommitterUtil.getAddList(ringBean, dbRingBeanList,
                                mdfRelationtList, ringBean.getPRingSet(), "parentRingList"));
        addList.addAll(RingCommitterUtil.getAddList(ringBean, dbRingBeanList,
                                mdfRelationtList, ringBean.getChildRingSet(), "chirenRingList"));

        // del relation
        delList.addAll(mdfRelationtList);
        mdfRelationtList.clear();
    }

    /**
     * The NEs counted for the ring are the ringNes keys mapped to false; a null value there would
     * fail when unboxed. Stored relations whose source NE is outside that set are deleted. Counted
     * NEs without a stored relation get a new aggregation relation to the stored ring. Example:
     * A:false, B:false, C:true with relations from A and D deletes D's relation and adds B's.
     */
    private void handleNeUpdateRelation(RingBean discoveredRing, InventoryRingBean dbRing,
                                        List<InventoryLinkRelation> relations,
                                        List<InventoryLinkRelation> addRelations,
                                        List<InventoryLinkRelation> delRelations) {
        Map<String, String> neID2RingID = CacheFacade.getInstance("IPRAN").getNeId2commonuuid();
        Set<String> nesAtRing = discoveredRing.getRingNes().entrySet().stream()
                .filter(entry -> !entry.getValue())
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
        delRelations.addAll(relations.stream()
                .filter(relation -> !nesAtRing.contains(relation.getSrcUuid())).collect(Collectors.toList()));
        Set<String> neIds = relations.stream().map(InventoryLinkRelation::getSrcUuid)
                .collect(Collectors.toSet());
        nesAtRing.stream().filter(neId -> !neIds.contains(neId)).forEach(it -> {
            InventoryLinkRelation relation = new InventoryLinkRelation();
            relation.setDstresid(dbRing.getCommonuuid());
            relation.setDstUuid(dbRing.getUuid());
            relation.setSrcUuid(it);
            // The source resid comes from the cached NE-to-commonuuid map and is null for an NE
            // missing from it.
            relation.setSrcresid(neID2RingID.get(it));
            relation.setServicetype("ringID");
            relation.setDstrestype("Ring");
            relation.setRelation("aggregation");
            addRelations.add(relation);
        });
    }
}
