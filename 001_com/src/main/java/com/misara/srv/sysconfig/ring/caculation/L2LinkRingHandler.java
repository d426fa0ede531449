/*
 * Discovers network rings from L2 link, ethernet port and NE inventory and stores the resulting
 * ring lists per domain type in CacheFacade. initInventory reads the discovery model and the code
 * switch into static fields, then either delegates loading to InitInventoryAdaptor or queries
 * L2Link inventory itself and hands the derived NE and port sets to MstpplusInitInventory.
 * getRingsByL2Links runs one discovery per entry of Constants.LISTDOMAINTYPE: "PTN" is searched
 * city by city, on one thread or on a shared pool, while other domains are searched as one
 * inventory. Both paths finish with the same RingHandlerCommon post-processing before caching.
 * Until initInventory has run, discoverRingModel keeps its default 0, so every domain takes the
 * generic discoverRingBeanList branch.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.ring.adapter.InitInventoryAdaptor;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.PortBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.caculation.tunnelring.TunnelDiscoverRing;
import com.misara.srv.sysconfig.ring.common.Constants;
import com.misara.srv.sysconfig.ring.common.CustomInvResIDMgr;
import com.misara.srv.sysconfig.ring.common.FindRingsByL2LinkData;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;
import com.misara.srv.sysconfig.ring.sbi.PTNRingInventoryAdaptor;
import com.misara.srv.sysconfig.ring.task.MultiThreadFindRingsByL2LinkTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class L2LinkRingHandler {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(L2LinkRingHandler.class);


    /**
     * Links whose city-resource value equals this or LJ_CITY_RESOURCE are dropped by
     * buildNeAndPortMap, checkSatisfyCondition and isNeedSelectLinkForRing.
     */
    private static final int IV_CITY_RESOURCE = 1;


    private static final int LJ_CITY_RESOURCE = 2;

    /**
     * Read with default 0 by initConfig into the static discoverRingModel, and read again in
     * initInventory through the injected propertyMgr.
     */
    private static final String DISCOVER_RING_MODEL_KEY = "DISCOVER_RING_MODEL";

    /**
     * Read with default 1, so the InitInventoryAdaptor path is taken unless the configuration sets
     * another value.
     */
    private static final String IS_USE_NEW_CODE_KEY = "IS_USE_NEW_CODE";

    /**
     * 使用新的计算环代码
     */
    private static int useNewCode = 1;

    /**
     * 计算环方式
     */
    private static int discoverRingModel;

    /**
     * 计算环方式-ams5080
     */
    private static final int DISCOVER_RING_MODEL_AMS5080 = 1;

    /**
     * 计算环方式-混合组网
     */
    private static final int DISCOVER_RING_MODEL_MIXED = 2;

    /**
     * 计算环方式-隧道方式
     */
    private static final int DISCOVER_RING_MODEL_TUNNEL = 3;

    /**
     * 计算环方式-隧道方式固定环号
     */
    private static final int DISCOVER_RING_MODEL_TUNNEL_FIXED = 4;

    /**
     * 计算环方式-隧道方式Fineturing
     */
    private static final int DISCOVER_RING_MODEL_TUNNEL_FINETURING = 5;

    /**
     * 计算环方式-隧道方式固定环号Finetuning
     */
    private static final int DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING = 6;

    /**
     * 主要接入设备
     */
    private static final String ACCECC_NE_PRODUCTNAME_PRE_9 = "OptiX PTN 9";

    /**
     * Counted as an access product together with the "OptiX PTN 9" prefix by selectNeforRing and
     * addToAccessNeMap, but checkDescribe tests only the "OptiX PTN 9" prefix. Matching uses
     * contains, and "OptiX PTN 19" does not contain "OptiX PTN 9", so the two prefixes never match
     * the same name.
     */
    private static final String ACCECC_NE_PRODUCTNAME_PRE_19 = "OptiX PTN 19";

    /**
     * 汇聚设备
     */
    private static final String AGG_NE_PRODUCTNAME_PRE_39 = "OptiX PTN 39";

    /**
     * One static pool of five threads is shared by every instance and every call to
     * multiThreadFindRingsByL2Link. With more than five cities, the remaining tasks wait in the
     * pool's queue.
     */
    private static final ExecutorService ex = Executors.newFixedThreadPool(5);

    /**
     * Static mutable filter passed to queryInvDatas in the legacy branch of initInventory. It is
     * filled once by the static block below.
     */
    private static Map<String, Object> linkFilterMap = new HashMap<>();

    @Autowired
    private RingHandlerCommon ringHandler;

    static {
        // The query asks for isCityResource 0. buildNeAndPortMap still tests each returned link
        // against the values 1 and 2.
        linkFilterMap.put("isCityResource", 0);
        linkFilterMap.put("domainType", "ptn");
    }

    /**
     * Used for the whole inventory load when useNewCode is 1, and for the per-city initTunnel and
     * clearTunnelCache calls in singleFindRingsByL2Link.
     */
    @Autowired
    InitInventoryAdaptor initInventoryAdaptor;

    @Autowired
    private PropertyMgr propertyMgr;

    @Autowired
    private MstpplusInitInventory mstpplusInitInventory;

    @Autowired
    private DiscoverRing discoverRing;

    @Autowired
    private TunnelDiscoverRing tunnelDiscoverRing;

    /**
     * Writes both static fields from the PropertyMgr singleton rather than the injected bean, so
     * every instance sees the values of the most recent call. initInventory is the only caller,
     * which is why the ring model used by getRingsByL2Links depends on initInventory having run
     * first.
     */
    private static void initConfig() {
        PropertyMgr propertyMgr = PropertyMgr.getInstance();
        discoverRingModel = propertyMgr.getConfigValue(DISCOVER_RING_MODEL_KEY, 0);
        useNewCode = propertyMgr.getConfigValue(IS_USE_NEW_CODE_KEY, 1);
    }

    /**
     * Loads inventory before ring discovery and refreshes the static configuration as its first
     * step. With useNewCode equal to 1, the adaptor's result is returned and nothing below runs.
     */
    public RspResult initInventory() throws ServiceException {
        initConfig();
        if (useNewCode == 1) {
            // 使用新的计算环代码
            return initInventoryAdaptor.initInventory();
        }
        // The legacy flow returns this object on every path. It sets only a message on failure and
        // nothing on success.
        RspResult result = new RspResult();
        // The properties requested for each L2Link include the device IDs, interface IDs,
        // description and uuid that buildNeAndPortMap reads.
        List<String> propertyList = Arrays.asList("dsrcResID", "showName", "area2", "dsrcID", "userLabel", "description",
                "direction", "linkSpeed",
                "linkType", "aEndDeviceID", "zEndDeviceID", "aEndInterfaceID", "zEndInterfaceID", "aEndInterfaceName",
                "zEndInterfaceName", "aEndDeviceName",
                "zEndDeviceName", "uuid","ringType");
        // L2Link records matching linkFilterMap are mapped into InvL2LinkBean objects. The
        // remaining arguments are passed as they stand.
        List<InvL2LinkBean> l2linkInv = PTNRingInventoryAdaptor
                                                .queryInvDatas("L2Link", linkFilterMap, propertyList, null, null, null,
                                                        "2", InvL2LinkBean.class);
        // A null or empty result stops the load before any MSTP-plus inventory is requested.
        if (CollectionUtils.isEmpty(l2linkInv)) {
            result.setMessage("Get inventory failed");
            LOGGER.error("[NULL], Cannot find any L2Link inv");
            return result;
        }
        LOGGER.warn("[Commoninfo]: L2Link Inventory size:{}", l2linkInv.size());

        // Each map is used as a set keyed by ID, and every value stored is true or the link
        // itself. Repeated IDs therefore collapse into a single entry.
        Map<String, InvL2LinkBean> mapLinkData = new HashMap<>();
        Map<String, Boolean> mapRingNEs = new HashMap<>();
        Map<String, Boolean> mapEthPorts = new HashMap<>();

        buildNeAndPortMap(mapLinkData, mapRingNEs, mapEthPorts, l2linkInv);

        LOGGER.warn("[Commoninfo]: Number of NEs in links:{},Number of ports in the links: {}",
                mapRingNEs.size(), mapEthPorts.size());
        // The model comes from the injected propertyMgr rather than the static field, although
        // both read the same key with the same default.
        int descoverRingModel = propertyMgr.getConfigValue(DISCOVER_RING_MODEL_KEY, 0);
        // A false return means the ethernet port inventory could not be loaded; only the message
        // and the log record this.
        boolean bGetInventory = mstpplusInitInventory.initInventoryOfMstpplus(descoverRingModel, l2linkInv, mapRingNEs, mapEthPorts);
        if (!bGetInventory) {
            result.setMessage("Get all inventory failed");
            LOGGER.error("[Commonerror]: Cannot find any domaintype Ethernet Ports inv");
            return result;
        }
        LOGGER.warn("[Commoninfo]: Finish loading inventory");
        return result;
    }

    /**
     * Each link with a city-resource value other than 1 or 2 contributes both end device IDs and
     * both end interface IDs, and empty IDs are skipped. For example, links ne1–ne2 and ne2–ne3
     * give mapRingNEs {ne1, ne2, ne3}. A link enters mapLinkData under its uuid only when it has a
     * non-empty description.
     */
    private void buildNeAndPortMap(Map<String, InvL2LinkBean> mapLinkData, Map<String, Boolean> mapRingNEs, Map<String, Boolean> mapEthPorts, List<InvL2LinkBean> l2linkInv) {
        for (InvL2LinkBean l2link : l2linkInv) {
            if (IV_CITY_RESOURCE != l2link.getCityResource() && LJ_CITY_RESOURCE != l2link.getCityResource()) {
                if (StringUtils.isNotEmpty(l2link.getAEndDeviceID())) {
                    mapRingNEs.put(l2link.getAEndDeviceID(),true);
                }
                if (StringUtils.isNotEmpty(l2link.getZEndDeviceID())) {
                    mapRingNEs.put(l2link.getZEndDeviceID(),true);
                }
                if (StringUtils.isNotEmpty(l2link.getAEndInterfaceID())) {
                    mapEthPorts.put(l2link.getAEndInterfaceID(), true);
                }
                if (StringUtils.isNotEmpty(l2link.getZEndInterfaceID())) {
                    mapEthPorts.put(l2link.getZEndInterfaceID(), true);
                }
                if (StringUtils.isNotEmpty(l2link.getDescription())) {
                    mapLinkData.put(l2link.getUuid(), l2link);
                }
            }
        }
    }

    /**
     * Only the exact, case-sensitive string "PTN" takes the per-city path; any other domain string
     * goes to the single-inventory path. The result always carries error code 1 and a success
     * message once the loop completes. A ServiceException from any domain ends the loop and
     * propagates.
     */
    public RspResult getRingsByL2Links() throws ServiceException {
        LOGGER.warn("[Begin]: Start get rings by l2link");
        for(String domaintype : Constants.LISTDOMAINTYPE){
            if(domaintype.equals("PTN")){
                discoverRingsOfPtnByL2Links(domaintype);
            }else{
                discoverRingsOfMstpplusByL2inks(domaintype);
            }
        }

        RspResult result = new RspResult();
        result.setErrorCode(1);
        result.setMessage("Calculate ring successful");
        return result;
    }

    /**
     * Works on one inventory for the whole domain, taken from the domain's CacheFacade instance.
     * If the port list or the NE map is missing, the method returns early and leaves the domain's
     * cached ring list untouched.
     */
    private void discoverRingsOfMstpplusByL2inks(String domaintype) throws ServiceException {
        //1.获取网元集合
        //列表存放清单
        List<InvMdfEthernetPort> ethPortInv = CacheFacade.getInstance(domaintype).getEthPortList();
        Map<String, NeBean> mapNeBean = CacheFacade.getInstance(domaintype).getNeBean();
        if (null == ethPortInv || null == mapNeBean) {
            return;
        }
        // Filled only by the generic discoverRingBeanList branches; the tunnel and ams5080
        // branches write to ringBeanList directly.
        Map<String, RingBean> ringBeanMap = null;
        List<RingBean> ringBeanList = new ArrayList<>();

        List<InvL2LinkBean> l2linkInv = CacheFacade.getInstance(domaintype).getL2LinkBean();

        // Because getRingsByL2Links sends exact "PTN" elsewhere, this is true only for a spelling
        // that differs from "PTN" in letter case.
        boolean bIsPTN = domaintype.equalsIgnoreCase("PTN");
        if(bIsPTN){
            if (DISCOVER_RING_MODEL_AMS5080 == discoverRingModel) {
                LOGGER.warn("[Commoninfo]: discover ring model is ams5080.");
                List<RingBean> ringList = dicoverRingByModel(ethPortInv, l2linkInv, mapNeBean, 0);
                if (CollectionUtils.isNotEmpty(ringList)) {
                    ringBeanList.addAll(ringList);
                }
            } else if (DISCOVER_RING_MODEL_MIXED == discoverRingModel) {
                // The mixed model adds no rings. An empty list still goes through post-processing
                // and is stored in the cache.
                LOGGER.warn("[Commoninfo]: discover ring model is mixed.");
            } else if (DISCOVER_RING_MODEL_TUNNEL == discoverRingModel) {
                // The returned set may be null, in which case nothing is added.
                Set<RingBean> ringBeanSets = tunnelDiscoverRing.findMstpRingByTunnel(l2linkInv, mapNeBean, null);
                if (null != ringBeanSets) {
                    ringBeanList.addAll(ringBeanSets);
                }
            } else if (DISCOVER_RING_MODEL_TUNNEL_FIXED == discoverRingModel) {
                // This call and the two fixed or finetuning calls below receive ringBeanList and
                // return nothing. Any rings they find reach the list only through that argument.
                tunnelDiscoverRing.discoverRingByTunnelFixedMstp(domaintype, ethPortInv, mapNeBean, ringBeanList, l2linkInv);
            } else if (DISCOVER_RING_MODEL_TUNNEL_FINETURING == discoverRingModel) {
                tunnelDiscoverRing.discoverRingTunnelFineturingMstp(domaintype, ethPortInv, mapNeBean, ringBeanList, l2linkInv);
            } else if (DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING == discoverRingModel) {
                tunnelDiscoverRing.discoverRingByTunnelFixedFinetuningMstp(domaintype, ethPortInv, mapNeBean, ringBeanList, l2linkInv);
            } else {
                // The default model, or any unrecognised model value, uses the generic search.
                // getRingList then receives the ring map together with the output list.
                ringBeanMap = discoverRing.discoverRingBeanList(new InvBeanParameter(ethPortInv, l2linkInv, mapNeBean), 0, null,domaintype);
                ringHandler.getRingList(ringBeanMap, ringBeanList);
            }
        }else{
            ringBeanMap = discoverRing.discoverRingBeanList(new InvBeanParameter(ethPortInv, l2linkInv, mapNeBean), 0, null,domaintype);
            ringHandler.getRingList(ringBeanMap, ringBeanList);
        }

        // 更新主备接入链环信息
        ringHandler.updateAccessChain(ringBeanList);
        // The post-processing steps run in a fixed order on the combined list. The port list
        // fetched here once for the domain feeds the special cross-port update, followed by the NE
        // ring counts, the MSTP ring properties and the ring relations.
        List<InvMdfEthernetPort> ethAllPorts = ringHandler.getAllSplEthPorts(domaintype);
        // 更新特殊交叉环端口
        ringHandler.updateSpecialCrossNewPorts(ringBeanList, ethAllPorts,domaintype);
        // 更新网元中环数
        ringHandler.updateNeCount(ringBeanList,domaintype);
        //更新环属性（环名，环层级，环类型）
        RingHandlerCommon.updateMstpRingProperties(ringBeanList, mapNeBean);
        RingHandlerCommon.buildRelationRing(ringBeanList);

        // l2linkInv is dereferenced here for its size.
        LOGGER.warn("[Commoninfo]: Finish get rings by l2link, inv count :{} ring count :{}", l2linkInv.size(), ringBeanList.size());
        // Stored only when the method reaches its end; the early return above skips this.
        CacheFacade.getInstance(domaintype).setRingBeanList(ringBeanList);
    }

    /**
     * Discovery runs per city, using city-keyed maps from the domain cache. getRingsByL2Links
     * calls this only with "PTN", so bIsPTN and the isPtn entry are always true here. If either
     * the port map or the NE map is missing, nothing is cached.
     */
    private void discoverRingsOfPtnByL2Links(String domaintype) throws ServiceException {
        // 以城市为单位，进行环路发现
        Map<String, List<InvMdfEthernetPort>> cityEthPortMap = CacheFacade.getInstance(domaintype).getCityEthPortMap();
        Map<String, Map<String, NeBean>> cityNeBeanInvMap = CacheFacade.getInstance(domaintype).getMapNeBean();

        if (null == cityEthPortMap || null == cityNeBeanInvMap) {
            return;
        }
        boolean bIsPTN = domaintype.equalsIgnoreCase("PTN");
        Map<String, List<InvL2LinkBean>> cityL2LinkMap = CacheFacade.getInstance(domaintype).getCityL2LinkMap();
        List<RingBean> ringBeanList = new ArrayList<>();
        // findRings reads both entries by key and unboxes isPtn, so neither key may be removed.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("domainType",domaintype);
        paramMap.put("isPtn",bIsPTN);
        // Only the fixed-tunnel model runs cities one after another. That path is also the one
        // that calls initTunnel before each city's search and clearTunnelCache after it.
        if (DISCOVER_RING_MODEL_TUNNEL_FIXED == discoverRingModel && bIsPTN) {
            LOGGER.warn("discover model: {}, single thread based ring discover", discoverRingModel);
            singleFindRingsByL2Link(paramMap, cityL2LinkMap, cityEthPortMap, cityNeBeanInvMap, ringBeanList);
        } else {
            LOGGER.warn("discover model: {}, multi thread based ring discover", discoverRingModel);
            multiThreadFindRingsByL2Link(paramMap, cityL2LinkMap, cityEthPortMap, cityNeBeanInvMap, ringBeanList);
        }
        LOGGER.info("find ptn ring by l2link result size= {}",ringBeanList.size());
        // 更新主备接入链环信息
        ringHandler.updateAccessChain(ringBeanList);
        List<InvMdfEthernetPort> ethAllPorts = ringHandler.getAllSplEthPorts(domaintype);
        // Core cross ports are updated only for the plain tunnel model. The special cross-port
        // update below runs for every model.
        if (DISCOVER_RING_MODEL_TUNNEL == discoverRingModel && bIsPTN) {
            LOGGER.warn("updateCoreCrossNewPorts");
            ringHandler.updateCoreCrossNewPorts(ringBeanList, ethAllPorts,domaintype);
        }
        // 更新特殊交叉环端口
        ringHandler.updateSpecialCrossNewPorts(ringBeanList, ethAllPorts,domaintype);
        // 更新网元中环数
        ringHandler.updateNeCount(ringBeanList,domaintype);
        //更新环属性（环名，环层级，环类型）
        RingHandlerCommon.updateRingProperties(ringBeanList, cityNeBeanInvMap, discoverRingModel);
        // Relations are built after the properties update, on the same list that is then cached
        // for the domain.
        RingHandlerCommon.buildRelationRing(ringBeanList);

        CacheFacade.getInstance(domaintype).setRingBeanList(ringBeanList);
    }

    // 单线程找环
    private void singleFindRingsByL2Link(Map<String, Object> paramMap, Map<String, List<InvL2LinkBean>> cityL2linkMap, Map<String, List<InvMdfEthernetPort>> cityEthPortMap, Map<String, Map<String, NeBean>> cityNeBeanInvMap, List<RingBean> ringBeanList) throws ServiceException {
        // Cities are taken from the NE map's keys. A null key, or a city missing from any of the
        // three maps, is skipped without calling initTunnel. If findRings throws, clearTunnelCache
        // is not reached for that city, and the exception leaves the loop.
        LOGGER.warn("The cityList of NE size: {}", cityNeBeanInvMap.keySet().size());
        LOGGER.warn("The cityList of L2Link size: {}", cityL2linkMap == null ? 0 : cityL2linkMap.size());
        LOGGER.warn("The cityList of EthPort size: {}", cityEthPortMap == null ? 0 : cityEthPortMap.size());
        for(Map.Entry<String, Map<String, NeBean>> entry :cityNeBeanInvMap.entrySet()) {
            String city = entry.getKey();
            if(city == null || cityL2linkMap == null || cityEthPortMap == null){
                continue;
            }
            // 初始化城市隧道
            initInventoryAdaptor.initTunnel(city);
            LOGGER.warn("[Begin]: Beginning to discover the ring of {}.", city);
            List<InvL2LinkBean> cityL2linkInv = cityL2linkMap.get(city);
            List<InvMdfEthernetPort> cityEthPortInv = cityEthPortMap.get(city);
            Map<String, NeBean> cityNeInv = cityNeBeanInvMap.get(city);
            if (cityL2linkInv == null || cityEthPortInv == null || cityNeInv == null) {
                continue;
            }
            LOGGER.warn("The l2linkInv of {} size is: {}", city, cityL2linkInv.size());
            LOGGER.warn("The ethPortInv of {} size is: {}", city, cityEthPortInv.size());
            LOGGER.warn("The neInv of {} size is: {}", city, cityNeInv.size());
            // Each city's search starts with a fresh ring list, which is appended to the shared
            // output list afterwards.
            List<RingBean> cityRings = findRings(city, cityL2linkInv, cityEthPortInv, cityNeInv,paramMap);
            LOGGER.warn("[End]: A total of {} rings were found in {}.", cityRings.size(), city);
            ringBeanList.addAll(cityRings);
            // Runs after the city's rings are added and before the next city's initTunnel.
            initInventoryAdaptor.clearTunnelCache();
        }
    }

    /**
     * Runs the ams5080 model for one NE and link set, with ring numbering starting after ringNum.
     * Both selection steps use "acc", so NEs whose product contains "OptiX PTN 9" or "OptiX PTN
     * 19" go to the access map. All other NEs, including those with a null product, go to
     * mapOtherNeBean, while the aggregation and core maps stay empty. Every link that passes
     * isNeedSelectLinkForRing is queued for getOtherRingInfo.
     */
    private List<RingBean> dicoverRingByModel(List<InvMdfEthernetPort> ethPortInv, List<InvL2LinkBean> l2linkInv,
                                              Map<String, NeBean> mapNeBean, int ringNum) {
        // 接入网元 key neId value neBean
        Map<String, NeBean> mapAccessNeBean = new HashMap<>();
        // 汇聚网元 key neId value neBean
        Map<String, NeBean> mapAggNeBean = new HashMap<>();
        // 核心网元 key neId value neBean
        Map<String, NeBean> mapCoreNeBean = new HashMap<>();
        // 保存待后续处理的链路信息
        List<InvL2LinkBean> l2linkInvOtherInfo = new ArrayList<>();
        // 保存非接入网元信息
        Map<String, NeBean> mapOtherNeBean = new HashMap<>();

        // Used to require that at least one end port of each link exists in the supplied port
        // inventory.
        Map<String, PortBean> portMap = RingHandlerCommon.getPortBeanMap(ethPortInv);
        // The holder shares the same map and list instances declared above, so the selection
        // methods fill them in place.
        RingTypeNeBean ringTypeNeBean = new RingTypeNeBean(mapAccessNeBean, mapAggNeBean, mapCoreNeBean, l2linkInvOtherInfo);
        selectNeforRing(mapNeBean, mapOtherNeBean, ringTypeNeBean, "acc");

        selectLinkForRing(l2linkInv, mapNeBean, portMap, ringTypeNeBean, "acc");

        // 获取其他环信息
        return getOtherRingInfo(mapOtherNeBean, l2linkInvOtherInfo, portMap, ringNum);
    }

    /**
     * Groups queued links into rings named by the part of showName before the first colon. Ends
     * are looked up only in mapOtherNeBean, so a link with an access-product end finds a null NE
     * and is skipped by checkSatisfyCondition. Each new name increments the counter; with
     * intRingNum 0, links "R1:a", "R1：b" and "R2:c" yield ring R1 numbered "1" and ring R2
     * numbered "2".
     */
    private List<RingBean> getOtherRingInfo(Map<String, NeBean> mapOtherNeBean, List<InvL2LinkBean> l2linkInvOtherInfo, Map<String, PortBean> portMap,int intRingNum) {
        Map<String, RingBean> ringBeanMap = new HashMap<>();

        int ringNumTemp = intRingNum;
        for (InvL2LinkBean linkBean : l2linkInvOtherInfo) {
            NeBean srcNE = mapOtherNeBean.get(linkBean.getAEndDeviceID());
            NeBean dstNE = mapOtherNeBean.get(linkBean.getZEndDeviceID());
            if (checkSatisfyCondition(portMap, linkBean, srcNE, dstNE)) {
                continue;
            }
            // 从链路名称中解析环名
            String linkName = linkBean.getShowName();
            String splitChar = ":";
            // If a full-width colon appears anywhere in the name, only that character is used as
            // the separator. A name without any separator becomes the ring name in full.
            if (linkName.contains("：")) {
                splitChar = "：";
            }
            String [] ringName = linkName.split(splitChar);
            // The array is empty only when showName consists of separators alone, such as ":" or
            // "::", because split drops trailing empty strings.
            if (ringName.length == 0) {
                LOGGER.warn("[Commoninfo]: Cannot find the ring name {}", linkBean.getShowName());
                continue;
            }
            // Both NEs are non-null here because checkSatisfyCondition has already rejected links
            // with a missing end.
            LOGGER.warn("[Commoninfo]:L2link :{} desc:{} srcNE:{} srcNELevel:{} destNE:{} destNELevel:{}",
                    linkBean.getShowName(), linkBean.getDescription(), srcNE.getNeName(), srcNE.getTypeLevel(), dstNE.getNeName(),
                    dstNE.getTypeLevel());
            // The trimmed prefix is the key, so "R1 :x" and "R1:y" fall into the same ring.
            RingBean ring = ringBeanMap.get(ringName[0].trim());
            if (ring == null) {

                ring = new RingBean();
                ring.setRingName(ringName[0].trim());
                // The resource ID is obtained from CustomInvResIDMgr by ring name, and the ring
                // number comes from the running counter.
                ring.setDsrcResID(CustomInvResIDMgr.getInstance().getRinGID(ringName[0].trim()));
                ringNumTemp++;
                ring.setRingNO(String.valueOf(ringNumTemp));
                ring.setDomainType("PTN");
                ringBeanMap.put(ringName[0].trim(), ring);
            }
            // The link ID set is created on first use. Because it is a set, the same link uuid
            // added twice is counted once.
            Set<String> l2LinkIds = ring.getL2linkIds();
            if (null == l2LinkIds) {
                l2LinkIds = new HashSet<>();
                ring.setL2linkIds(l2LinkIds);
            }
            l2LinkIds.add(linkBean.getUuid());
            Map<String, Boolean> mapOfNEs = ring.getRingNes();
            Map<String, Boolean> ringPorts = ring.getRingPorts();
            // The ring's NE and port maps are passed on so that updateCrossRingInfo can record
            // this link's ends in the ring.
            RingHandlerCommon.updateCrossRingInfo(linkBean, srcNE, dstNE, ring, mapOfNEs, ringPorts);
        }
        List<RingBean> ringBeanList = new ArrayList<>();
        ringHandler.getRingList(ringBeanMap, ringBeanList);
        return ringBeanList;

    }

 

    /**
     * Returns true when the link must be skipped. Checks run in order: city-resource value 1 or 2,
     * a missing end NE, the description rule in checkDescribe, and finally ports. A link is
     * rejected on ports only when both end ports are absent from portMap; one known port is enough
     * to keep it.
     */
    private boolean checkSatisfyCondition(Map<String, PortBean> portMap, InvL2LinkBean linkBean, NeBean srcNE, NeBean dstNE) {

     // 剔除城市资源链路
        if (IV_CITY_RESOURCE == linkBean.getCityResource() || LJ_CITY_RESOURCE == linkBean.getCityResource()) {
            return true;
        }
        if (srcNE == null || dstNE == null) {
            LOGGER.warn("[NULL], Cannot find source or dest PTN NE: {}", linkBean.getShowName());
            return true;
        }

        String srcNeProductName = srcNE.getProductName();
        String dstNeProductName = dstNE.getProductName();
        String desc = linkBean.getDescription();

        if (checkDescribe(linkBean, srcNeProductName, dstNeProductName, desc)) { return true; }

        PortBean srcPort = portMap.get(linkBean.getAEndInterfaceID());
        PortBean destPort = portMap.get(linkBean.getZEndInterfaceID());
        if (srcPort == null && destPort == null) {
            String[] obj = new String[] {
                    linkBean.getAEndInterfaceID(), linkBean.getZEndInterfaceID(), linkBean.getShowName() };
            LOGGER.warn("[NULL], Cannot find PTN source port: {} and dest port : {} Link:{}", obj);
            return true;
        }
        return false;
    }

    /**
     * Returns true to reject the link. When both end products contain "OptiX PTN 9", a null
     * description is accepted and only a non-null description that describeIsEmpty flags is
     * rejected. In every other case, including a 9-to-19 link, a null or empty description is
     * rejected before describeIsEmpty is consulted.
     */
    private boolean checkDescribe(InvL2LinkBean linkBean, String srcNeProductName, String dstNeProductName,
            String desc) {
        if (null != srcNeProductName && srcNeProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_9) &&
                null != dstNeProductName && dstNeProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_9)) {
            if ((null != desc) && (discoverRing.describeIsEmpty(desc))) {
                LOGGER.warn("[Commoninfo]: Incorrect description {}", linkBean.getShowName());
                return true;
            }
        } else {
            if (StringUtils.isEmpty(desc)) {
                LOGGER.warn("[NULL], Cannot find desctiption {}", linkBean.getShowName());
                return true;
            }

            if (discoverRing.describeIsEmpty(desc)) {
                LOGGER.warn("[Commoninfo]: Incorrect description {}", linkBean.getShowName());
                return true;
            }
        }
        return false;
    }

    /**
     * 选择网元
     * @param mapNeBean
     * @param mapOtherNeBean
     * @param ringTypeNeBean
     * @param ringType
     */
    private void selectNeforRing(Map<String, NeBean> mapNeBean, Map<String, NeBean> mapOtherNeBean, RingTypeNeBean ringTypeNeBean,String  ringType) {
        // The three maps are the holder's own instances, so the classification below fills them in
        // place. An NE whose product contains either access prefix goes to the access map whatever
        // ringType is. With "acc", every other NE that has a product name goes to mapOtherNeBean
        // and is not classified further.
        Map<String, NeBean> mapAccessNeBean = ringTypeNeBean.getMapAccessNeBean();

        Map<String, NeBean> mapAggNeBean = ringTypeNeBean.getMapAggNeBean();

        Map<String, NeBean> mapCoreNeBean = ringTypeNeBean.getMapCoreNeBean();

        for (Map.Entry<String, NeBean> neMapInfo : mapNeBean.entrySet()) {
            String neId = neMapInfo.getKey();
            NeBean ne = neMapInfo.getValue();
            // A null NE value is skipped, so its ID lands in no map.
            if (null == ne) {
                continue;
            }
            String neProductName = ne.getProductName();
            if (null != neProductName) {
                if (neProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_9) ||
                        neProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_19)) {
                    mapAccessNeBean.put(neId, ne);
                } else {
                    //如果ringType是acc,则neProductName既不含"OptiX PTN 9"也不含"OptiX PTN 19"的都放到mapOtherNeBean中等后续流程处理
                    if("acc".equalsIgnoreCase(ringType)){
                        mapOtherNeBean.put(neId, ne);
                        continue;
                    }

                    // Outside "acc" mode, the "OptiX PTN 39" prefix marks aggregation, and every
                    // other non-access product is counted as core.
                    if (neProductName.contains(AGG_NE_PRODUCTNAME_PRE_39)) {
                        mapAggNeBean.put(neId, ne);
                    } else {
                        mapCoreNeBean.put(neId, ne);
                    }
                }
            } else {
                //处理neProductName为空的情况,放到mapOtherNeBean中处理
                mapOtherNeBean.put(neId,ne);
            }
        }
    }

    /**
     * Filters the links with isNeedSelectLinkForRing and, for each survivor, may add both end NEs
     * to the access map. With "acc", every survivor is queued for getOtherRingInfo; otherwise its
     * ends are grouped by neGroupRingTypeAccess and it is not queued.
     */
    private void selectLinkForRing(List<InvL2LinkBean> l2linkInv, Map<String, NeBean> mapNeBean, Map<String, PortBean> portMap, RingTypeNeBean ringTypeNeBean,String ringType) {
        Map<String, NeBean> mapAccessNeBean = ringTypeNeBean.getMapAccessNeBean();
        List<InvL2LinkBean> l2linkInvOtherInfo = ringTypeNeBean.getL2linkInvOtherInfo();
        for (InvL2LinkBean linkBean : l2linkInv) {
            NeBean srcNE = mapNeBean.get(linkBean.getAEndDeviceID());
            NeBean dstNE = mapNeBean.get(linkBean.getZEndDeviceID());
            if (isNeedSelectLinkForRing(portMap, linkBean, srcNE, dstNE)) {
                continue;
            }
            // srcNE and dstNE cannot be null here, because isNeedSelectLinkForRing rejects such
            // links.
            String srcNeProductName = srcNE.getProductName();
            String dstNeProductName = dstNE.getProductName();

            //一端为接入设备的链路,两端网元都放到mapAccessNeBean
            addToAccessNeMap(mapNeBean, mapAccessNeBean, linkBean, srcNeProductName, dstNeProductName);

                if("acc".equalsIgnoreCase(ringType)){
                l2linkInvOtherInfo.add(linkBean);
            } else {
                neGroupRingTypeAccess(mapNeBean, ringTypeNeBean, linkBean, srcNeProductName, dstNeProductName);
            }
        }
    }

    /**
     * If either end's product contains an access prefix, both end NEs are added. A "19" ↔ "39"
     * link therefore puts the "39" NE in the access map as well. Existing non-null entries are
     * kept, so the first NE stored under an ID stays.
     */
    private void addToAccessNeMap(Map<String, NeBean> mapNeBean, Map<String, NeBean> mapAccessNeBean, InvL2LinkBean linkBean, String srcNeProductName, String dstNeProductName) {
        if ((null != srcNeProductName &&
                (srcNeProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_9) || srcNeProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_19))
        ) || (null != dstNeProductName &&
                (dstNeProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_9) || dstNeProductName.contains(ACCECC_NE_PRODUCTNAME_PRE_19)))) {
            if (null == mapAccessNeBean.get(linkBean.getAEndDeviceID())) {
                mapAccessNeBean.put(linkBean.getAEndDeviceID(), mapNeBean.get(linkBean.getAEndDeviceID()));
            }
            if (null == mapAccessNeBean.get(linkBean.getZEndDeviceID())) {
                mapAccessNeBean.put(linkBean.getZEndDeviceID(), mapNeBean.get(linkBean.getZEndDeviceID()));
            }
        }
    }

    /**
     * Like addToAccessNeMap: if either end contains "OptiX PTN 39", both ends are added to the
     * aggregation map, otherwise both go to the core map. An NE can therefore appear in the access
     * map and in one of these maps at once.
     */
    private void neGroupRingTypeAccess(Map<String, NeBean> mapNeBean, RingTypeNeBean ringTypeNeBean, InvL2LinkBean linkBean, String srcNeProductName, String dstNeProductName) {
        Map<String, NeBean> mapAggNeBean = ringTypeNeBean.getMapAggNeBean();
        Map<String, NeBean> mapCoreNeBean = ringTypeNeBean.getMapCoreNeBean();
        if ((null != srcNeProductName && srcNeProductName.contains(AGG_NE_PRODUCTNAME_PRE_39)) ||
                null != dstNeProductName && dstNeProductName.contains(AGG_NE_PRODUCTNAME_PRE_39)) {
            if (null == mapAggNeBean.get(linkBean.getAEndDeviceID())) {
                mapAggNeBean.put(linkBean.getAEndDeviceID(), mapNeBean.get(linkBean.getAEndDeviceID()));
            }
            if (null == mapAggNeBean.get(linkBean.getZEndDeviceID())) {
                mapAggNeBean.put(linkBean.getZEndDeviceID(), mapNeBean.get(linkBean.getZEndDeviceID()));
            }
        } else {
            if (null == mapCoreNeBean.get(linkBean.getAEndDeviceID())) {
                mapCoreNeBean.put(linkBean.getAEndDeviceID(), mapNeBean.get(linkBean.getAEndDeviceID()));
            }
            if (null == mapCoreNeBean.get(linkBean.getZEndDeviceID())) {
                mapCoreNeBean.put(linkBean.getZEndDeviceID(), mapNeBean.get(linkBean.getZEndDeviceID()));
            }
        }
    }

    /**
     * Returns true when the link must be skipped. The checks are the same as in
     * checkSatisfyCondition but without the description test, plus a guard for a null link.
     */
    private boolean isNeedSelectLinkForRing(Map<String, PortBean> portMap, InvL2LinkBean linkBean, NeBean srcNE, NeBean dstNE) {
        if(null == linkBean){
            return true;
        }

        // 剔除城市资源链路
        if (IV_CITY_RESOURCE == linkBean.getCityResource() || LJ_CITY_RESOURCE == linkBean.getCityResource()) {
            return true;
        }
        if (srcNE == null || dstNE == null) {
            LOGGER.warn("[NULL], Cannot find source or dest PTN NE: {}", linkBean.getShowName());
            return true;
        }

        PortBean srcPort = portMap.get(linkBean.getAEndInterfaceID());
        PortBean destPort = portMap.get(linkBean.getZEndInterfaceID());
        if (srcPort == null && destPort == null) {
            String[] obj = new String[] { linkBean.getAEndInterfaceID(), linkBean.getZEndInterfaceID(),
                    linkBean.getShowName() };
            LOGGER.warn("[Commoninfo]: Cannot find PTN source port: {} and dest port : {}  Link: {}", obj);
            return true;
        }
        return false;
    }


    // 多线程找环
    private void multiThreadFindRingsByL2Link(Map<String, Object> paramMap, Map<String, List<InvL2LinkBean>> cityL2linkMap, Map<String, List<InvMdfEthernetPort>> cityEthPortMap, Map<String, Map<String, NeBean>> cityNeBeanInvMap, List<RingBean> ringBeanList) {
        // Every city key of the NE map gets one task, and all tasks are submitted before any
        // result is awaited. Each task receives this handler, the shared paramMap and the three
        // whole city maps. Results are collected on the calling thread in submission order, so the
        // plain ArrayList is only written here.
        final List<Future<List<RingBean>>> futures = new ArrayList<>(5);
        LOGGER.warn("The cityList of NE size: {}", cityNeBeanInvMap.keySet().size());
        for (String city : cityNeBeanInvMap.keySet()) {
            FindRingsByL2LinkData data = new FindRingsByL2LinkData();
            data.setCity(city);
            data.setParamMap(paramMap);
            data.setCityL2linkMap(cityL2linkMap);
            data.setCityEthPortMap(cityEthPortMap);
            data.setCityNeBeanInvMap(cityNeBeanInvMap);
            futures.add(ex.submit(new MultiThreadFindRingsByL2LinkTask(this, data)));
        }

        // 汇总各城市的找环结果
        for (Future<List<RingBean>> future : futures) {
            try {
                List<RingBean> result = future.get();
                // A null result from a task adds nothing.
                if (result == null) {
                    continue;
                }
                ringBeanList.addAll(result);
            } catch (InterruptedException | ExecutionException e) {
                // A city whose task failed or whose wait was interrupted is logged and left out;
                // the remaining cities are still collected.
                LOGGER.error("failed find ptn rings by l2link because of {}.", e);
                continue;
            }
        }
    }

    /**
     * Searches one city's inventory and returns a new list of its rings. That same list is also
     * set on findRingBean, so the fixed and finetuning branches return whatever the discoverRing
     * calls add to it. Each model-specific branch also requires isPtn, and a non-PTN domain always
     * takes the generic branch.
     */
    public List<RingBean> findRings(String city, List<InvL2LinkBean> l2link, List<InvMdfEthernetPort> ethPortInv, Map<String, NeBean> mapNeBean, Map<String, Object> paramMap) throws ServiceException {
        Map<String, RingBean> ringBeanMap = null;
        List<String> ethPortIDs = new ArrayList<>();
        LOGGER.warn("[Commoninfo]: ethPortInv.size() ={}", ethPortInv.size());
        LOGGER.warn("[Commoninfo]: mapNeBean.size() ={}", mapNeBean.size());
        // Collects the uuid of every port; the tunnel branch receives these IDs and findRingBean
        // carries them.
        for (InvMdfEthernetPort port : ethPortInv) {
            ethPortIDs.add(port.getUuid());
        }
        LOGGER.warn("[Commoninfo]:ethPortIDs.size() ={} ", ethPortIDs.size());

        FindRingBean findRingBean = new FindRingBean();
        findRingBean.setCity(city);
        findRingBean.setL2link(l2link);
        findRingBean.setEthPortInv(ethPortInv);
        findRingBean.setMapNeBean(mapNeBean);
        List<RingBean> ringBeanList = new ArrayList<>();
        findRingBean.setRingBeanList(ringBeanList);
        // Throws if paramMap lacks "domainType", and the cast below fails if "isPtn" is missing.
        String domainType = paramMap.get("domainType").toString();
        findRingBean.setDomainType(domainType);
        findRingBean.setEthPortIDs(ethPortIDs);

        boolean isPtn = (boolean)paramMap.get("isPtn");

        if (DISCOVER_RING_MODEL_AMS5080 == discoverRingModel && isPtn) {
            LOGGER.warn("[Commoninfo]: discover ring model is ams5080.");
            // Numbering starts at 0 for every city, so ring numbers in the ams5080 model restart
            // at "1" in each city.
            List<RingBean> ringList = dicoverRingByModel(ethPortInv, l2link, mapNeBean, 0);
            if (CollectionUtils.isNotEmpty(ringList)) {
                ringBeanList.addAll(ringList);
            }
        } else if (DISCOVER_RING_MODEL_MIXED == discoverRingModel && isPtn) {
            LOGGER.warn("[Commoninfo]: discover ring model is mixed.");
        } else if (DISCOVER_RING_MODEL_TUNNEL == discoverRingModel && isPtn) {
            LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL discoveryRings.");
            Set<RingBean> ringBeanSets = discoverRing.findRingByTunnel(city, l2link, mapNeBean, ethPortIDs, null);
            // The set is added to the list without a null check, unlike the MSTP-plus path.
            ringBeanList.addAll(ringBeanSets);
        } else if (DISCOVER_RING_MODEL_TUNNEL_FIXED == discoverRingModel && isPtn) {
            LOGGER.warn("[Commoninfo]: DISCOVER_RING_MODEL_TUNNEL_FIXED discoveryRings .");

            discoverRing.discoverRingByTunnelFixed(findRingBean);
            LOGGER.warn("[Commoninfo]: getRingsByL2Links discoveryRings tunnel ringBeanList={}",
                    ringBeanList.size());

        } else if (DISCOVER_RING_MODEL_TUNNEL_FINETURING == discoverRingModel && isPtn) {
            discoverRing.discoverRingByTunnelFineturing(findRingBean);
        } else if (DISCOVER_RING_MODEL_TUNNEL_FIXED_FINETUNING == discoverRingModel && isPtn) {
            discoverRing.discoverRingBytunnelFixedFinetuning(findRingBean);
        } else {
            LOGGER.info("begin finding rings for multithread");
            // The generic search runs for the default model, any unrecognised model value, and all
            // non-PTN domains.
            ringBeanMap = discoverRing.discoverRingBeanList(new InvBeanParameter(ethPortInv, l2link, mapNeBean), 0, null, domainType);
            ringHandler.getRingList(ringBeanMap, ringBeanList);
        }

        return ringBeanList;
    }
}
