/*
 * Maps changes from RSS and analysis resources onto PWXC records and onto the PWXC relations
 * linking them to PW, PTN_PW, VUNI and IPInterface resources. Relation changes are passed through
 * unchanged. Adds and deletes are routed by source type. RSS PWE3XC changes are converted by
 * ConvertContext, with PwxcAddRelationHandler supplying links on add; NE changes copy NE
 * attributes onto each PWXC nested in the NE map; adds of the linked types move existing relations
 * to the new instance id, and deletes remove relations found by commonuuid through PerfInvQuery.
 * Updates are handled only for PWE3XC and NE, and unmatched types give null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwxc.PwxcAddRelationHandler;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;

/**
 * 功能描述 接收RSS、采集模块数据变更
 */
public class PwxcChgHandler implements IResChgHandler {
    private static final Logger LOGGER = OssLogFactory.getLogger(PwxcChgHandler.class);

    @Override
    public InvResType getResType() {
        // PWXC under the ANLY source is the target type passed to each ConvertContext here.
        return new InvResType(InvModelSource.ANLY, "PWXC");
    }

    /**
     * 处理关系添加
     *
     * @param srcResType home定义的资源类型标识
     * @param list       关系变更，resA和resB关系资源属性
     * @return ResChgResult 资源变更（Map等于INV数据模型属性名，value等于数据值）的捆绑结果
     **/
    @Override
    public ResChgResult handleRelationAdd(InvRelationType srcResType, List<InvRelationModel> list) {
        // The relation list is handed on as is, with no conversion or filtering; the delete and
        // update handlers below do the same.
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setAddRelDatas(list);
        return resChgResult;
    }

    /**
     * 处理关系删除
     *
     * @param srcResType home定义的资源类型标识
     * @param list       关系变更，resA和resB关系资源属性
     * @return ResChgResult 资源变更（Map等于INV数据模型属性名，value等于数据值）的捆绑结果
     **/
    @Override
    public ResChgResult handleRelationDelete(InvRelationType srcResType, List<InvRelationModel> list) {
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setDelRelDatas(list);
        return resChgResult;
    }

    /**
     * 处理关系更新
     *
     * @param srcResType home定义的资源类型标识
     * @param list       关系变更，resA和resB关系资源属性
     * @return ResChgResult 资源变更（Map等于INV数据模型属性名，value等于数据值）的捆绑结果
     **/
    @Override
    public ResChgResult handleRelationUpdate(InvRelationType srcResType, List<InvRelationModel> list) {
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setUpdateRelDatas(list);
        return resChgResult;
    }

    /**
     * 处理资源添加
     *
     * @param srcResType          home定义的资源类型标识
     * @param srcKeyValueMapsList 数据变更资源key（INV数据模型属性名）value（数据值）数据
     * @return ResChgResult 资源变更（Map等于INV数据模型属性名，value等于数据值）的捆绑结果
     **/
    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMapsList) {
        LOGGER.warn("PwxcChgHandler add start ,ResType={} sample is {}", srcResType.getResType(), LogUtil.sampleList(LOGGER, srcKeyValueMapsList));
        // Entries with neither a commonuuid nor a resId for the source type are dropped; if none
        // remain, null is returned before any conversion.
        List<Map<String, Object>> srcKeyValueMaps = filterEmptySrcKeyValueMaps(srcResType, srcKeyValueMapsList);
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }

        // RSS PWE3XC is the PWXC itself: it is converted, and its links to PW and SAP come from
        // PwxcAddRelationHandler, built from the filtered entries.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.RSS, "PWE3XC"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();

            //PWE3XC：建立PWXC与PW、SAP的关联
            PwxcAddRelationHandler handler = new PwxcAddRelationHandler();
            resChgResult.setAddRelDatas(handler.getLinkFromPwAndSap(srcKeyValueMaps));
            return resChgResult;
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult, EnumChangeType.ADD);
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "IPInterface"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            setUpdateLinkFromPwAndIPInterface(srcKeyValueMaps, "IPInterface", resChgResult);
            return resChgResult;
        } else if (Objects.equals(srcResType,new InvResType(InvModelSource.ANLY,"PW"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            setUpdateLinkFromPwAndIPInterface(srcKeyValueMaps, "PW", resChgResult);
            return resChgResult;
        } else if (Objects.equals(srcResType,new InvResType(InvModelSource.ANLY,"PTN_PW"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            setUpdateLinkFromPwAndIPInterface(srcKeyValueMaps, "PTN_PW", resChgResult);
            return resChgResult;
        } else if (Objects.equals(srcResType,new InvResType(InvModelSource.ANLY,"VUNI"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            setUpdateLinkFromPwAndIPInterface(srcKeyValueMaps, "VUNI", resChgResult);
            return resChgResult;
        }
        // Any other source type gives null.
        return null;
    }

    private List<Map<String, Object>> filterEmptySrcKeyValueMaps(
            InvResType srcResType, List<Map<String, Object>> srcKeyValueMapsList) {
        List<Map<String, Object>> srcKeyValueMaps = new ArrayList<>();
        for (Map<String, Object> entryMap : srcKeyValueMapsList) {
            // Keys are the source type's string form plus ".commonuuid" or ".resId"; an entry with
            // either value non-null is kept, in input order.
            if (entryMap.get(srcResType + "." + "commonuuid") != null || entryMap.get(srcResType + "." + "resId") != null) {
                srcKeyValueMaps.add(entryMap);
            }
        }
        return srcKeyValueMaps;
    }

    /**
     * 处理资源删除
     *
     * @param srcResType      home定义的资源类型标识
     * @param srcKeyValueMaps 数据变更资源key（INV数据模型属性名）value（数据值）数据
     * @return ResChgResult 资源变更（Map等于INV数据模型属性名，value等于数据值）的捆绑结果
     **/
    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwxcChgHandler delete start ,ResType={}! sample is {}", srcResType.getResType(), LogUtil.sampleList(LOGGER, srcKeyValueMaps));
        // A deleted PWE3XC is only converted; relation removal is done in the ANLY PWXC branch
        // below.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.RSS, "PWE3XC"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            return context.toResChgResult();
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PWXC"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            resChgResult.setDelRelDatas(getDeleteLinkFromPwAndSap(srcKeyValueMaps, "PWXC"));
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "IPInterface"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            resChgResult.setDelRelDatas(getDeleteLinkFromPwAndSap(srcKeyValueMaps, "IPInterface"));
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "VUNI"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            resChgResult.setDelRelDatas(getDeleteLinkFromPwAndSap(srcKeyValueMaps, "VUNI"));
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PW"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            resChgResult.setDelRelDatas(getDeleteLinkFromPwAndSap(srcKeyValueMaps, "PW"));
            return resChgResult;
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PTN_PW"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());
            ResChgResult resChgResult = context.toResChgResult();
            resChgResult.setDelRelDatas(getDeleteLinkFromPwAndSap(srcKeyValueMaps, "PTN_PW"));
            return resChgResult;
        }
        return null;
    }

    /**
     * 处理资源更新
     *
     * @param srcResType      home定义的资源类型标识
     * @param srcKeyValueMaps 数据变更资源key（INV数据模型属性名）value（数据值）数据
     * @return ResChgResult 资源变更（Map等于INV数据模型属性名，value等于数据值）的捆绑结果
     **/
    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwxcChgHandler update start ,ResType={}! sample is {}", srcResType.getResType(), LogUtil.sampleList(LOGGER, srcKeyValueMaps));
        // Unlike add, entries are not filtered first, so only a fully empty list returns null
        // early.
        if (srcKeyValueMaps.isEmpty()) {
            return null;
        }
        // Only PWE3XC and NE updates are handled; updates of the linked types leave relations
        // untouched.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.RSS, "PWE3XC"))) {
            ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps, getResType());
            return context.toResChgResult();
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            ResChgResult resChgResult = new ResChgResult();
            processAnlyNe(srcKeyValueMaps, resChgResult, EnumChangeType.UPDATE);
            return resChgResult;
        }

        return null;
    }

    /**
     * Fans each NE map out into one update per nested PWXC. Example for UPDATE: an NE map with
     * ANLY.NE.res_ins_id "u1", ANLY.NE.area1 "a" and an ANLY.PWXC list holding one entry with
     * ANLY.PWXC.commonuuid "c1" gives {ANLY.PWXC.devID "u1", ANLY.PWXC.area1 "a",
     * ANLY.PWXC.commonuuid "c1"}. For ADD the keys have no prefix.
     */
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result, EnumChangeType srcChangeType) {
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String resType = EnumChangeType.UPDATE.equals(srcChangeType) ? "ANLY." + "PWXC." : "";
        list.forEach(neMap -> {
            if (neMap.get("ANLY." + "PWXC") != null) {
                // The cast is unchecked, so a value that is not a List raises ClassCastException.
                List<Map<String, Object>> anlyPwxcList = (List<Map<String, Object>>) neMap.get("ANLY." + "PWXC");
                anlyPwxcList.forEach(anlyPwxc -> {
                    Map<String, Object> map = new HashMap<>();
                    setUpdateMapBySrc(map, neMap, resType + "devID", "ANLY.NE.res_ins_id");
                    setUpdateMapBySrc(map, neMap, resType + "area1", "ANLY.NE.area1");
                    setUpdateMapBySrc(map, neMap, resType + "area2", "ANLY.NE.area2");
                    setUpdateMapBySrc(map, neMap, resType + "area3", "ANLY.NE.area3");
                    setUpdateMapBySrc(map, neMap, resType + "domainType", "ANLY.NE.domainType");
                    // If the NE map has none of the five attributes, no row is emitted for that
                    // PWXC; a PWXC without a commonuuid still gets a row, with a null commonuuid.
                    if (!map.isEmpty()) {
                        map.put(resType + "commonuuid", anlyPwxc.get("ANLY." + "PWXC.commonuuid"));
                        updateDatas.add(map);
                    }
                });
            }
        });
        // Only update data is set here; no relations are produced for NE changes.
        result.setUpdateDatas(updateDatas);
    }

    private void setUpdateMapBySrc(Map<String, Object> map, Map<String, Object> srcMap, String dstProperty, String srcProperty) {
        // The check is containsKey, not a null check, so an attribute present with a null value is
        // copied as null, while an absent one leaves the destination key unset.
        if (srcMap.containsKey(srcProperty)) {
            map.put(dstProperty, srcMap.get(srcProperty));
        }
    }


    /**
     * 按目的端资源的commonuuid重建PWXC关联关系
     */
    private void setUpdateLinkFromPwAndIPInterface(List<Map<String, Object>> list, String dstResType,
            ResChgResult resChgResult) {
        // Indexes entries by their ANLY.<type>.commonuuid as a string; empty maps and maps without
        // that key are skipped, and for a duplicate commonuuid the later map wins.
        Map<String, Map<String, Object>> dstMapping = list.stream().filter(item -> MapUtils.isNotEmpty(item) &&
                Objects.nonNull(item.get("ANLY." + dstResType + "." + "commonuuid")))
                .collect(Collectors.toMap(a -> a.get("ANLY." + dstResType + "." + "commonuuid").toString(),
                        Function.identity(),
                        (key1, key2) -> key2));
        LOGGER.warn("Update PWXC link by {} , data is {}", dstResType, dstMapping);
        List<String> dstResIds = new ArrayList<>();
        dstResIds.addAll(dstMapping.keySet());

        // The commonuuids are matched against the DSTRESID column of PWXC relations.
        setUpdateLinkByCommonuuid(dstResIds, "DSTRESID", dstResType, dstMapping, resChgResult);
    }

    /**
     * For each PWXC relation row whose DSTRESID is one of the commonuuids, emits a delete of the
     * row as queried. It also emits an add of the same row with DST_UUID set to the resource's
     * ANLY.<type>.res_ins_id, which moves the link to the new instance.
     */
    private void setUpdateLinkByCommonuuid(List<String> resIdList, String property,
            String dstResType, Map<String, Map<String, Object>> dstMap, ResChgResult resChgResult) {
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        List<InvRelationModel> addRelationList = new ArrayList<>();
        List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds("PWXC", resIdList, property);
        LOGGER.warn("Update PWXC link: get update link by commonuuid {} , data is {}", resIdList, pwxcRel);
        pwxcRel.forEach(data -> {
            // dstMap has String keys, so a row matches only when its DSTRESID is a String equal to
            // one of the commonuuids.
            if (dstMap.get(data.get("DSTRESID")) != null) {
                setResTypeInLinkMap(data, dstResType);
                LOGGER.warn("Update PWXC link: build delete link : {}", data);

                // The delete relation is built before DST_UUID is overwritten, so its input is the
                // destination uuid as queried.
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
                // If the resource map has no res_ins_id, DST_UUID becomes null in the add
                // relation.
                data.put("DST_UUID",
                        dstMap.get(data.get("DSTRESID")).get("ANLY." + dstResType + "." + "res_ins_id"));
                LOGGER.warn("Update PWXC link: build add link : {}", data);
                addRelationList.add(InvRelationModel.buildFromCsv(data));
            }
        });
        // Both lists are set even when empty, next to the converted records already in
        // resChgResult.
        resChgResult.setDelRelDatas(deleteRelationList);
        resChgResult.setAddRelDatas(addRelationList);
    }

    /**
     * 收集被删除资源的commonuuid，获取需删除的PWXC关联关系
     */
    private List<InvRelationModel> getDeleteLinkFromPwAndSap(List<Map<String, Object>> list, String dstResType) {
        // One id is collected per entry, in order; a missing commonuuid adds a null id instead of
        // skipping the entry.
        List<String> resids = new ArrayList<>();
        for (Map<String, Object> data : list) {
            // Both branches read ANLY.<type>.commonuuid; for PWXC the type is PWXC itself.
            if ("PWXC".equals(dstResType)) {
                String pwxcResid = Objects.toString(data.get("ANLY." + "PWXC" + "." + "commonuuid"), null);
                resids.add(pwxcResid);
            } else {
                String dstResid = Objects.toString(data.get("ANLY." + dstResType + "." + "commonuuid"), null);
                resids.add(dstResid);
            }
        }
        return getDeleteLink(resids, dstResType);
    }

    /**
     * 查询PWXC关联关系：PWXC按源端匹配，其他资源按目的端匹配
     */
    private List<InvRelationModel> getDeleteLink(List<String> resids, String dstResType) {
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        if (resids == null) {
            return deleteRelationList;
        }
         // A PWXC is the source end of its relations, so a deleted PWXC matches on SRCRESID; a
         // deleted linked resource is the destination end and matches on DSTRESID.
         if ("PWXC".equals(dstResType)) {
            List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds("PWXC", resids, "SRCRESID");
            pwxcRel.forEach(data -> {
                // Each row gets a DST_RESTYPE name before it is turned into an InvRelationModel.
                setResTypeInLinkMap(data, dstResType);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });
        } else {
            List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds("PWXC", resids, "DSTRESID");
            pwxcRel.forEach(data -> {
                setResTypeInLinkMap(data, dstResType);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });
        }
        return deleteRelationList;
    }

    /**
     * For rows of a deleted PWXC, the numeric DST_RESTYPE code is replaced by a name: 2040 becomes
     * PW, 5004 becomes PTN_PW, 6012 becomes VUNI and 2080 becomes IPInterface. Any other code, or
     * a missing value read as "null", is left as is. For other resource types the name passed in
     * is written directly, because the query matched that type as the destination.
     */
    private void setResTypeInLinkMap(Map<String, Object> map, String dstResType) {
        String dstResTypeNum = Objects.toString(map.get("DST_RESTYPE"));
        if ("PWXC".equals(dstResType)) {
            if ("2040".equals(dstResTypeNum)) {
                map.put("DST_RESTYPE", "PW");
            } else if ("5004".equals(dstResTypeNum)) {
                map.put("DST_RESTYPE", "PTN_PW");
            } else if ("6012".equals(dstResTypeNum)) {
                map.put("DST_RESTYPE", "VUNI");
            } else if ("2080".equals(dstResTypeNum)) {
                map.put("DST_RESTYPE", "IPInterface");
            } else {
                return;
            }
        } else {
            map.put("DST_RESTYPE", dstResType);
        }
    }

}
