/*
 * Syncs the relations between L2 links and rings, and the ring type of each L2 link, with the
 * latest ring discovery. persistForOld builds the aggregation relations between each ring and its
 * L2 links. It compares them with the relations already stored, inserts the new ones and deletes
 * the stale ones through StoreUtil. Finally it pushes ring-type changes for the cached L2 links to
 * inventory through InvSyncProxy. Link data comes from the PTN cache in CacheFacade, which is read
 * once for the relation step and again for the ring-type step.
 */
package com.huawei.nce.inv.business.ring.persist;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.inv.business.ring.RingDiscoveryContext;
import com.huawei.nce.ring.factory.MapperFactory;
import com.huawei.nce.ring.mapper.TrafficInvMapper;
import com.huawei.nce.ring.model.L2Link;
import com.huawei.nce.ring.model.Relation;
import com.huawei.nce.ring.model.dto.InvDataModel;
import com.huawei.nce.ring.proxy.InvSyncProxy;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class L2LinkStore implements Store {
    private static final Logger LOGGER = LoggerFactory.getLogger(L2LinkStore.class);

    @Override
    public void persist(RingDiscoveryContext context) {

    }

    /**
     * Both set differences depend on Relation equality, so a new relation counts as already stored
     * only when it equals a stored row. Relations are written before ring types are updated.
     */
    @Override
    public void persistForOld(List<RingBean> ringBeanList) {
        LOGGER.warn("start persist L2Link! ");
        // 组装新的关系数据
        Set<Relation> linkRingSet = getLinkRingRelation(ringBeanList);
        LOGGER.warn("get Link Ring Relation size is:{} ", linkRingSet.size());
        // 获取原有的关系数据
        TrafficInvMapper trafficInvMapper = MapperFactory.getMapper(TrafficInvMapper.class, "trafficinvcollectordb");

        List<Relation> relationList = trafficInvMapper.getLinkRingRelationList();

        // 新数据集去除原有关系，剩下的就是需要add的关系
        List<Relation> addRelationList = new ArrayList<>(linkRingSet);
        // This runs while relationList still holds every stored row. If the two removeAll calls
        // swapped places, relationList would already be reduced, nothing would be taken out of the
        // new set, and every relation would be re-added.
        addRelationList.removeAll(relationList);
        LOGGER.warn("add Link Ring Relation size is:{} ", addRelationList.size());
        // 把这些数据批量插入relation表
        StoreUtil.addRelationToDb(addRelationList, "L2Link");

        // 原有关系减去新数据集，剩下的就是需要删除的关系
        relationList.removeAll(linkRingSet);
        LOGGER.warn("delete Link Ring Relation size is:{} ", relationList.size());
        // 把这些数据批量删除relation表
        StoreUtil.deleteRelationInDb(relationList, "L2Link");

        // 根据现网数据变换更新新的link的ringtype
        updateRingType(ringBeanList);
        LOGGER.warn("end persist L2Link! ");
    }

    /**
     * Builds one Relation for each pair of link and ring, and the HashSet merges pairs that come
     * out equal. Example: link L1 in ring R9, cached with ring ID C5, gives src L1, dst R9,
     * srcresid equal to R9's DsrcResID and dstresid C5. A link missing from the cache gets an
     * empty dstresid.
     */
    private Set<Relation> getLinkRingRelation(List<RingBean> ringBeanList) {
        Set<Relation> linkRingSet = new HashSet<>();
        Map<String, String> commonUuidMap = getLinkCommonUuidMap();
        for (RingBean ring : ringBeanList) {
            Set<String> l2linkIds = ring.getL2linkIds();
            l2linkIds.forEach(uuid -> {
                Relation relation = new Relation();
                relation.setSrcUuid(uuid);
                relation.setDstUuid(ring.getUuid());
                relation.setDstrestype("Ring");
                relation.setRelation("aggregation");
                relation.setServicetype("ringID");
                relation.setSrcresid(ring.getDsrcResID());
                relation.setDstresid(commonUuidMap.getOrDefault(uuid, ""));
                linkRingSet.add(relation);
            });
        }
        return linkRingSet;
    }

    /**
     * Flattens the per-city link lists into a map from link uuid to ring ID. If one uuid is listed
     * under several cities, the value from whichever city is visited last wins.
     */
    private Map<String, String> getLinkCommonUuidMap() {
        Map<String, String> map = new HashMap<>();
        Map<String, List<InvL2LinkBean>> cityL2linkMap = CacheFacade.getInstance("PTN").getCityL2LinkMap();
        cityL2linkMap.forEach((k, v) -> {
            for (InvL2LinkBean l2LinkBean : v) {
                map.put(l2LinkBean.getUuid(), l2LinkBean.getRingID());
            }
        });
        return map;
    }

    /**
     * Sends one update request with uuid, commonuuid and ringType rows, one row for each link
     * whose type changed. The request is posted even when no link changed.
     */
    private void updateRingType(List<RingBean> ringBeanList) {
        List<L2Link> l2Links = getNewL2linkRingType(ringBeanList);
        List<Map<String, Object>> dataList = new ArrayList<>();
        l2Links.forEach(l2Link -> {
            Map<String, Object> data = new HashMap<>();
            data.put("uuid", l2Link.getUuid());
            data.put("commonuuid", l2Link.getCommonuuid());
            data.put("ringType", l2Link.getRingType());
            dataList.add(data);
        });
        LOGGER.warn("L2link updateRingType size is:{} ", dataList.size());
        InvDataModel invDataModel = new InvDataModel("update", InvModelSource.ANLY.name(), "L2Link", "inv");
        LOGGER.warn("Update l2Link inv in batches, The size of updated l2Link:{}, per batch:{}", dataList.size(), 3000);
        invDataModel.setDatas(dataList);
        InvSyncProxy invSyncProxy = new InvSyncProxy();
        invSyncProxy.postInvData(invDataModel);
    }

    private Map<String, InvL2LinkBean> getL2linkMap() {
        Map<String, InvL2LinkBean> map = new HashMap<>();
        Map<String, List<InvL2LinkBean>> cityL2linkMap = CacheFacade.getInstance("PTN").getCityL2LinkMap();
        cityL2linkMap.forEach((k, v) -> {
            for (InvL2LinkBean l2LinkBean : v) {
                map.put(l2LinkBean.getUuid(), l2LinkBean);
            }
        });
        return map;
    }

    /**
     * A link in several rings takes the inner type of the first ring that gives it a non-null
     * type. Then every cached link is compared, with null treated as "". Example: cached type CSG
     * and now in no ring gives an update to ""; cached null and still in no ring gives no update.
     */
    private List<L2Link> getNewL2linkRingType(List<RingBean> ringBeanList) {
        Map<String, InvL2LinkBean> linkBeanMap = getL2linkMap();
        List<L2Link> l2Links = new ArrayList<>();
        Map<String, String> linkUpdatedMap = new HashMap<>();
        ringBeanList.forEach(ringBean -> ringBean.getL2linkIds().forEach(linkId -> {
            InvL2LinkBean l2LinkBean = linkBeanMap.get(linkId);
            if (!Objects.isNull(l2LinkBean) && Objects.isNull(linkUpdatedMap.get(l2LinkBean.getUuid()))) {
                linkUpdatedMap.put(l2LinkBean.getUuid(), ringBean.getRingInnerType());
            }
        }));
        linkBeanMap.values().forEach(invL2LinkBean -> {
            String newRingType = linkUpdatedMap.get(invL2LinkBean.getUuid());
            newRingType = Objects.isNull(newRingType) ? "" : newRingType;
            String oldRingType = Objects.isNull(invL2LinkBean.getRingType()) ? "" : invL2LinkBean.getRingType();
            if (!Objects.equals(oldRingType, newRingType)) {
                L2Link l2Link = new L2Link();
                // Long.valueOf needs a numeric cached uuid; a non-numeric one throws
                // NumberFormatException and ends the whole ring-type update.
                l2Link.setUuid(Long.valueOf(invL2LinkBean.getUuid())).setCommonuuid(invL2LinkBean.getRingID());
                l2Link.setRingType(newRingType);
                l2Links.add(l2Link);
            }
        });
        return l2Links;
    }
}
