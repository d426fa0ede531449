/*
 * Validates ring inventory against a configured discovery model and also serves several
 * ring-management requests: editing the IPRAN ring and NE-level cache, looking up ring links and
 * ports, reporting rings that list the same ring as parent and child, and reporting discovery
 * status. validateRing reads the model and loads L2 links once. It passes them to up to three
 * checks that append RingValidateInfo entries to one shared list. validateNe fills a
 * NE-id-to-product-name map that validateL2Link then reads, so validateNe must run first.
 * Inventory comes through InventoryAdaptor and is mapped to beans by the getInv*ByFilter helpers.
 * Port edits are refused while RingDiscoverTaskManager reports a discovery in progress.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.ringservice.model.DiscoverStatusResponse;
import com.huawei.cloudsop.ringservice.model.NePortsResult;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.NeBeanLevelInfo;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.RingInfo;
import com.misara.cbb.msg.ring.RingValidateInfo;
import com.misara.cbb.msg.ring.RingValidateRsp;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfPortBean;
import com.misara.cbb.msg.ring.dao.InvNeBean;
import com.misara.cbb.msg.ring.dao.InvQryPortBean;
import com.misara.cbb.msg.ring.dao.InvRingBean;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.Constants;
import com.misara.srv.sysconfig.ring.common.CustomInvResIDMgr;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;
import com.misara.srv.sysconfig.ring.common.RingRelation;
import com.misara.srv.sysconfig.ring.common.RingUtil;
import com.misara.srv.sysconfig.ring.ipran.QueryFrontInterface;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Instance state is limited to the autowired PropertyMgr and ModifyPortInfoService plus
 * discoverRingModel; other data comes from singletons such as CacheFacade, InventoryAdaptor and
 * RingDiscoverTaskManager.
 */
public class RingMgrServiceImpl implements IRingMgrService {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingMgrServiceImpl.class);

    /**
     * Key used to read the display name out of inventory record maps, including in getiUnnormal.
     */
    private static final String SHOWNAME = "showName";

    /**
     * Passed as the first argument of every InventoryAdaptor query in this class.
     */
    private static final String SOLUTION_TYPE = "2";

    /**
     * Jackson mapper used to turn cached beans and results into JSON trees; queryRingInfo uses
     * fastjson instead.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Autowired
    private PropertyMgr propertyMgr;

    /**
     * Discovery model read from DISCOVER_RING_MODEL; it selects which validations run, and
     * validateL2Link tests it for model 4. Both validateRing and validateL2Link overwrite it from
     * configuration on each call.
     */
    private int discoverRingModel;

    @Autowired
    private ModifyPortInfoService modifyPortInfoService;

    /**
     * 环网校验
     *
     * @return
     */
    @Override
    public RingValidateRsp validateRing() throws ServiceException {
        // The config value is cast to Integer; the default 0 selects the NE, connection and
        // inter-ring link checks.
        this.discoverRingModel = (Integer) propertyMgr.getConfigValue("DISCOVER_RING_MODEL", 0);
        LOGGER.warn("[Commoninfo]: validateRing begin discoverRingModel = {}", discoverRingModel);
        List<RingValidateInfo> ringValidateInfoList = new ArrayList<>();

        // 声明一个<neid，productName>Map
        Map<String, String> neIdProductNameMap = new HashMap<>();

        // 得到L2Link数据
        List<InvL2LinkBean> l2LinkListCache = getInvL2LinkBeanByFilter("L2Link");
        // L2 links are fetched once here and shared by the connection and inter-ring checks, so
        // that inventory is queried once per call.
        LOGGER.warn("[Commoninfo]: l2Link inventory number = {}", l2LinkListCache.size());

        // Models {3, 4, 6} and {0, 1} do not overlap, so validateNe and validateRingConnection run
        // at most once. Any other model value, e.g. 2 or 5, runs no check and returns an empty
        // list.
        if ((discoverRingModel == 3) || (discoverRingModel == 4) || (discoverRingModel == 6)) {
            validateNe(ringValidateInfoList, neIdProductNameMap);
            validateRingConnection(ringValidateInfoList, l2LinkListCache);
        }

        if ((discoverRingModel == 0) || (discoverRingModel == 1)) {
            validateNe(ringValidateInfoList, neIdProductNameMap);
            validateRingConnection(ringValidateInfoList, l2LinkListCache);
        }

        // Only models 0 and 4 check inter-ring links. Both also ran validateNe above, so
        // neIdProductNameMap is filled before validateL2Link reads it.
        if ((discoverRingModel == 0) || (discoverRingModel == 4)) {
            validateL2Link(ringValidateInfoList, neIdProductNameMap, l2LinkListCache);
        }

        // Results from all checks accumulate in one list in call order; an empty list means
        // nothing was flagged or no check ran.
        RingValidateRsp ringValidateRsp = new RingValidateRsp();
        ringValidateRsp.setRingValidateInfoList(ringValidateInfoList);
        LOGGER.warn("[Commoninfo]: validateRing finish ringValidateInfoList.size() = {}",
                ringValidateInfoList.size());
        return ringValidateRsp;
    }


    /**
     * 环检验 网元数量校验
     *
     * @param ringValidateInfoList 环校验结果集合
     * @param neIdProductNameMap   得到<neId,productName>Map
     */
    private void validateNe(List<RingValidateInfo> ringValidateInfoList, Map<String, String> neIdProductNameMap)
            throws ServiceException {
        // With the default 0, any ring holding at least one NE exceeds the limit and is reported.
        int ringMaxNeNum = (int) propertyMgr.getConfigValue("RING_MAX_NE_NUM", 0);
        LOGGER.warn("[Commoninfo]: validateNe start ringMaxNeNum = {}", ringMaxNeNum);
        List<InvNeBean> neList = getInvNeBeanByFilter("PTN_NE");
        LOGGER.warn("[Commoninfo]: Ne inventory number = {}", neList.size());
        // With no NEs, neIdProductNameMap stays empty, so validateL2Link later skips every link.
        if (neList.isEmpty()) {
            return;
        }

        // 得到<ringID,neNum>Map
        Map<String, Integer> ringNeNumMap = new HashMap<>();
        for (InvNeBean ne : neList) {
            if (ne == null) {
                continue;
            }

            // 得到ring所有端口为环网网元的设备
            if ("PTN".equalsIgnoreCase(ne.getDomainType())) {
                // Only PTN-domain NEs with a ring ID are counted and recorded. The product-name
                // map therefore holds only ring members, and validateL2Link relies on this to skip
                // links with an end outside any ring.
                if (ne.getRingId() != null) {
                    //得到<neid,productName>Map
                    neIdProductNameMap.put(ne.getUuid(), ne.getProductName());
                    // 由<ringid, neNum>统计环网网元数
                    if (null == ringNeNumMap.get(ne.getRingId())) {
                        // Counting example: NEs with ring IDs r1, r1, r2 give {r1=2, r2=1}.
                        ringNeNumMap.put(ne.getRingId(), 1);
                    } else {
                        ringNeNumMap.put(ne.getRingId(), ringNeNumMap.get(ne.getRingId()) + 1);
                    }
                }
            }
        }

        // 从资源层得到<ringuuid,Ring显示名称>
        Map<String, String> ringNameMap = getRingNameMap();
        // 遍历<ringID,neNum>Map
        for (Entry<String, Integer> entry : ringNeNumMap.entrySet()) {
            // 判断环网网元个数
            if (entry.getValue() > ringMaxNeNum) {
                // 得到环网名
                String ringName = ringNameMap.get(entry.getKey());
                // Example: with RING_MAX_NE_NUM 4, a ring r1 holding 5 NEs is flagged as oversize.
                // The name comes from the ring inventory and is null when the ring ID has no
                // inventory entry.
                RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo(
                        "Ring", ringName, Constants.RING_VALIDATE_NE_OVERSIZE);
                ringValidateInfoList.add(ringValidateInfo);
            }
        }
        LOGGER.warn("[Commoninfo]: validateNe finish ringValidateInfoList.size() = {}" , ringValidateInfoList.size());
    }

    /**
     * 从资源层得到所有ring
     *
     * @return
     */
    private Map<String, String> getRingNameMap() throws ServiceException {
        LOGGER.warn("[Begin], getRingNameMap() start");
        // Maps ring uuid to display name, and NE ring IDs are looked up against these uuids. Null
        // beans are skipped, and a later duplicate uuid overwrites an earlier one.
        List<InvRingBean> ringList = getInvRingBeanByFilter("Ring");
        Map<String, String> ringMap = new HashMap<>();
        // With no rings in inventory the map is empty, so every oversize ring is reported with a
        // null name.
        if (CollectionUtils.isEmpty(ringList)) {
            return ringMap;
        }
        for (InvRingBean ring : ringList) {
            if (null == ring) {
                continue;
            }
            ringMap.put(ring.getUuid(), ring.getShowName());
        }
        LOGGER.warn("[Commoninfo]: getRingNameMap() finish ringMap.size() = {}", ringMap.size());
        return ringMap;
    }

    /**
     * 环检验 环链路独立校验
     *
     * @param ringValidateInfoList 环校验结果集合
     */
    private void validateRingConnection(List<RingValidateInfo> ringValidateInfoList, List<InvL2LinkBean> l2LinkList) {
        LOGGER.warn("[Begin], validateL2LinkByRing begin");
        // An empty link list reports nothing.
        if (l2LinkList.isEmpty()) {
            return;
        }
        Map<String, List<InvL2LinkBean>> ringL2LinkMap = new HashMap<>();

        // 将环名称相同的垂链建立Map
        for (InvL2LinkBean l2Link : l2LinkList) {
            if (null == l2Link) {
                continue;
            }
            // Only PTN links are grouped. The key is the show name up to the first colon when that
            // colon is not the first character, e.g. "R1:link3" gives "R1". A name with no colon,
            // or one starting with ':', is used whole, so such a link usually forms its own group.
            if ("PTN".equalsIgnoreCase(l2Link.getDomainType())) {
                String ringShowName = l2Link.getShowName();
                if (l2Link.getShowName().contains(":") && l2Link.getShowName().indexOf(':') > 0) {
                    ringShowName = l2Link.getShowName()
                            .substring(0, l2Link.getShowName().indexOf(':'));
                }

                if (!ringL2LinkMap.containsKey(ringShowName)) {
                    ringL2LinkMap.put(ringShowName, new ArrayList<>());
                }
                ringL2LinkMap.get(ringShowName).add(l2Link);
            }
        }
        // 向MSG_RingValidateRsp.ringValidateInfoList加入不合法的环
        for (Entry<String, List<InvL2LinkBean>> entry : ringL2LinkMap.entrySet()) {
            // A group that fails isConnected is reported under its ring key with the not-connected
            // code. Groups built above always hold at least one link, so the empty-list branch of
            // isConnected is not reached from here.
            if (!isConnected(entry.getValue())) {
                RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo(
                        "Ring", entry.getKey(), Constants.RING_VALIDATE_LINK_NOTCONNECTED);
                ringValidateInfoList.add(ringValidateInfo);
            }
        }
        LOGGER.warn("[Commoninfo]: validateL2LinkByRing finish ringValidateInfoList.size() = {}", ringValidateInfoList.size());
    }

    /**
     * 此垂链属性是否联通
     *
     * @param l2LinkList
     * @return
     */
    private boolean isConnected(List<InvL2LinkBean> l2LinkList) {
        LOGGER.info("[Begin], is Connected begin");
        boolean isConnected = true;
        // An empty list counts as not connected, and a single link counts as connected on its own.
        if (l2LinkList.size() == 0) {
            return false;
        }
        if (l2LinkList.size() == 1) {
            return true;
        }
        // Counts how many link ends land on each device ID across the group.
        Map<String, Integer> endDeviceNummap = new HashMap<>();
        for (InvL2LinkBean l2Link : l2LinkList) {
            // 统计与此辅助垂链段相连的垂链段个数
            if (null == endDeviceNummap.get(l2Link.getAEndDeviceID())) {
                endDeviceNummap.put(l2Link.getAEndDeviceID(), 1);
            } else {
                endDeviceNummap.put(l2Link.getAEndDeviceID(), endDeviceNummap.get(l2Link.getAEndDeviceID()) + 1);
            }
            if (null == endDeviceNummap.get(l2Link.getZEndDeviceID())) {
                endDeviceNummap.put(l2Link.getZEndDeviceID(), 1);
            } else {
                endDeviceNummap.put(l2Link.getZEndDeviceID(), endDeviceNummap.get(l2Link.getZEndDeviceID()) + 1);
            }
        }

        // 如果有辅助段两端都未与其他辅助段相连，则整条辅助链不联通
        for (InvL2LinkBean l2Link : l2LinkList) {
            // A link is isolated when both of its ends appear only once, meaning it shares no
            // device with another link. Example: A-B, B-C, D-E give A=1, B=2, C=1, D=1, E=1, so
            // D-E marks the group unconnected. Only isolated links are detected and no path is
            // traced, so two separate chains such as A-B, B-C and D-E, E-F pass.
            if (endDeviceNummap.get(l2Link.getAEndDeviceID()) <= 1
                    && endDeviceNummap.get(l2Link.getZEndDeviceID()) <= 1) {
                isConnected = false;
            }
        }
        LOGGER.info("[End] is Connected finish");
        return isConnected;
    }

    /**
     * 环检验 环间互联链路校验
     *
     * @param ringValidateInfoList 环校验结果
     * @param neIdProductNameMap   <neID,productName>Map
     */
    private void validateL2Link(List<RingValidateInfo> ringValidateInfoList, Map<String,
            String> neIdProductNameMap, List<InvL2LinkBean> l2LinkList) {
        LOGGER.warn("[Begin], validateL2Link begin");
        // Reloads the model from configuration for the model-4 filter below.
        this.discoverRingModel = (Integer) propertyMgr.getConfigValue("DISCOVER_RING_MODEL", 0);
        if (l2LinkList.isEmpty()) {
            return;
        }

        // 从库存筛出<ringShowName,"l2LinkDescriptionList">Map
        Map<String, List<String>> ringL2LinkMap = new HashMap<>();
        // Each link's ends are mapped to product names, which exist only for ring-member PTN NEs
        // recorded by validateNe.
        for (InvL2LinkBean l2Link : l2LinkList) {
            // 获取此垂链链路下的所有网元
            String aEndDeviceProduceName = neIdProductNameMap.get(l2Link.getAEndDeviceID());
            String zEndDeviceProduceName = neIdProductNameMap.get(l2Link.getZEndDeviceID());
            if (!"PTN".equalsIgnoreCase(l2Link.getDomainType())) {
                continue;
            }

            // Links with an end outside that map are skipped silently: they are neither checked
            // nor grouped.
            if (aEndDeviceProduceName == null || zEndDeviceProduceName == null) {
                continue;
            }
            // 若存在接入环，则跳出此次校验
            if (4 == discoverRingModel
                    && (validateEndDeviceProduceName(aEndDeviceProduceName)
                    || validateEndDeviceProduceName(zEndDeviceProduceName))) {
                // In model 4 a link is skipped when either end's product name contains none of the
                // model strings tested in validateEndDeviceProduceName.
                continue;
            }

            // 将此ringName与其描述加入Map
            this.updateRingDes(ringValidateInfoList, ringL2LinkMap, l2Link);

            // 校验此ring是否网段为ringName
            if (!l2Link.getShowName().contains(":") || l2Link.getShowName().indexOf(':') == 0) {
                // The name check runs after updateRingDes, so one link can produce both a
                // description error and a name error. A show name with no colon, or with a colon
                // first such as ":x", is flagged as wrongly named.
                RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo(
                        l2Link.getLinkType(), l2Link.getShowName(), Constants.RING_VALIDATE_LINK_ERRORNAME);
                ringValidateInfoList.add(ringValidateInfo);
            }
        }

        // 若一个环中存在不同描述的链路，则此环为非法环
        for (Entry<String, List<String>> entry : ringL2LinkMap.entrySet()) {
            // Distinct descriptions are collected per ring. "CORE:10" twice collapses to one value
            // and passes, while "CORE:10" and "CORE:20" give two values and flag the ring as
            // mixing levels. Only descriptions that passed the type and level check in
            // updateRingDes reach this map.
            Set<String> l2LinkDescriptionSet = new HashSet<>();
            l2LinkDescriptionSet.addAll(entry.getValue());
            if (l2LinkDescriptionSet.size() > 1) {
                RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo(
                        "Ring", entry.getKey(), Constants.RING_VALIDATE_LINK_DIFFERLEVEL);
                ringValidateInfoList.add(ringValidateInfo);
            }
        }
        LOGGER.warn("[End], validateL2Link finish ringValidateInfoList.size() = {}", ringValidateInfoList.size());
    }

    /**
     * 将此ringName与其描述加入Map
     *
     * @param ringValidateInfoList 环校验结果
     * @param ringL2LinkMap        垂链集合
     * @param l2Link               垂链库存
     */
    private void updateRingDes(List<RingValidateInfo> ringValidateInfoList, Map<String, List<String>> ringL2LinkMap,
                               InvL2LinkBean l2Link) {
        String ringType;
        String ringLevel = null;
        // A missing description is reported, and the link is left out of the grouping map, so it
        // cannot trigger the mixed-level check.
        if (null == l2Link.getDescription()) {
            RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo(
                    l2Link.getLinkType(), l2Link.getShowName(), Constants.RING_VALIDATE_LINK_NODESCRIPTION);
            ringValidateInfoList.add(ringValidateInfo);
        } else {
            // Description格式应该为"CORE:10"
            if (l2Link.getDescription().contains(":")) {
                // Splits at the first colon: "CORE:10" gives type CORE and level "10", and
                // "CORE:1:2" gives level "1:2". Without a colon the whole description is the type
                // and the level stays null.
                ringType = l2Link.getDescription().substring(0, l2Link.getDescription().indexOf(':'));
                ringLevel = l2Link.getDescription().substring(l2Link.getDescription().indexOf(':') + 1);
            } else {
                ringType = l2Link.getDescription();
            }
            // 若ringType或ringLevel不合法，则记录校验错误
            boolean validRingType = !"AGGR".equals(ringType) && !"ACCESS".equals(ringType) && !"CORE".equals(ringType);
            // validRingType is true when the type is not AGGR, ACCESS or CORE, and validRingLevel
            // is true when a level is present but not all digits; either one flags an error. So
            // "AGGR" alone passes, "CORE:" fails because the empty level does not match, and
            // "EDGE:5" fails on its type.
            boolean validRingLevel = null != ringLevel && !ringLevel.matches("[0-9]+");
            if (validRingType || validRingLevel) {
                RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo(
                        l2Link.getLinkType(), l2Link.getShowName(), Constants.RING_VALIDATE_LINK_ERRORTYPE);
                ringValidateInfoList.add(ringValidateInfo);
            } else {
                // 校验ringShownamingType在Description中是否匹配
                if (!validateShowNameRingType(l2Link.getShowName(), ringType)) {
                    // A show-name mismatch is reported, but unlike the errors above it does not
                    // stop the description from being grouped below.
                    RingValidateInfo ringValidateInfo = RingUtil.setRingValidateInfo(
                            l2Link.getLinkType(), l2Link.getShowName(), Constants.RING_VALIDATE_LINK_NOTMATCHED);
                    ringValidateInfoList.add(ringValidateInfo);
                }
                // This key uses any colon, including one at index 0, so ":x" groups under an empty
                // key here, unlike in validateRingConnection.
                String ringShowName = l2Link.getShowName();
                if (l2Link.getShowName().contains(":")) {
                    ringShowName = l2Link.getShowName()
                            .substring(0, l2Link.getShowName().indexOf(':'));
                }
                if (!ringL2LinkMap.containsKey(ringShowName)) {
                    ringL2LinkMap.put(ringShowName, new ArrayList<>());
                }
                ringL2LinkMap.get(ringShowName).add(l2Link.getDescription());
            }
        }
    }

    /**
     * 校验ringShownamingType在Description中是否匹配
     *
     * @param showName 物理链路名称
     * @param ringType 环名称
     * @return
     */
    private boolean validateShowNameRingType(String showName, String ringType) {
        LOGGER.info("[Begin], validateShownameRingType start showName={},ringType={}", showName, ringType);
        // Each known type needs either its localized keyword or the type name itself somewhere in
        // the show name; e.g. type CORE with show name "R1-CORE:3" passes. Types other than the
        // three return true, but updateRingDes only reaches this with one of the three.
        if ("ACCESS".equals(ringType) && !showName.contains("接入") && !showName.contains("ACCESS")) {
            return false;
        }
        if ("AGGR".equals(ringType) && !showName.contains("汇聚") && !showName.contains("AGGR")) {
            return false;
        }
        if ("CORE".equals(ringType) && !showName.contains("核心") && !showName.contains("CORE")) {
            return false;
        }
        LOGGER.info("[End], validateShownameRingType finish");
        return true;
    }

    /**
     * 判断网元类型是否不属于PTN 3900/6900/7900
     *
     * @param endDeviceProduceName 此垂链段所有网元的描述类型
     * @return
     */
    private boolean validateEndDeviceProduceName(String endDeviceProduceName) {
        LOGGER.info("[Begin], validateEndDeviceProduceName start endDeviceProduceName {}", endDeviceProduceName);
        // Returns true when the product name contains none of the three model strings, which in
        // model 4 makes validateL2Link skip the link. validateL2Link filters null names before
        // calling.
        if (!endDeviceProduceName.contains("PTN 3900") && !endDeviceProduceName.contains("PTN 6900") &&
                !endDeviceProduceName.contains("PTN 7900")) {
            LOGGER.info("[End], validateEndDeviceProduceName finish");
            return true;
        }
        LOGGER.info("[Commoninfo]: validateEndDeviceProduceName finish");
        return false;
    }

    /**
     * 得到资源层库存
     *
     * @return
     */
    public List<InvNeBean> getInvNeBeanByFilter(String resType) throws ServiceException {
        List<InvNeBean> neList = new ArrayList<>();
        // Only these properties are requested. Each record becomes an InvNeBean by key, and a
        // property absent from a record leaves that field null.
        String propertyList = "dsrcResID,showName,description,productName,ringID,domainType,uuid";
        MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv = InventoryAdaptor.getInstance()
                .getInvResListByPageAppointedUrl(SOLUTION_TYPE, resType, propertyList, null);
        Map<String, Map<String, Object>> recordList = inv.getData();

        // The outer map keys are not used; only record values are read, and null records are
        // skipped.
        if (!recordList.isEmpty()) {
            for (Map<String, Object> map : recordList.values()) {
                if (map == null) {
                    continue;
                }
                InvNeBean neBean = new InvNeBean();
                neBean.setDsrcResID((String) map.get("dsrcResID"));
                neBean.setShowName((String) map.get(SHOWNAME));
                neBean.setDescription((String) map.get("description"));
                neBean.setProductName((String) map.get("productName"));
                neBean.setRingId((String) map.get("ringID"));
                neBean.setDomainType((String) map.get("domainType"));
                neBean.setUuid((String) map.get("uuid"));
                neList.add(neBean);
            }
        }
        return neList;
    }

    /**
     * Uses the same record-to-bean mapping as getInvNeBeanByFilter with three properties;
     * getRingNameMap uses the uuid and showName.
     */
    public List<InvRingBean> getInvRingBeanByFilter(String resType) throws ServiceException {
        List<InvRingBean> ringList = new ArrayList<>();
        String propertyList = "dsrcResID,showName,uuid";
        MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv = InventoryAdaptor.getInstance()
                .getInvResListByPageAppointedUrl(SOLUTION_TYPE, resType, propertyList, null);
        Map<String, Map<String, Object>> recordList = inv.getData();
        if (!recordList.isEmpty()) {
            for (Map<String, Object> map : recordList.values()) {
                if (map == null) {
                    continue;
                }
                InvRingBean ringBean = new InvRingBean();
                ringBean.setDsrcResID((String) map.get("dsrcResID"));
                ringBean.setShowName((String) map.get(SHOWNAME));
                ringBean.setUuid((String) map.get("uuid"));
                ringList.add(ringBean);
            }
        }
        return ringList;
    }

    /**
     * Fetches link records including both end-device IDs, which isConnected and validateL2Link key
     * on; the mapping matches the NE query.
     */
    public List<InvL2LinkBean> getInvL2LinkBeanByFilter(String resType) throws ServiceException {
        List<InvL2LinkBean> l2LinkList = new ArrayList<>();
        String propertyList = "dsrcResID,showName,description,linkType"
                + ",aEndDeviceID,zEndDeviceID,domainType,uuid";
        MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv = InventoryAdaptor.getInstance()
                .getInvResListByPageAppointedUrl(SOLUTION_TYPE, resType, propertyList, null);
        Map<String, Map<String, Object>> recordList = inv.getData();

        if (!recordList.isEmpty()) {
            for (Map<String, Object> map : recordList.values()) {
                if (map == null) {
                    continue;
                }
                InvL2LinkBean l2LinkBean = new InvL2LinkBean();
                l2LinkBean.setDsrcResID((String) map.get("dsrcResID"));
                l2LinkBean.setShowName((String) map.get(SHOWNAME));
                l2LinkBean.setDescription((String) map.get("description"));
                l2LinkBean.setLinkType((String) map.get("linkType"));
                l2LinkBean.setAEndDeviceID((String) map.get("aEndDeviceID"));
                l2LinkBean.setZEndDeviceID((String) map.get("zEndDeviceID"));
                l2LinkBean.setDomainType((String) map.get("domainType"));
                l2LinkBean.setUuid((String) map.get("uuid"));
                l2LinkList.add(l2LinkBean);
            }
        }
        return l2LinkList;
    }

    /**
     * 查询环
     *
     * @return
     */
    @Override
    public String queryRing() {
        // Serializes the cached IPRAN ring list as is, with no inventory call.
        List<RingBean> ringList = CacheFacade.getInstance("IPRAN").getRingBeanList();
        JsonNode jo = OBJECT_MAPPER.valueToTree(ringList);
        return jo.toString();
    }

    /**
     * 修改环
     *
     * @param req
     * @return
     */
    @Override
    public String modifyRing(RingInfo req) {
        RspResult result = new RspResult();

        // 修改缓存中数据
        List<RingBean> ringBeanList = CacheFacade.getInstance("IPRAN").getRingBeanList();
        // Each requested ring updates the first cached ring with the same ring number. It sets the
        // name and derives dsrcResID from the new name through CustomInvResIDMgr. Requests with no
        // match are ignored without any report.
        for (RingBean ringReq : req.getRingList()) {
            for (RingBean ringBean : ringBeanList) {
                if (ringReq.getRingNO().equals(ringBean.getRingNO())) {
                    ringBean.setRingName(ringReq.getRingName());
                    ringBean.setDsrcResID(CustomInvResIDMgr.getInstance().getRinGID(ringReq.getRingName()));
                    break;
                }
            }
        }
        // Hands the edited list back to the cache after the beans were changed in the loop above.
        CacheFacade.getInstance("IPRAN").setRingBeanList(ringBeanList);

        // The returned JSON is a fresh RspResult with its default fields; it does not say how many
        // rings matched.
        JsonNode jo = OBJECT_MAPPER.valueToTree(result);
        return jo.toString();
    }

    /**
     * 清理缓存
     */
    @Override
    public void clearCache() {
        // Only logs a warning; no cache is touched.
        LOGGER.warn("interface invoke, not implement super class");
    }

    /**
     * 查询网元级别
     *
     * @return
     */
    @Override
    public String queryNeLevel() {
        // Serializes the cached IPRAN NE list, including each NE's type level.
        List<NeBean> neList = CacheFacade.getInstance("IPRAN").getNeBeanList();
        JsonNode jo = OBJECT_MAPPER.valueToTree(neList);
        return jo.toString();
    }

    /**
     * 修改网元级别
     *
     * @param req
     * @return
     */
    @Override
    public String modifyNeLevel(NeBeanLevelInfo req) {
        RspResult result = new RspResult();

        // 修改缓存中数据
        List<NeBean> neBeanList = CacheFacade.getInstance("IPRAN").getNeBeanList();
        // Matches by NE ID and copies only typeLevel. As in modifyRing, the first match wins and
        // unmatched request entries are ignored.
        for (NeBean reqNe : req.getNeList()) {
            for (NeBean neBean : neBeanList) {
                if (reqNe.getNeID().equals(neBean.getNeID())) {
                    neBean.setTypeLevel(reqNe.getTypeLevel());
                    break;
                }
            }
        }
        CacheFacade.getInstance("IPRAN").setNeBeanList(neBeanList);

        JsonNode jo = OBJECT_MAPPER.valueToTree(result);
        return jo.toString();
    }


    /**
     * 查询环信息
     *
     * @param ringuuid
     * @return
     */
    @Override
    public String queryRingInfo(String ringuuid) throws ServiceException {
        // The single uuid is wrapped in a list because both lookups take a list of ring IDs.
        List<String> ringIds = new ArrayList<>();
        ringIds.add(ringuuid);
        // 通过环ID获取物理链路uuid
        List<InvLinkBean> iplinkListIpran = QueryFrontInterface.queryIPLinkInfoByRingids(ringIds);
        List<InvLinkBean> l2linkListIpran = QueryFrontInterface.queryL2linkuuidsByRinguuids(ringIds);
        List<InvLinkBean> linkList = new ArrayList<>();
        // L2 links come first in the result, followed by IP links, and the list is serialized with
        // fastjson rather than the Jackson mapper.
        linkList.addAll(l2linkListIpran);
        linkList.addAll(iplinkListIpran);

        String data = JSONObject.toJSONString(linkList);

        LOGGER.warn("[Commoninfo]: queryRingInfo, the linklst is: {}", data);
        return data;
    }

    /**
     * 查询接口
     *
     * @param ringuuid
     * @return
     */
    @Override
    public String queryPortByRingId(String ringuuid) throws ServiceException {
        // Port lookup is delegated to RingUtil, and the same JSON text is both logged and
        // returned.
        List<InvQryPortBean> portList = RingUtil.getPortByRing(ringuuid);
        JsonNode jo = OBJECT_MAPPER.valueToTree(portList);

        LOGGER.warn("[Commoninfo]: queryPortByRingId, the portlst is: {}", jo.toString());
        return jo.toString();
    }


    /**
     * 修改端口环信息
     *
     * @param mdfPortBeanList
     * @return
     */
    @Override
    public RspResult mdyPort2RingInfo(List<InvMdfPortBean> mdfPortBeanList) throws ServiceException {

        LOGGER.info("[Begin], mdyPort2RingInfo begin");

        RspResult result;

        // Port edits are refused while discovery runs: a new RspResult with code 10003 is
        // returned, and ModifyPortInfoService is not called. Otherwise the service's result is
        // returned with its result code set to 1, replacing any value the service set.
        if (RingDiscoverTaskManager.getInstance().isDiscovering()) {
            LOGGER.warn("[WARN], ring discovery in progress, reject modifyPortInfo");
            result = new RspResult();
            result.setResult(10003);
        } else {
            result = this.modifyPortInfoService.modifyPortInfo(mdfPortBeanList);
            result.setResult(1);
        }

        LOGGER.info("[End], mdyPort2RingInfo end");

        return result;
    }

    /**
     * 统计报表接口
     */
    @Override
    public String checkRing() throws ServiceException {
        // 环间互联链路信息
        Map<String, List<Map<String, String>>> mapResult = new HashMap<>();

        // Exports Ring-to-Ring relation data as CSV files and reads every row into maps keyed by
        // column; rows carry SRC_UUID, SERVICETYPE and DST_UUID.
        InvFileFetcher invFileFetcher = InvFileFetcher.getInstance();
        File[] ringRelCsvFiles = invFileFetcher.exportRelData("Ring", "Ring");
        List<Map<String, String>> ringRelaDatas = invFileFetcher.readCSVFiles(ringRelCsvFiles, null);
        Iterator<Map<String, String>> iterator = ringRelaDatas.iterator();

        // Builds parent and child sets for each source ring, consuming the row list through the
        // iterator.
        Map<String, RingRelation> mapRingLink = getStringRingRelationMap(iterator);

        String[] properties = {"res_ins_id", "showName", "ringType"};
        // Ring inventory keyed by ring ID, with showName and ringType for each ring. It supplies
        // the names and types for the report and the total count.
        PerfInvDatas invDatas = PerfInvService.queryInventory("Ring", null, Arrays.asList(properties),
                null, null);
        Map<String, Map<String, Object>> mapRing = invDatas.getDatas();
        LOGGER.warn("[Commoninfo] : ring datas : {}", JsonUtil.toJson(invDatas));
        // 计算非法环，并组织数据
        int iUnnormal = getiUnnormal(mapResult, mapRingLink, mapRing);

        // The summary row holds totalcount (rings in inventory), unnormalcount (pairs found by
        // getiUnnormal) and one count per ring type, all as strings.
        Map<String, String> mapProTotal = new HashMap<>();
        mapProTotal.put("totalcount", String.valueOf(mapRing.size()));
        mapProTotal.put("unnormalcount", String.valueOf(iUnnormal));
        Map<String, String> mapRingTypeCount = new HashMap<>();
        for (Entry<String, Map<String, Object>> entyRing : mapRing.entrySet()) {
            Map<String, Object> ringPro = entyRing.getValue();
            String ringtype = ringPro.get("ringType").toString();
            // An empty ringType is counted as "others", the same bucket name that getiUnnormal
            // uses.
            if ("".equals(ringtype)) {
                ringtype = "others";
            }

            // Counts are stored as strings and reparsed on each hit: types CORE, CORE and empty
            // give CORE=2 and others=1.
            String ringTypeCount = "1";
            if (mapRingTypeCount.get(ringtype) != null) {
                ringTypeCount = mapRingTypeCount.get(ringtype);
                int iCount = Integer.parseInt(ringTypeCount);
                iCount++;
                ringTypeCount = String.valueOf(iCount);
            }
            mapRingTypeCount.put(ringtype, ringTypeCount);
        }

        mapProTotal.putAll(mapRingTypeCount);

        List<Map<String, String>> listTotal = new ArrayList<>();
        listTotal.add(mapProTotal);
        // The final JSON has one key per ring type holding abnormal pairs, plus "total" holding a
        // one-entry list with the summary.
        mapResult.put("total", listTotal);

        LOGGER.warn("[Commoninfo] : ringlink datas : {}", JsonUtil.toJson(ringRelaDatas));
        LOGGER.warn("[Commoninfo] : mapResult : {}", JsonUtil.toJson(mapResult));
        return JsonUtil.toJson(mapResult);
    }

    /**
     * Counts rings that list the same ring both as parent and as child. For each source ring found
     * in inventory, every child uuid also in its parent set yields one record with source and
     * target uuid and name, appended under the source ring's type. Example: ring X with parent Y
     * and child Y adds {X, Y}. If Y also lists X both ways, the pair is counted again from Y's
     * side, giving unnormalcount 2.
     */
    private int getiUnnormal(Map<String, List<Map<String, String>>> mapResult,
                             Map<String, RingRelation> mapRingLink, Map<String, Map<String, Object>> mapRing) {
        // 环平面中包含名字相同环信息
        int iUnnormal = 0;
        for (Entry<String, RingRelation> entryRing : mapRingLink.entrySet()) {
            RingRelation relation = entryRing.getValue();
            String srcUuid = entryRing.getKey();
            Set<String> setChildren = relation.getChirenRingSet();
            Set<String> setParent = relation.getParentRingSet();
            // Relation sources missing from the ring inventory are skipped, and so are matching
            // targets missing from it, at the mapPro check below.
            if (mapRing.get(srcUuid) == null) {
                continue;
            }
            String ringName = mapRing.get(srcUuid).get(SHOWNAME).toString();
            String ringtype = mapRing.get(srcUuid).get("ringType").toString();
            if ("".equals(ringtype)) {
                ringtype = "others";
            }

            for (String strChildUuid : setChildren) {
                boolean bIsSame = setParent.contains(strChildUuid);
                if (bIsSame) {
                    Map<String, Object> mapPro = mapRing.get(strChildUuid);
                    if (mapPro == null) {
                        continue;
                    }
                    String sameRingName = mapPro.get(SHOWNAME).toString();
                    // 重保护环信息
                    Map<String, String> mapOutProperties = new HashMap<>();
                    mapOutProperties.put("src_uuid", srcUuid);
                    mapOutProperties.put("src_ringname", ringName);
                    mapOutProperties.put("dst_uuid", strChildUuid);
                    mapOutProperties.put("dst_ringname", sameRingName);
                    List<Map<String, String>> listRing = mapResult.get(ringtype);
                    // The per-type list is created on first use; empty ring types were already
                    // mapped to "others" above.
                    if (mapResult.get(ringtype) == null) {
                        listRing = new ArrayList<>();
                        mapResult.put(ringtype, listRing);
                    }
                    listRing.add(mapOutProperties);
                    iUnnormal++;
                }
            }
        }
        return iUnnormal;
    }

    /**
     * Groups relation rows by SRC_UUID. A SERVICETYPE of parentRingList (any case) adds DST_UUID
     * to the parent set, chirenRingList adds it to the child set, and any other type only creates
     * the entry. Rows (X, parentRingList, Y) and (X, chirenRingList, Y) give X parents {Y} and
     * children {Y}, which getiUnnormal reports.
     */
    private Map<String, RingRelation> getStringRingRelationMap(Iterator<Map<String, String>> iterator) {
        Map<String, RingRelation> mapRingLink = new HashMap<>();
        while (iterator.hasNext()) {
            Map<String, String> ringRelaData = iterator.next();
            String uuid = ringRelaData.get("SRC_UUID");
            String servicetype = ringRelaData.get("SERVICETYPE");
            String dstuuid = ringRelaData.get("DST_UUID");

            RingRelation relation = mapRingLink.get(uuid);
            if (relation == null) {
                relation = new RingRelation();
                mapRingLink.put(uuid, relation);
            }

            Set<String> setChildren = relation.getChirenRingSet();
            Set<String> setParent = relation.getParentRingSet();

            if ("parentRingList".equalsIgnoreCase(servicetype)) {
                setParent.add(dstuuid);
            } else if ("chirenRingList".equalsIgnoreCase(servicetype)) {
                setChildren.add(dstuuid);
            }

            // Each row is removed from the backing list once read, so the list behind the iterator
            // is empty afterwards.
            iterator.remove();
        }
        return mapRingLink;
    }

    /**
     * 查询环网发现状态
     */
    @Override
    public DiscoverStatusResponse getRingDiscoverStatus() {

        DiscoverStatusResponse result = new DiscoverStatusResponse();

        // Status is 0 while any of discovery, validation or export is running. Otherwise it is 1
        // when the last discovery result is true and 2 when it is false, matching the log texts.
        if (RingDiscoverTaskManager.getInstance().isDiscovering() ||
                RingDiscoverTaskManager.getInstance().isValidringing() ||
                RingDiscoverTaskManager.getInstance().isExportringing()) {

            result.setStatus(0l);
            LOGGER.warn("[Commoninfo]: Ring discovery in progress");
        } else {

            boolean discoverResult = RingDiscoverTaskManager.getInstance().isDiscoverResult();
            if (discoverResult) {
                result.setStatus(1l);
                LOGGER.warn("[Commoninfo]: Ring discovery finished");
            } else {
                result.setStatus(2l);
                LOGGER.warn("[Commoninfo]: Ring discovery failed");
            }
        }

        return result;
    }

    /**
     * 查询网元的端口
     *
     * @param neName
     * @param ringID
     * @param isCrossPort
     * @return
     */
    @Override
    public NePortsResult queryNePorts(String neName, String ringID, String isCrossPort) throws ServiceException {

        NePortsResult result;
        // Delegates to RingUtil. The data list is serialized only for the log line, and the result
        // object itself is returned.
        result = RingUtil.getPortsByNeName(neName, ringID, isCrossPort);
        JsonNode jo = OBJECT_MAPPER.valueToTree(result.getDataList());

        LOGGER.warn("[Commoninfo]: queryNePorts finished, the portlist is: {}", jo.toString());
        return result;
    }
}
