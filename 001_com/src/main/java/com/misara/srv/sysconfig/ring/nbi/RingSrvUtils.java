/*
 * Provides static inventory queries for ring processing. queryInventoryBeanList pages through
 * SQMInventoryUtils results, renames the link endpoint keys and fills beans by reflection.
 * queryInvLinkBeanList and queryCommonuuidList are built on top of it.
 * queryIpranInventoryNeBeanList and queryNeOnHandRing read through InventoryAdaptor and also store
 * lookups in the IPRAN cache: NE uuid to commonuuid, and the IDs of hand-built rings and their
 * devices. Code that reads those cache entries therefore depends on these queries having run.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.cbb.msg.ring.dao.InvNeBean;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.InventoryLinkBean;
import com.misara.srv.sysconfig.ring.common.PerfInventoryResponse;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.iprancommon.CommonUtils;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.lang.reflect.InvocationTargetException;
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

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public final class RingSrvUtils {

    /**
     * A page with exactly this many rows makes the loop request the next page.
     */
    private static final int SIZE_PER_PAGE = 1000;
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingSrvUtils.class);

    private static final String DOMAINTYPE = "domainType";
    /**
     * Base property list for link queries; queryInvLinkBeanList adds ringID for IPLink.
     */
    private static final String LINK_PROPERTIES = "uuid,showName,description,linkType,aEndDeviceID,zEndDeviceID,aEndInterfaceID,zEndInterfaceID,aEndDeviceName,zEndDeviceName,commonuuid";

    private RingSrvUtils() {
    }

    /**
     * 分页获取库存数据
     *
     * @param propertyList 查询属性列表
     * @return 查询结果
     * @throws ServiceException 查询异常
     */
    public static <T> List<T> queryInventoryBeanList(String resType, String propertyList, Map<String, Object> filterMap, Class<T> clazz) throws ServiceException {

        LOGGER.info("queryInventoryNeBeanList {}  begin!", clazz.getName());
        int pageNumber = 1;
        int getNumber = 0;
        List<T> beans = new ArrayList<>();
        Map<String, Map<String, String>> recordList = null;
        // A continue inside do-while jumps to the condition, so a null or empty page leaves
        // getNumber at 0 and ends the loop. Example: 2500 rows come back as pages 1, 2 and 3 with
        // 1000, 1000 and 500 rows, and the loop stops after page 3. With exactly 2000 rows, a
        // third query returns nothing and ends the loop.
        do {
            getNumber = 0;
            PerfInventoryResponse batchDatas = SQMInventoryUtils.queryInventory(resType, propertyList,
                    filterMap, pageNumber);
            // getNumber is assigned inside the condition, only when the data is not null, and
            // pageNumber advances only past non-empty pages.
            if (Objects.isNull(batchDatas) || batchDatas.getData() == null || (getNumber = batchDatas.getData().size()) == 0) {
                continue;
            }

            pageNumber++;
            recordList = batchDatas.getData();
            if (recordList.isEmpty()) {
                continue;
            }
            try {
                for (Map<String, String> map : recordList.values()) {
                    if (null == map) {
                        continue;
                    }

                    // Renames these keys in every record, not only in links. A missing source key
                    // puts a null value under the new key. ringId is copied from ringID and ringID
                    // is kept, so beans with either property name get the value.
                    map.put("AEndDeviceID", map.remove("aEndDeviceID"));
                    map.put("ZEndDeviceID", map.remove("zEndDeviceID"));
                    map.put("AEndInterfaceID", map.remove("aEndInterfaceID"));
                    map.put("ZEndInterfaceID", map.remove("zEndInterfaceID"));
                    map.put("AEndInterfaceName", map.remove("aEndInterfaceName"));
                    map.put("ZEndInterfaceName", map.remove("zEndInterfaceName"));
                    map.put("AEndDeviceName", map.remove("aEndDeviceName"));
                    map.put("ZEndDeviceName", map.remove("zEndDeviceName"));
                    map.put("ringBuildType", map.remove("RingBuildType"));
                    map.put("ringId", map.get("ringID"));

                    // clazz needs an accessible no-argument constructor. Any reflection failure
                    // becomes a ServiceException, and the beans gathered from earlier pages are
                    // discarded.
                    T bean = clazz.newInstance();
                    // BeanUtils sets the bean properties whose names match the map keys.
                    BeanUtils.populate(bean, map);
                    beans.add(bean);
                }
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
                LOGGER.error("getInvResUuidsByPage failed:", e);
                throw new ServiceException(e);
            }
        } while (getNumber == SIZE_PER_PAGE);
        LOGGER.info("queryInventoryNeBeanList:{},end, size:{}", clazz.getName(), beans.size());
        return beans;
    }

    /**
     * 获取网元数据列表
     *
     * @param solutionTypeID 解决方案ID
     * @param resType        库存资源类型
     * @return 网元数据列表
     * @throws ServiceException 查询异常
     */
    public static List<InvNeBean> queryIpranInventoryNeBeanList(String solutionTypeID, String resType) throws ServiceException {

        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put(DOMAINTYPE, "ip");
        List<InvNeBean> beans = Lists.newArrayList();
        String propertyList = "uuid,subnetID,showName,description,productName,area1,area2,area3,subnetName,commonuuid";
        MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv = InventoryAdaptor.getInstance()
                .getInvResListByPageAppointedUrl(solutionTypeID, resType, propertyList, filterMap);
        Map<String, Map<String, Object>> recordList = inv.getData();
        // An empty result returns an empty list and leaves the cached uuid-to-commonuuid map
        // unchanged.
        if (MapUtils.isEmpty(recordList)) {
            return beans;
        }

        // neUuid - commonUuid
        Map<String, String> neuuid2commonuuid = new HashMap<>();
        for (Map<String, Object> map : recordList.values()) {
            if (null == map) {
                continue;
            }
            InvNeBean bean = new InvNeBean();
            Object value = map.get("subnetName");
            if (null != value) {
                // The subnetName value is stored in the bean's subnet-mask property.
                bean.setSubnetMask(value.toString());
            }
            bean.setSubNetID((String) map.get("subnetID"));
            bean.setShowName((String) map.get("showName"));
            bean.setDescription((String) map.get("description"));
            bean.setUuid((String) map.get("uuid"));
            bean.setProductName((String) map.get("productName"));
            bean.setArea1((String) map.get("area1"));
            bean.setArea2((String) map.get("area2"));
            bean.setArea3((String) map.get("area3"));
            // Only records where both uuid and commonuuid are non-blank go into the mapping; the
            // bean is added either way.
            if (StringUtils.isNotBlank((String) map.get("uuid")) && StringUtils.isNotBlank((String) map.get("commonuuid"))) {
                neuuid2commonuuid.put((String) map.get("uuid"), (String) map.get("commonuuid"));
            }

            beans.add(bean);
        }
        // The cached mapping is replaced by the one built from this query.
        CacheFacade.getInstance("IPRAN").setNeId2commonuuid(neuuid2commonuuid);
        return beans;
    }

    /**
     * 查询链路库存数据，IPLink链路额外查询ringID
     *
     * @param resType   资源类型
     * @param filterMap 过滤条件
     * @return 链路列表
     */
    public static List<InvLinkBean> queryInvLinkBeanList(String resType, Map<String, Object> filterMap) throws ServiceException {
        // For example, resType "IPLink" requests LINK_PROPERTIES plus ",ringID", and any other
        // type requests LINK_PROPERTIES alone.
        if ("IPLink".equals(resType)) {
            return queryInventoryBeanList(resType, LINK_PROPERTIES + ",ringID", filterMap, InvLinkBean.class);
        }
        return queryInventoryBeanList(resType, LINK_PROPERTIES, filterMap, InvLinkBean.class);
    }

    /**
     * 通过uuid查询出commonuuid
     *
     * @param uuids 资源uuid
     * @return key - uuid , value - commonuuid
     * @throws ServiceException 查询异常
     */
    public static Map<String, String> queryCommonuuidList(String resType, List<String> uuids) throws ServiceException {
        // A null or empty list returns an immutable empty map without any query.
        if (CollectionUtils.isEmpty(uuids)) {
            return Collections.emptyMap();
        }

        Map<String, String> ids = new HashMap<>();
        Map<String, Object> filterMap = new HashMap<>();
        // The same filterMap is reused and its uuid entry is overwritten for each chunk. Example:
        // 250 uuids run as three paged queries of 100, 100 and 50. If a uuid comes back more than
        // once, the last commonuuid wins.
        List<List<String>> uuidLists = ListUtil.getInstance().splitList(uuids, 100);
        for (List<String> uuidList : uuidLists) {
            filterMap.put("uuid", uuidList);
            List<InventoryLinkBean> beans = queryInventoryBeanList(resType, "uuid,commonuuid", filterMap, InventoryLinkBean.class);
            beans.stream().filter(Objects::nonNull).forEach(bean -> {
                String s = ids.put(bean.getUuid(), bean.getCommonuuid());
            });
        }
        return ids;
    }

    /**
     * 查询用户手动建成的IPRAN环下的所有网元
     */
    public static Set<String> queryNeOnHandRing() throws ServiceException {
        Set<String> handRingDevIDs = new HashSet<>();
        Map<String, Object> filterMap = new HashMap<>();
        filterMap.put(DOMAINTYPE, "IPRAN");
        // RingBuildType "1" selects the rings the Javadoc calls hand-built.
        filterMap.put("RingBuildType", "1");
        String propertyList = "uuid,ringAllDevIDList";

        MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv = InventoryAdaptor.getInstance()
                .getInvResListByPageAppointedUrl("-1", "Ring", propertyList, filterMap);
        Map<String, Map<String, Object>> recordList = inv.getData();
        // An empty result returns an empty set and leaves both cache entries unchanged.
        if (MapUtils.isEmpty(recordList)) {
            return handRingDevIDs;
        }

        // 获取手动建环下所有网元
        Set<String> handRingIDs = recordList.values().stream()
                .map(item -> CommonUtils.transObj2String(item.get("uuid"))).filter(StringUtils::isNotEmpty).collect(Collectors.toSet());
        // Device IDs from all rings are merged into one set; for example, "a,b" and "b,c" give
        // {a,b,c}. The split does not trim spaces.
        handRingDevIDs = recordList.values().stream()
                .map(item -> CommonUtils.transObj2String(item.get("ringAllDevIDList"))).filter(StringUtils::isNotEmpty)
                .map(it -> it.split(",")).flatMap(Arrays::stream).collect(Collectors.toSet());
        CacheFacade.getInstance("IPRAN").setHandRingIds(handRingIDs);
        CacheFacade.getInstance("IPRAN").setHandRingDevIds(handRingDevIDs);
        return handRingDevIDs;
    }

}
