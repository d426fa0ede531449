/*
 * Computes the parent and child links among a batch of rings and brings the stored ring-to-ring
 * relations in line with them. persistForOld builds the wanted relation set through
 * getRingRingRelation and getRelation, reads the current relations through TrafficInvMapper, and
 * hands the two differences to StoreUtil, which posts an add request and a delete request.
 * Relations are matched by Relation equality, so a relation present both before and after is
 * neither re-added nor deleted.
 */
package com.huawei.nce.inv.business.ring.persist;

import com.huawei.nce.inv.business.ring.RingDiscoveryContext;
import com.huawei.nce.ring.factory.MapperFactory;
import com.huawei.nce.ring.mapper.TrafficInvMapper;
import com.huawei.nce.ring.model.Relation;
import com.misara.cbb.msg.ring.RingBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对环的逻辑关联关系入库
 *
 */
public class RingRelStore implements Store {

    private static final Logger LOGGER = LoggerFactory.getLogger(RingRelStore.class);

    /**
     * Service type written on relations built from a ring's parent set; getRelation also compares
     * against it to choose which set to read.
     */
    private static final String PARENT = "parentRingList";

    /**
     * Service type written on relations built from a ring's child set.
     */
    private static final String CHILDREN = "chirenRingList";

    /**
     * Does nothing; in this class ring relations are written only through persistForOld.
     */
    @Override
    public void persist(RingDiscoveryContext context) {

    }

    /**
     * 根据环的范围参数,新增、删除环对环的关联关系 比较原来的关联关系 给出新增、删除的结果
     *
     * @param ringBeanList 环的基础信息
     */
    @Override
    public void persistForOld(List<RingBean> ringBeanList) {

        LOGGER.warn("start persist Ring Relation! ");
        // 获取环对环的关联关系
        Set<Relation> relations = getRingRingRelation(ringBeanList);

        // 获取旧的Ring对Ring的逻辑关联
        List<Relation> oldRelations = getOldRelationList();

        // 获取新增的关联关系
        List<Relation> addRelations = new ArrayList<>(relations);
        // Must run before oldRelations is trimmed below; with the order swapped, relations common
        // to both lists would already be gone from oldRelations and would be re-added. Example:
        // new {A→B, A→C} and old {A→B, D→E} give adds {A→C} and deletes {D→E}.
        addRelations.removeAll(oldRelations);
        LOGGER.warn("add Relations size is：{} ", addRelations.size());
        // 关联关系入库
        StoreUtil.addRelationToDb(addRelations, "Ring");

        // 获取删除的关联关系
        oldRelations.removeAll(relations);
        // oldRelations now holds only stored relations that are no longer derived; the list
        // returned by the mapper is itself what was changed.
        LOGGER.warn("remove Relations size is：{} ", oldRelations.size());
        // 删除关联关系
        StoreUtil.deleteRelationInDb(oldRelations, "Ring");
        LOGGER.warn("end persist Ring Relation! ");
    }

    /**
     * 获取环对环的关联关系
     *
     * @param ringBeanList 环的基础信息
     * @return 逻辑关联关系
     */
    private Set<Relation> getRingRingRelation(List<RingBean> ringBeanList) {

        Set<Relation> relations = new HashSet<>(ringBeanList.size());

        // Two lookups over the whole batch, ring uuid to its dsrcResID and ring name to uuid; when
        // names or uuids repeat, the later bean overwrites the earlier entry.
        Map<String, String> ringCommonUuidMap = new HashMap<>();
        Map<String, String> ringNameMap = new HashMap<>();
        for (RingBean ringBean : ringBeanList) {
            ringCommonUuidMap.put(ringBean.getUuid(), ringBean.getDsrcResID());
            ringNameMap.put(ringBean.getRingName(), ringBean.getUuid());
        }

        // Second pass, so that every name can be resolved against the full batch whatever the
        // order of the beans.
        for (RingBean ringBean : ringBeanList) {
            relations.addAll(getRelation(ringBean, PARENT, ringCommonUuidMap, ringNameMap));
            relations.addAll(getRelation(ringBean, CHILDREN, ringCommonUuidMap, ringNameMap));
        }

        return relations;

    }

    /**
     * 获取环对环的关联关系
     *
     * @param ringBean 环
     * @param serviceType PARENT、CHILDREN
     * @return 逻辑关联关系
     */
    private Set<Relation> getRelation(RingBean ringBean, String serviceType, Map<String, String> ringCommonUuidMap,
                                      Map<String, String> ringNameMap) {
        Set<Relation> relations = new HashSet<>();
        Set<String> ringIdSet;
        // Any serviceType other than PARENT reads the child set.
        if (Objects.equals(PARENT, serviceType)) {
            ringIdSet = ringBean.getPRingSet();
        } else {
            ringIdSet = ringBean.getChildRingSet();
        }
        if (CollectionUtils.isEmpty(ringIdSet)) {
            return relations;
        }

        // Set entries are resolved as ring names; a name with no ring in this batch, or one
        // mapping to an empty uuid, yields no relation, so links to rings outside the batch are
        // never created here.
        for (String ringName : ringIdSet) {
            String ringId = ringNameMap.get(ringName);
            // 根据ringName在范围内找不到此对象的 舍弃
            if (StringUtils.isEmpty(ringId)) {
                continue;
            }
            Relation relation = new Relation();
            relation.setSrcUuid(ringBean.getUuid());
            relation.setDstUuid(ringId);
            relation.setDstrestype("Ring");
            // ring和super ring的逻辑关系默认是聚合
            relation.setRelation("aggregation");
            relation.setServicetype(serviceType);
            relation.setSrcresid(ringBean.getDsrcResID());
            // Empty string when the target uuid has no entry in the dsrcResID map.
            relation.setDstresid(ringCommonUuidMap.getOrDefault(ringId, StringUtils.EMPTY));
            relations.add(relation);
        }
        return relations;
    }

    /**
     * 查询旧的Ring对Ring关联关系
     *
     * @return List<Relation>
     */
    private List<Relation> getOldRelationList() {
        // Looks up a mapper bound to the trafficinvcollectordb data source on each call; the
        // relations it returns are the baseline for the diff.
        TrafficInvMapper trafficInvMapper = MapperFactory.getMapper(TrafficInvMapper.class, "trafficinvcollectordb");
        return trafficInvMapper.getRingRingRelationList();

    }
}
