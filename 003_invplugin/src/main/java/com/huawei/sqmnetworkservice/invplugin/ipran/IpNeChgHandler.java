/*
 * Keeps the derived statistic fields of IP network element records (domainType, slotNum,
 * usedSlotNum, portNum, upPortNum, logicalPortNum, subPortNum) in step with changes to the
 * inventory resources they are counted from. Each resource event builds a ConvertContext whose
 * target type is IP_NE. When collector network elements are added, every field is computed for
 * them. When frames, CPs or LTPs change, the affected elements are resolved through the context
 * and only the fields fed by that source are recounted. Counts come from AnlyResQuery or
 * RssResQuery. They are written into the context per element, followed by a default of 0 over the
 * whole id set, and the context then yields the ResChgResult.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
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
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.GroupStatisticsResp;
import com.huawei.sqmnetworkservice.invplugin.framework.query.rss.SingleGroupStatisticsResult;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Resource change handler whose output records are always of the IP_NE type. Its relation
 * callbacks do no work.
 */
public class IpNeChgHandler implements IResChgHandler {

    private static final Logger LOG = OssLogFactory.getLogger(IpNeChgHandler.class);

    @Override
    public InvResType getResType() {
        // Used as the destination type of every ConvertContext this handler builds.
        return EnumAnlyResType.IP_NE.getResType();
    }

    /**
     * A collector FixedNetworkElement add computes all statistics for the new elements and marks
     * them ADD. Any other source type is routed to updateByNoOwners, which recounts the affected
     * existing elements.
     */
    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.info("IpNeChgHandler handleResAdd start, ResType={}, Size={}, Sample={}!",
                srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.sampleList(LOG, srcKeyValueMaps)));

        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());

        // 采集器发布的NE: 计算所有统计字段
        if (Objects.equals(srcResType, EnumRssResType.FixedNetworkElement.getResType())) {
            // domainType
            Set<Object> ipNeResInsIds = PropertyNameUtils.getRelationIds(context.getDstResType(), "res_ins_id", context.getSrcKeyValueMaps());
            // The res_ins_id set drives the Frame and CP queries, keyed by devID. The dsrcResID
            // set drives the LTP grouping, keyed by neNativeId. The two id kinds must not be
            // swapped.
            context.setDstByFunction(EnumChangeType.ADD, "domainType",
                    (BiFunction<Map<String, Object>, ConvertContext, Object>) this::convertDomainType);

            // slotNum
            setSlotNum(EnumChangeType.ADD, ipNeResInsIds, context);

            // usedSlotNum
            setUsedSlotNum(EnumChangeType.ADD, ipNeResInsIds, context);

            // portNum, upPortNum, logicalPortNum, subPortNum
            Set<Object> ipNeNativeIds = PropertyNameUtils.getRelationIds(context.getDstResType(), "dsrcResID", context.getSrcKeyValueMaps());
            setLtpProperties(EnumChangeType.ADD, ipNeNativeIds, context);

            LOG.info("IpNeChgHandler handleResAdd end, ResType={}, Size={}, Sample={}!",
                    srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.sampleList(LOG, context.toResChgResult().getAddDatas())));

            // toResChgResult is also called by the log line just above, so the result is built
            // from the context a second time here.
            return context.toResChgResult();
        }

        // Field writes for non-collector adds come out as UPDATE on the element, because the added
        // resource is a frame, CP or LTP and not the element itself.
        ResChgResult resChgResult = updateByNoOwners(srcResType, context);
        LOG.info("IpNeChgHandler handleResAdd end, ResType={}, Size={}, Sample={}!",
                srcResType.getResType(), resChgResult.getAddDatas().size(), JsonUtil.toJson(LogUtil.sampleList(LOG, resChgResult.getAddDatas())));
        return resChgResult;
    }

    /**
     * Updates to collector elements, or to any resource owned by the collector, return the context
     * result without any field being set. Only other sources get a recount.
     */
    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.info("IpNeChgHandler handleResUpdate start, ResType={}, Size={}, Sample={}!",
                srcResType.getResType(), srcKeyValueMaps.size(), JsonUtil.toJson(LogUtil.sampleList(LOG, srcKeyValueMaps)));

        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.UPDATE, srcKeyValueMaps, getResType());

        // 采集器
        if (Objects.equals(srcResType, EnumRssResType.FixedNetworkElement.getResType())) {
            LOG.warn("exit IpNeChgHandler handleResUpdate. by FixedNetworkElement");
            return context.toResChgResult();
        }

        // 采集器来源的资源
        if (Objects.equals(srcResType.getOwner(), InvModelSource.COLLECTOR)) {
            LOG.warn("exit IpNeChgHandler handleResUpdate. by COLLECTOR");
            return context.toResChgResult();
        }

        // 补供
        ResChgResult resChgResult = updateByNoOwners(srcResType, context);
        LOG.info("IpNeChgHandler handleResUpdate end, ResType={}, Size={}, Sample={}!",
                srcResType.getResType(), resChgResult.getUpdateDatas().size(), JsonUtil.toJson(LogUtil.sampleList(LOG, resChgResult.getUpdateDatas())));
        return resChgResult;
    }

    /**
     * Unlike the update path, delete has no collector-owner check. Only the FixedNetworkElement
     * type itself is stopped.
     */
    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOG.warn("enter IpNeChgHandler handleResDelete. size={}, srcResType={}, srcKeyValueMaps={}",
                srcKeyValueMaps.size(), srcResType, JsonUtil.toJson(srcKeyValueMaps));
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, srcKeyValueMaps, getResType());

        // 采集器
        if (Objects.equals(srcResType, EnumRssResType.FixedNetworkElement.getResType())) {
            LOG.warn("exit IpNeChgHandler handleResDelete. by FixedNetworkElement");
            return context.toResChgResult();
        }

        // 补供
        ResChgResult resChgResult = updateByNoOwners(srcResType, context);
        LOG.info("IpNeChgHandler handleResDelete end, ResType={}, Size={}, Sample={}!",
                srcResType.getResType(), resChgResult.getDelDatas().size(), JsonUtil.toJson(LogUtil.sampleList(LOG, resChgResult.getDelDatas())));
        return resChgResult;
    }

    /**
     * productName is read from the already converted destination values, not from the raw source
     * map. The context's converter then maps it to domain types.
     */
    private Object convertDomainType(Map<String, Object> srcKeyValues, ConvertContext context) {
        Object productName = context.getDstValue(srcKeyValues, "productName");
        // domainType由productName转换得到
        return context.getDomainTypeConverter().getDomainTypes(productName);
    }

    /**
     * Chooses which fields to recount from the source type: Frame gives slotNum, CP gives
     * usedSlotNum, FixedNetworkLTP gives the four port counts, and an NE update does nothing. Any
     * other type or change kind, such as an NE add or delete, is logged and yields the shared
     * EMPTY_RESULT.
     */
    private ResChgResult updateByNoOwners(InvResType srcResType, ConvertContext context) {
        LOG.info("IpNeChgHandler handle updateByNoOwners start. ResType={}, changeType={}, Size={}, Sample={}",
                srcResType, JsonUtil.toJson(context.getSrcChangeType()), context.getSrcKeyValueMaps().size(), LogUtil.sampleList(LOG, context.getSrcKeyValueMaps()));

        // slotNum: 框的增删改
        if (Objects.equals(srcResType, EnumAnlyResType.Frame.getResType())) {
            // Non-delete frame changes load slotNum along with the id mapping. On delete only the
            // devID to res_ins_id mapping is loaded. Either way the total is recomputed by
            // querying all frames of the affected elements.
            if (context.getSrcChangeType() != EnumChangeType.DELETE) {
                // 以devID去加载一遍转换后的数据
                context.loadRelationDstResources("devID", "res_ins_id", "slotNum");
                // 把这些影响到的设备进行刷新
                Set<Object> dstIpNeResInsIds = context.getIdRelations().getDstResInsIds();
                // 针对逻辑的运算，进行刷新
                setSlotNum(EnumChangeType.UPDATE, dstIpNeResInsIds, context);
                return context.toResChgResult();
            } else {
                // 删除时只以devID加载res_ins_id
                context.loadRelationDstResources("devID", "res_ins_id");
                // 把这些影响到的设备进行刷新
                Set<Object> ipNeResInsIds = context.getIdRelations().getDstResInsIds();
                // 再去调用逻辑，刷新设备
                setSlotNum(EnumChangeType.UPDATE, ipNeResInsIds, context);

                return context.toResChgResult();
            }
        }

        // usedSlotNum: CP的增删改
        if (Objects.equals(srcResType, EnumAnlyResType.CP.getResType())) {
            // 以devID去加载一遍转换后的数据
            context.loadRelationDstResources("devID", "res_ins_id");
            // 把这些影响到的设备进行刷新
            Set<Object> ipNeResInsIds = context.getIdRelations().getDstResInsIds();
            // 针对逻辑的运算，进行刷新
            setUsedSlotNum(EnumChangeType.UPDATE, ipNeResInsIds, context);
            return context.toResChgResult();
        }

        // portNum, upPortNum, logicalPortNum, subPortNum: LTP的增删改
        if (Objects.equals(srcResType, EnumRssResType.FixedNetworkLTP.getResType())) {
            // LTP changes are matched to elements by native id rather than by res_ins_id, so they
            // are handled separately.
            return processFixedNetworkLTP(srcResType, context);
        }

        // NE修改: 不做处理
        if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType()) && context.getSrcChangeType() == EnumChangeType.UPDATE) {
            // Returns the context result, not EMPTY_RESULT, even though no field was set.
            return context.toResChgResult();
        }

        LOG.warn("no into branch. srcResType={}， changeType={}!", srcResType, context.getSrcChangeType());
        return ResChgResultBuilder.EMPTY_RESULT;
    }

    /**
     * All three branches recount all four port fields as UPDATE for the resolved elements' native
     * ids. Update and add map neNativeId to dsrcResID directly. Update also loads isPhysical,
     * adminState and isSubLTP.
     */
    private ResChgResult processFixedNetworkLTP(InvResType srcResType, ConvertContext context) {
        LOG.info("IpNeChgHandler handle processFixedNetworkLTP start. ResType={}, changeType={}, Size={}, Sample={}",
                srcResType, JsonUtil.toJson(context.getSrcChangeType()), context.getSrcKeyValueMaps().size(), LogUtil.sampleList(LOG, context.getSrcKeyValueMaps()));

        if (context.getSrcChangeType() == EnumChangeType.UPDATE) {
            context.loadRelationDstResources("neNativeId", "dsrcResID",
                    "isPhysical", "adminState", "isSubLTP");
            Set<Object> dstNativeIds = context.getIdRelations().getDstNativeIds();
            setLtpProperties(EnumChangeType.UPDATE, dstNativeIds, context);
            return context.toResChgResult();
        } else if (context.getSrcChangeType() == EnumChangeType.ADD) {
            context.loadRelationDstResources("neNativeId", "dsrcResID");
            Set<Object> dstNativeIds = context.getIdRelations().getDstNativeIds();
            setLtpProperties(EnumChangeType.UPDATE, dstNativeIds, context);
            return context.toResChgResult();
        } else {
            // 删除时通过IPInterface的关系找到所属NE
            context.loadRelationDstResourcesByRelationAnly(
                    EnumAnlyResType.IPInterface, "devID", "res_ins_id");
            // On delete, elements are resolved through the IPInterface analysis relation (devID to
            // res_ins_id) instead of through the LTP's own neNativeId.
            Set<Object> ipNeNativeIds = context.getIdRelations().getDstNativeIds();
            setLtpProperties(EnumChangeType.UPDATE, ipNeNativeIds, context);
            return context.toResChgResult();
        }
    }

    /**
     * Equality is against Boolean true, so null, false, or a string "true" for isPhysical all
     * count as non-physical. For example, isPhysical=null with isSubLTP=true is a sub port.
     */
    @VisibleForTesting
    boolean isSubPort(Map<String, Object> result) {
        Object physical = result.get("isPhysical");
        Object subLtp = result.get("isSubLTP");
        return !Objects.equals(physical, true) && Objects.equals(subLtp, true);
    }

    /**
     * Together with isSubPort, this splits every non-physical row into exactly one of sub or
     * logical. With isPort covering physical rows, portNum + logicalPortNum + subPortNum equals
     * the total LTP count.
     */
    @VisibleForTesting
    boolean isLogicalPort(Map<String, Object> result) {
        Object physical = result.get("isPhysical");
        Object subLtp = result.get("isSubLTP");
        return !Objects.equals(physical, true) && !Objects.equals(subLtp, true);
    }

    /**
     * Only physical rows whose adminState equals the exact string "active" count, so upPortNum is
     * always a subset of portNum.
     */
    @VisibleForTesting
    boolean isUpPort(Map<String, Object> result) {
        Object physical = result.get("isPhysical");
        Object adminState = result.get("adminState");
        return Objects.equals(physical, true) && Objects.equals(adminState, "active");
    }

    @VisibleForTesting
    boolean isPort(Map<String, Object> keyValues) {
        return Objects.equals(keyValues.get("isPhysical"), true);
    }

    /**
     * Counts one CP per record. For example, CPs with devID A, A, B give usedSlotNum A=2 and B=1.
     * Then setDefaultByResInsIds is called with 0 over every requested id, including an element C
     * that has no CP.
     */
    private void setUsedSlotNum(EnumChangeType dstChangeType, Set<Object> resInsIds, ConvertContext context) {
        String cpRelationIdName = "devID";
        List<Map<String, Object>> results = AnlyResQuery.queryByRelationIds(EnumAnlyResType.CP.getResType(), cpRelationIdName, resInsIds);
        HashMultiset<Object> id2Counts = count(results, cpRelationIdName);
        // 查到的结果: 设置为统计数量
        for (Multiset.Entry<Object> id2CountEntry : id2Counts.entrySet()) {
            // The element is the devID value, which is the element's res_ins_id. getCount returns
            // the int tally.
            context.setDstByResInsId(dstChangeType, "usedSlotNum", id2CountEntry.getCount(), id2CountEntry.getElement());
        }
        // 剩余未找到的结果为0: 设置为默认值0
        context.getResChgResultBuilder().setDefaultByResInsIds(dstChangeType, resInsIds, "usedSlotNum", 0);
    }

    /**
     * Sums the slotNum of each frame instead of counting frames. For example, frames of A with
     * slotNum 8 and 4 give 12. A frame whose slotNum is null is skipped.
     */
    private void setSlotNum(EnumChangeType dstChangeType, Set<Object> resInsIds, ConvertContext context) {
        String frameRelationIdName = "devID";
        List<Map<String, Object>> results = AnlyResQuery.queryByRelationIds(EnumAnlyResType.Frame.getResType(), frameRelationIdName, resInsIds);
        // Multiset.add with 0 occurrences adds nothing, so an element whose frames all report 0
        // gets no entry here and is left to the default call below.
        HashMultiset<Object> id2Counts = count(results, frameRelationIdName, result -> AnlyMapUtils.getInt(result, "slotNum"));
        // 查到的结果: 设置为统计数量
        for (Multiset.Entry<Object> id2CountEntry : id2Counts.entrySet()) {
            context.setDstByResInsId(dstChangeType, "slotNum", id2CountEntry.getCount(), id2CountEntry.getElement());
        }
        // 剩余未找到的结果为0: 设置为默认值0
        context.getResChgResultBuilder().setDefaultByResInsIds(dstChangeType, resInsIds, "slotNum", 0);
    }

    /**
     * 查询最后的结果去进行相应的count，之后放在map中去，key是对应的id
     */
    private HashMultiset<Object> count(List<Map<String, Object>> results, String relationIdName) {
        // A null function selects the one-per-record mode of the overload below.
        return count(results, relationIdName, null);
    }

    /**
     * 查询最后的结果去进行相应的count，之后放在map中去，key是对应的id
     */
    private HashMultiset<Object> count(List<Map<String, Object>> results, String relationIdName,
                                       Function<Map<String, Object>, Integer> countFunction) {
        HashMultiset<Object> id2Counts = HashMultiset.create();
        for (Map<String, Object> result : results) {
            Object relationId = result.get(relationIdName);
            // Records without the relation id cannot be attributed to any element and are dropped.
            if (relationId == null) {
                continue;
            }

            // countFunction为null时计数1次
            if (countFunction == null) {
                id2Counts.add(relationId);
                continue;
            }

            Integer value = countFunction.apply(result);
            if (value == null) {
                continue;
            }
            // Guava's add(element, occurrences) throws IllegalArgumentException for a negative
            // count, so the function's values must be zero or more.
            id2Counts.add(relationId, value);
        }
        return id2Counts;
    }


    /*---------------------------------------------------关系处理器--------------------------------------------------*/

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        // Relation add, delete and update events return an empty result. Only resource events
        // change the statistics.
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return new ResChgResult();
    }

    /**
     * A single grouped LTP query covers all elements. The four counts are then set for each
     * element that has LTP rows. Defaults run last over the full id set, after the real counts.
     */
    private void setLtpProperties(EnumChangeType dstChangeType, Set<Object> ipNeNativeIds, ConvertContext context) {
        Map<Object, List<SingleGroupStatisticsResult>> neNativeId2GroupResults = queryLtpGroupCount(ipNeNativeIds);
        for (Map.Entry<Object, List<SingleGroupStatisticsResult>> neNativeId2GroupResultsEntry : neNativeId2GroupResults.entrySet()) {
            Object neNativeId = neNativeId2GroupResultsEntry.getKey();
            List<SingleGroupStatisticsResult> groupResults = neNativeId2GroupResultsEntry.getValue();

            setPortNum(groupResults, neNativeId, dstChangeType, context);
            setUpPortNum(groupResults, neNativeId, dstChangeType, context);
            setLogicalPortNum(groupResults, neNativeId, dstChangeType, context);
            setSubPortNum(groupResults, neNativeId, dstChangeType, context);
        }

        setLtpDefaultValues(dstChangeType, ipNeNativeIds, context);
    }

    private void setLtpDefaultValues(EnumChangeType dstChangeType, Set<Object> ipNeNativeIds, ConvertContext context) {
        // portNum, upPortNum, logicalPortNum, subPortNum
        context.getResChgResultBuilder().setDefaultByNativeIds(dstChangeType, ipNeNativeIds, "portNum", 0);
        context.getResChgResultBuilder().setDefaultByNativeIds(dstChangeType, ipNeNativeIds, "upPortNum", 0);
        context.getResChgResultBuilder().setDefaultByNativeIds(dstChangeType, ipNeNativeIds, "logicalPortNum", 0);
        context.getResChgResultBuilder().setDefaultByNativeIds(dstChangeType, ipNeNativeIds, "subPortNum", 0);
    }

    /**
     * Groups LTPs by element and the three flags, so each SingleGroupStatisticsResult is one
     * distinct combination together with its row count. The four predicates later sum those
     * counts.
     */
    private Map<Object, List<SingleGroupStatisticsResult>> queryLtpGroupCount(Set<Object> ipNeNativeIds) {
        String ltpRelationIdName = "neNativeId";
        List<String> groupPropertyNames = Arrays.asList(
                ltpRelationIdName, "isPhysical", "adminState", "isSubLTP");
        GroupStatisticsResp resp = RssResQuery.groupCountByNativeIds(EnumRssResType.FixedNetworkLTP.getResType(),
                ltpRelationIdName, ipNeNativeIds, groupPropertyNames);

        // 聚合一下: key=neNativeId，value=统计端口数量的结果
        return groupByRelationId(resp, ltpRelationIdName);
    }

    private void setSubPortNum(List<SingleGroupStatisticsResult> groupResults, Object neNativeId,
                               EnumChangeType dstChangeType, ConvertContext context) {
        // For example, groups (true, active, false)=5, (true, down, false)=2, (false, -, true)=3
        // and (false, -, false)=4 give portNum 7, upPortNum 5, subPortNum 3 and logicalPortNum 4.
        int count = sumCount(this::isSubPort, groupResults);
        context.setDstByNativeId(dstChangeType, "subPortNum", count, neNativeId);

    }

    private void setLogicalPortNum(List<SingleGroupStatisticsResult> groupResults, Object neNativeId,
                                   EnumChangeType dstChangeType, ConvertContext context) {
        int count = sumCount(this::isLogicalPort, groupResults);
        context.setDstByNativeId(dstChangeType, "logicalPortNum", count, neNativeId);

    }

    private void setUpPortNum(List<SingleGroupStatisticsResult> groupResults, Object neNativeId,
                              EnumChangeType dstChangeType, ConvertContext context) {
        int count = sumCount(this::isUpPort, groupResults);
        context.setDstByNativeId(dstChangeType, "upPortNum", count, neNativeId);
    }

    private void setPortNum(List<SingleGroupStatisticsResult> groupResults, Object neNativeId,
                            EnumChangeType dstChangeType, ConvertContext context) {
        int count = sumCount(this::isPort, groupResults);
        context.setDstByNativeId(dstChangeType, "portNum", count, neNativeId);
    }

    /**
     * The filter is needed because Collectors.groupingBy throws NullPointerException on a null
     * key. Because of it, the Optional orElse(null) fallback is never reached by a row that is
     * kept.
     */
    private Map<Object, List<SingleGroupStatisticsResult>> groupByRelationId(GroupStatisticsResp resp, String relationIdName) {
        // filter relationId为null的结果: 聚合后，key为neNativeId，value为list的groupResults
        return resp.getGroupResults().stream()
                .filter(groupResult -> groupResult.getProperties().get(relationIdName) != null)
                .collect(Collectors.groupingBy(
                        groupResult -> Optional.ofNullable(groupResult.getProperties())
                                .map(tmpGroupResult -> tmpGroupResult.get(relationIdName))
                                .orElse(null)
                ));
    }

    /**
     * Adds up the count of each group whose property map passes the predicate. An empty list gives
     * 0.
     */
    private int sumCount(Predicate<Map<String, Object>> filter,
                         List<SingleGroupStatisticsResult> singleGroupStatisticsResps) {
        return singleGroupStatisticsResps.stream()
                .filter(singleGroupStatisticsResp -> filter.test(singleGroupStatisticsResp.getProperties()))
                .mapToInt(SingleGroupStatisticsResult::getCount).sum();
    }

}
