/*
 * Turns discovered ring beans into Ring inventory models and hands them to InvSyncService under
 * the Ring task. convert first queries inventory once for the cross Ethernet ports of all rings.
 * It then fills each Ring from its bean, working out inner ring type, bandwidth, capacity type and
 * CIR. The injected RingAdaptor may then adjust the Ring, and uuid and commonuuid are copied back
 * into the bean. getFdnUuidMap and getCommonUuidMap look up ring ids from the rings' DsrcResID
 * through ID services.
 */
package com.huawei.nce.inv.business.ring.persist;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.nce.inv.business.proxy.InvQueryProxy;
import com.huawei.nce.inv.business.ring.RingDiscoveryContext;
import com.huawei.nce.inv.business.ring.adaptor.RingAdaptor;
import com.huawei.nce.inv.business.service.InvSyncService;
import com.huawei.nce.inv.business.service.impl.InvSyncServiceImpl;
import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.EthPort;
import com.huawei.nce.ring.model.Ring;
import com.huawei.sqmnetworkservice.invplugin.util.LongIdProxy;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class RingInvStore implements Store {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingInvStore.class);
    /**
     * 1000*1000*1000 is 1,000,000,000, which fits in int, so the int product does not overflow
     * before it is widened to long. It is the divisor that turns bandwidth into whole GE units.
     */
    private static final long GE = 1000 * 1000 * 1000;
    private static final String EX_ID = "exid";
    private static final String LONG_ID = "longid";
    private static final String ZH_CN = "zh_CN";
    private static final String EN_US = "en_US";

    /**
     * 环类型的国际化对应名称
     */
    private static final Map<String, Map<String, String>> RING_TYPE = new HashMap<>();

    /**
     * Hook called once for each ring during convert, after all standard fields are set and before
     * uuid and commonuuid are copied back to the bean.
     */
    private final RingAdaptor ringAdaptor;

    static {
        // Keys are ring type display names as they come in the bean's ring type; values are the
        // codes stored as the Ring's inner type. Both tables map to the same four codes.
        Map<String, String> zhCNMap = new HashMap<>();
        zhCNMap.put("接入环", "CSG");
        zhCNMap.put("汇聚环", "ASG");
        zhCNMap.put("核心环", "RSG");
        zhCNMap.put("接入链", "ACC_CHAIN");

        Map<String, String> enMap = new HashMap<>();
        enMap.put("Access Ring", "CSG");
        enMap.put("Aggregation Ring", "ASG");
        enMap.put("Core Ring", "RSG");
        enMap.put("Access Chain", "ACC_CHAIN");

        RING_TYPE.put(ZH_CN, zhCNMap);
        RING_TYPE.put(EN_US, enMap);
    }

    @Override
    public void persist(RingDiscoveryContext context) {

    }

    /**
     * Conversion finishes before the hand-off, so a BusinessException from the port query stops
     * the Ring sync before anything is sent. The service is looked up in the Spring context on
     * each call.
     */
    @Override
    public void persistForOld(List<RingBean> ringBeanList) {
        List<Base> ringList = convert(ringBeanList);
        InvSyncService invSyncService = SpringContextUtils.getContext().getBean(InvSyncServiceImpl.class);
        invSyncService.handleBases(InvSyncBusiness.TASK_ID_MAP.get("Ring"), ringList, Ring.class);
    }

    private List<Base> convert(List<RingBean> ringBeanList) {
        String language = DefaultEnvUtil.getOssLang();
        List<Base> ringList = new ArrayList<>();
        Map<String, EthPort> crossEthPortMap = getCrossEthPortMap(ringBeanList);
        LOGGER.warn("[Begin] Fill all ring bean property");
        ringBeanList.forEach(bean -> {
            Ring ring = new Ring();
            ring.setSubnetName(bean.getSubNetName());
            ring.setAliasName(bean.getAliasName());
            ring.setRingAllDevList(bean.getRingAllDevList());
            ring.setNeCount(bean.getNeCount());
            ring.setRingDevListener(bean.getRingDevListener());
            ring.setChildRingCount(bean.getChildRingSet().size());
            // Only zh_CN and en_US have a table; any other OSS language uses the en_US one, as the
            // ring type names then come in English. Ring type names not in the table give "".
            ring.setRingInnerType(RING_TYPE.getOrDefault(language, RING_TYPE.get(EN_US)).getOrDefault(bean.getRingType(), ""));
            // Bandwidth text such as "1E10" is first rewritten as plain "10000000000" so it
            // converts to Double. Empty or non-numeric text becomes "" before conversion.
            ring.setBandwidth((Double) TypeConverter.convert(convertBandwidth(bean.getBindWidth()), Double.class));
            ring.setRingType(bean.getRingType());
            ring.setRingTypeNO(bean.getRingTypeNO());
            ring.setAccessToLTESite(bean.getAccessToLTESite());
            // This reads the Double already set on the Ring, so it must come after setBandwidth; a
            // null bandwidth gives "".
            ring.setRingCapacityType(convertRingCapacityType(ring.getBandwidth()));
            ring.setIsCityResource(0);
            ring.setDsrcResID(bean.getDsrcResID());
            // Long.valueOf needs a numeric bean uuid; a non-numeric one throws
            // NumberFormatException and aborts the conversion of every ring.
            ring.setUuid(Long.valueOf(bean.getUuid()));
            ring.setShowName(bean.getRingName());
            ring.setDsrcID(bean.getDsrcID());
            ring.setIsMonitored(1);
            ring.setDomainType("PTN");
            ring.setCir(convertCir(crossEthPortMap, bean));
            ring.setCommonuuid(bean.getCommonuuid());

            // 继承者可以做自定义业务处理，直接赋值给原始的ringBean
            ringAdaptor.handle(bean, ring);

            // Copied back after the adaptor so the bean carries the uuid and commonuuid the
            // adaptor left on the Ring. DsrcResID receives the commonuuid here, so later readers
            // of the bean see that value.
            bean.setUuid(String.valueOf(ring.getUuid()));
            bean.setDsrcResID(ring.getCommonuuid());
            ringList.add(ring);
        });
        LOGGER.warn("[End] Fill all ring bean property");
        return ringList;
    }

    /**
     * Resolves each ring's DsrcResID to a uuid in two steps. Each value is encoded to a Base64
     * exid, and then IDGenProxy is asked for the long ids of all exids in one call. Duplicate
     * values merge into one key, and a value with no matching exid and longid in the reply maps to
     * null. An empty ring list returns an empty map; a ServiceException is rethrown as
     * BusinessException.
     */
    public Map<String, String> getFdnUuidMap(List<RingBean> ringList) {
        LOGGER.warn("[Begin] Get uuid by fdn of ring");

        Map<String, String> fdnUuidMap = new HashMap<>();

        //get exids of all rings based on fdn of ring
        List<String> fdnList = ringList.stream().map(RingBean::getDsrcResID).collect(Collectors.toList());
        if (fdnList.isEmpty()) {
            LOGGER.error("[getFdnUuidMap] fdn of rings is empty!");
            return fdnUuidMap;
        }
        Map<String, String> exIdMap = new HashMap<>();
        fdnList.forEach(fdn -> {
            String s = exIdMap.put(IDGenProxy.getBase64ExidString(fdn), fdn);
        });

        //get uuid of all rings based on exids of rings
        List<Map<String, String>> idMapByExids;
        try {
            idMapByExids = IDGenProxy.getIDMapByExids(new ArrayList<>(exIdMap.keySet()));
        } catch (ServiceException e) {
            LOGGER.error("[getFdnUuidMap] get uuid by fdn fro ring failed! {}", e);
            throw new BusinessException(e);
        }
        Map<String, String> exIdUuidMap = new HashMap<>();
        idMapByExids.forEach(idMap -> {
            String exId = idMap.get(EX_ID);
            String longId = idMap.get(LONG_ID);
            if (exId != null && longId != null) {
                exIdUuidMap.put(exId, longId);
            }
        });

        //map each fdn to its uuid
        exIdMap.forEach((exId, fdn) -> fdnUuidMap.put(exIdMap.get(exId), exIdUuidMap.get(exId)));
        LOGGER.warn("[End] Get uuid by fdn of ring");
        return fdnUuidMap;
    }

    /**
     * Passes every ring's DsrcResID, in ring order, to LongIdProxy for the given resource type and
     * returns the proxy's map as is.
     */
    public Map<String, String> getCommonUuidMap(List<RingBean> ringList, String resType) {
        LongIdProxy proxy = new LongIdProxy();
        List<String> nativeIds = new ArrayList<>();
        ringList.forEach(ring -> nativeIds.add(ring.getDsrcResID()));
        return proxy.getCommonUuidList(nativeIds, resType);
    }

    private String convertBandwidth(String bindWidthStr) {
        if (StringUtils.isEmpty(bindWidthStr) || !NumberUtils.isCreatable(bindWidthStr)) {
            return "";
        }
        return new BigDecimal(bindWidthStr).toPlainString();
    }

    /**
     * longValue drops any fraction, and the long division then rounds down. Example: 2.5e9 gives
     * 2500000000 / 1000000000 = "2", while 8e8 gives "0".
     */
    private String convertRingCapacityType(Double bindWidth) {
        if (Objects.nonNull(bindWidth)) {
            BigDecimal decimalValue = BigDecimal.valueOf(bindWidth);
            return String.valueOf(decimalValue.longValue() / GE);
        }
        return "";
    }

    /**
     * Ports marked true in getRingPorts are cross ports and ports marked false are inner ports. A
     * ring lacking either kind gets a CIR of 0.
     */
    private double convertCir(Map<String, EthPort> crossEthPortMap, RingBean ringBean) {
        List<String> innerEhtPortList = new ArrayList<>();
        List<String> crossEhtPortList = new ArrayList<>();

        Map<String, Boolean> ports = ringBean.getRingPorts();
        for (Map.Entry<String, Boolean> entry : ports.entrySet()) {
            if (entry.getValue()) {
                crossEhtPortList.add(entry.getKey());
            } else {
                innerEhtPortList.add(entry.getKey());
            }
        }
        if (CollectionUtils.isEmpty(innerEhtPortList) || CollectionUtils.isEmpty(crossEhtPortList)) {
            return 0;
        }

        List<EthPort> ethPortList = new ArrayList<>();
        // Cross ports that the inventory query did not return are skipped.
        for (String portId : crossEhtPortList) {
            EthPort ethPort = crossEthPortMap.get(portId);
            if (Objects.nonNull(ethPort)) {
                ethPortList.add(ethPort);
            }
        }

        // cir属性不为空，按devId分组计算和，
        Map<String, List<EthPort>> devEthPortMap = ethPortList.stream().filter(ethPort -> StringUtils.isNotEmpty(ethPort.getCir())).collect(Collectors.groupingBy(EthPort::getDevID));
        if (devEthPortMap.isEmpty()) {
            return 0;
        }
        // Example: dev1 ports with cir "100" and "200" sum to 300 and dev2 with "250" gives 250,
        // so the ring's CIR is 300.
        double maxCir = 0;
        for (Map.Entry<String, List<EthPort>> entry : devEthPortMap.entrySet()) {
            double cir = entry.getValue().stream().map(ethPort -> Double.parseDouble(ethPort.getCir())).mapToDouble(c -> c).sum();
            if (cir > maxCir) {
                maxCir = cir;
            }
        }
        // 以和最大的一组的和，作为环的Cir属性
        return maxCir;
    }

    /**
     * Gathers the distinct cross port uuids of all rings, so one query in pages of 100 uuids
     * serves every ring. A ServiceException on any page becomes a BusinessException, and no map is
     * returned.
     */
    private Map<String, EthPort> getCrossEthPortMap(List<RingBean> ringBeanList) {
        LOGGER.warn("[getCrossEthPortMap] begin");
        Set<String> uuidSet = new HashSet<>();
        ringBeanList.forEach(ringBean -> {
            Map<String, Boolean> ports = ringBean.getRingPorts();
            for (Map.Entry<String, Boolean> entry : ports.entrySet()) {
                if (entry.getValue()) {
                    uuidSet.add(entry.getKey());
                }
            }
        });
        List<String> uuidList = new ArrayList<>(uuidSet);
        int uuidListSize = uuidList.size();
        LOGGER.warn("[getCrossEthPortMap] cross port uuidList size: {}", uuidListSize);
        List<List<String>> pageUuidLists = ListUtil.getInstance().splitList(uuidList, 100);

        InvQueryProxy invQueryProxy = new InvQueryProxy();
        List<Map<String, Object>> crossEthPortData = new ArrayList<>(uuidListSize);
        Map<String, Object> filterMap = new HashMap<>();
        for (List<String> pageUuidList : pageUuidLists)
        {
            filterMap.put("uuid", pageUuidList.toArray());
            List<Map<String, Object>> subCrossPortData;
            try {
                subCrossPortData = invQueryProxy.queryInventory("PTN_Ethernetport", filterMap, Arrays.asList("uuid", "devID", "cir"), Collections.emptyList());
            } catch (ServiceException e) {
                LOGGER.error("[getCrossEthPortMap] queryInventory failed! {}", e);
                throw new BusinessException(e);
            }
            crossEthPortData.addAll(subCrossPortData);
        }

        LOGGER.warn("[getCrossEthPortMap] total crossEthPortData size: {}", crossEthPortData.size());

        Map<String, EthPort> crossEthPortMap = new HashMap<>();
        for (Map<String, Object> data : crossEthPortData) {
            EthPort ethPort = new EthPort();
            ethPort.setUuid((String)data.get("uuid"));
            ethPort.setDevID((String)data.get("devID"));
            ethPort.setCir((String)data.get("cir"));
            // Keyed by port uuid. Ports without a cir are kept here and only filtered out in
            // convertCir.
            crossEthPortMap.put(ethPort.getUuid(), ethPort);
        }
        LOGGER.warn("[getCrossEthPortMap] end");
        return crossEthPortMap;
    }

    /**
     * Stores the adaptor that convert calls for every ring.
     */
    public RingInvStore(RingAdaptor ringAdaptor) {
        this.ringAdaptor = ringAdaptor;
    }
}
