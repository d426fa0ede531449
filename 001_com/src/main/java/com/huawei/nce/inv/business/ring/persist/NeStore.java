/*
 * Keeps each PTN NE's ring ID in inventory in line with the latest ring discovery. persistForOld
 * maps every NE to a ring from the ring beans and reads all NEs from the PTN cache. commitNeRingId
 * then sends an update for each NE whose ring ID changed, after adding its commonuuid from an
 * inventory query run in pages of 100 uuids. A ServiceException from commitNeRingId is only logged
 * and ends the update.
 */
package com.huawei.nce.inv.business.ring.persist;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.inv.business.proxy.InvQueryProxy;
import com.huawei.nce.inv.business.ring.RingDiscoveryContext;
import com.huawei.nce.ring.model.dto.InvDataModel;
import com.huawei.nce.ring.proxy.InvSyncProxy;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class NeStore implements Store {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(NeStore.class);

    @Override
    public void persist(RingDiscoveryContext context) {

    }

    @Override
    public void persistForOld(List<RingBean> ringBeanList) {
        LOGGER.warn("[Begin], Begin - handleNEDB");
        Map<String, String> neRingMap = getNeRingMap(ringBeanList);
        List<NeBean> neBeanList = getOldNeList();

        try {
            commitNeRingId(neRingMap, neBeanList);
        } catch (ServiceException e) {
            LOGGER.warn("[Commoninfo]: Catch an exception {}", e.getMessage());
        }
        LOGGER.warn("[End], End - handleNEDB");
    }

    /**
     * An NE listed in several rings ends up with the uuid of the last such ring in the list,
     * because put overwrites. The Boolean value of each NE entry is not used.
     */
    private Map<String, String> getNeRingMap(List<RingBean> rings) {
        Map<String, String> neRingMap = new HashMap<>();
        for (RingBean ring : rings) {
            Map<String, Boolean> neMap = ring.getRingNes();
            neMap.forEach((k, v) -> {
                String s = neRingMap.put(k, ring.getUuid());
            });
        }
        return neRingMap;
    }

    /**
     * Collects the cached NEs of every city into one list. An NE cached under two cities appears
     * in it twice.
     */
    private List<NeBean> getOldNeList() {
        List<NeBean> neList = new ArrayList<>();
        Map<String, Map<String, NeBean>> cityNeBeanMap = CacheFacade.getInstance("PTN").getMapNeBean();
        cityNeBeanMap.forEach((k, v) -> {
            List<NeBean> list = v.entrySet().stream().map(Map.Entry::getValue).collect(Collectors.toList());
            neList.addAll(list);
        });
        return neList;
    }

    /**
     * Only NEs whose new ring ID differs from the cached one are sent. An NE in no ring gets a
     * null ringID. Example: cached R1, now in ring R2, sends ringID R2; cached R1, now in no ring,
     * sends null; cached "" in no ring is also sent, since "" differs from null.
     */
    private void commitNeRingId(Map<String, String> neRingMap, List<NeBean> neBeanList) throws ServiceException {
        List<Map<String, Object>> dataList = new ArrayList<>();
        Map<String, Object> filterMap = new HashMap<>();
        List<String> uuidList = new ArrayList<>();
        neBeanList.forEach(neBean -> {
            String ringId = neRingMap.get(neBean.getUuid());
            if (!Objects.equals(ringId, neBean.getRingId())) {
                Map<String, Object> data1 = new HashMap<>();
                data1.put("uuid", neBean.getUuid());
                data1.put("ringID", ringId);
                uuidList.add(neBean.getUuid());
                dataList.add(data1);
            }
        });
        LOGGER.warn("[commitNeRingId] ne uuidList size: {}", uuidList.size());

        String resType = Constants.MAPNETYPE.get("PTN");
        InvQueryProxy invQueryProxy = new InvQueryProxy();
        List<List<String>> pageUuidLists = ListUtil.getInstance().splitList(uuidList, 100);
        List<Map<String, Object>> neDataList = new ArrayList<>(uuidList.size());
        for (List<String> pageUuidList : pageUuidLists) {
            // The same filter map is reused, with its uuid entry replaced for each page of at most
            // 100 uuids.
            filterMap.put("uuid", pageUuidList.toArray());
            List<Map<String, Object>> subNeData = invQueryProxy.queryInventory(resType, filterMap, Arrays.asList("uuid", "commonuuid"), Collections.emptyList());
            neDataList.addAll(subNeData);
        }
        LOGGER.warn("[commitNeRingId] neDataList size: {}", neDataList.size());

        // 为待更新的网元数据补充commonuuid
        Map<Object, Object> map = new HashMap<>();
        neDataList.forEach(data1 -> map.put(data1.get("uuid"), data1.get("commonuuid")));
        for (Map<String, Object> data : dataList) {
            Object object = map.get(data.get("uuid"));
            // An NE that the query did not return keeps a row with no commonuuid key.
            if (object != null) {
                data.put("commonuuid", object.toString());
            }
        }

        InvDataModel invDataModel = new InvDataModel("update", InvModelSource.ANLY.name(), resType, "inv");
        LOGGER.warn("Update PTN_NE inv in batches, The size of updated PTN_NE:{}, per batch:{}", dataList.size(), 3000);
        invDataModel.setDatas(dataList);
        InvSyncProxy invSyncProxy = new InvSyncProxy();
        invSyncProxy.postInvData(invDataModel);
    }
}
