/*
 * Sends ring relations to inventory sync as add or delete requests. Both public methods skip null
 * or empty input, flatten each Relation into a column-keyed map through getDataList, and wrap the
 * maps in an InvDataModel tagged with the operation, the ANLY source, the given resource type and
 * "relation". The model is then posted with a new InvSyncProxy.
 */
package com.huawei.nce.inv.business.ring.persist;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.ring.model.Relation;
import com.huawei.nce.ring.model.dto.InvDataModel;
import com.huawei.nce.ring.proxy.InvSyncProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 环相关入库查询工具类
 *
 */
public final class StoreUtil {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private StoreUtil() {
    }

    /**
     * 数据存到数据库中
     *
     * @param addRelations 相关联解读数据
     */
    public static void addRelationToDb(List<Relation> addRelations, String resType) {
        // A null or empty list returns without sending any request, so callers may pass an empty
        // diff.
        if (CollectionUtils.isEmpty(addRelations)) {
            return;
        }
        List<Map<String, Object>> dataList = getDataList(addRelations);

        InvDataModel invDataModel = new InvDataModel("add",
            InvModelSource.ANLY.name(), resType, "relation");
        invDataModel.setDatas(dataList);
        InvSyncProxy invSyncProxy = new InvSyncProxy();
        invSyncProxy.postInvData(invDataModel);
    }

    /**
     * 将关联结果转map 用于存入数据库
     *
     * @param addRelations 环的关联信息
     * @return List<Map>
     */
    private static List<Map<String, Object>> getDataList(List<Relation> addRelations) {
        // Keys are the column names the sync request carries; each relation yields one map with
        // exactly these seven entries, kept in input order.
        List<Map<String, Object>> dataList = new ArrayList<>(addRelations.size());
        for (Relation relation : addRelations) {
            Map<String, Object> map = new HashMap<>();
            map.put("SRC_UUID", relation.getSrcUuid());
            map.put("DST_UUID", relation.getDstUuid());
            map.put("DST_RESTYPE", relation.getDstrestype());
            map.put("RELATION", relation.getRelation());
            map.put("SERVICETYPE", relation.getServicetype());
            map.put("SRCRESID", relation.getSrcresid());
            map.put("DSTRESID", relation.getDstresid());
            dataList.add(map);
        }

        return dataList;
    }

    /**
     * 删除关联关系
     *
     * @param deleteRelations 删除的关联关系
     */
    public static void deleteRelationInDb(List<Relation> deleteRelations, String resType) {
        // Same guard and same field mapping as addRelationToDb; only the operation passed to
        // InvDataModel differs.
        if (CollectionUtils.isEmpty(deleteRelations)) {
            return;
        }
        List<Map<String, Object>> dataList = getDataList(deleteRelations);

        InvDataModel invDataModel = new InvDataModel("delete",
            InvModelSource.ANLY.name(), resType, "relation");
        invDataModel.setDatas(dataList);

        InvSyncProxy invSyncProxy = new InvSyncProxy();
        invSyncProxy.postInvData(invDataModel);
    }

}
