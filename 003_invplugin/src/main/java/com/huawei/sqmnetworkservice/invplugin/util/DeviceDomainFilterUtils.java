/*
 * Narrows inventory record lists to those whose network domain is IP, PTN or both. This happens
 * only when the Analyzer_Scene environment variable, read once at class load, equals IP_T ignoring
 * case; otherwise the four domain filters leave their input as it is. The domain comes from one of
 * four places: a domainType column already in the record, the A-end NE reached through an RSS
 * relation query and then an NE query, a device type passed through DomainTypeConverter, or an NE
 * lookup by NE commonuuid. Three filters return new lists, while filterInvalidResByNeCommonuuids
 * removes records from the caller's list in place.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.IpInterfaceConstants;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeConverter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * eRSS设备域类型过滤以及对应规则校验
 */
public final class DeviceDomainFilterUtils {
    private static final Logger LOG = OssLogFactory.getLogger(DeviceDomainFilterUtils.class);

    /**
     * ip域与传送域都展示对应指标
     */
    private static final List<String> SUPPORT_DOMAINS = Arrays.asList("ip", "ptn", "ip,ptn");

    /**
     * One shared converter, used by filterResByAEndNeProductName to turn a device type into a
     * domain string.
     */
    private static final DomainTypeConverter DOMAIN_TYPE_CONVERTER = new DomainTypeConverter();

    /**
     * System.getenv returns null when the variable is unset, and isIpAndTScene then reports false.
     */
    private static final String ANALYZER_SCENE = System.getenv("Analyzer_Scene");

    static {
        LOG.warn("ANALYZER_SCENE is {}", ANALYZER_SCENE);
    }

    private DeviceDomainFilterUtils() {
        // nothing to do
    }

    /**
     * 资源指标过滤
     *
     * @param invResType 资源类型
     * @param records 待过滤的记录
     * @return 过滤后记录
     */
    public static List<Map<String, Object>> filter(final InvResType invResType, final List<Map<String, Object>> records) {
        // Outside the IP_T scene the caller's own list is returned, not a copy.
        if (!isIpAndTScene()) {
            return records;
        }
        // The column key is the type's toString plus ".domainType"; for a type printing as T the
        // key is "T.domainType".
        final String filterField = invResType.toString() + ".domainType";
        // A record without the column is dropped, and a null value becomes "" and fails. Only the
        // exact strings "ip", "ptn" and "ip,ptn" pass, so "ptn,ip" or "IP" are rejected.
        Predicate<Map<String, Object>> filterIpDomain = record -> {
            String domainType = Objects.toString(record.get(filterField), "");
            return record.containsKey(filterField)
                    && ("ip".equals(domainType) || "ptn".equals(domainType) || "ip,ptn".equals(domainType));
        };

        return filter(records, filterIpDomain);
    }

    /**
     * 数据过滤
     *
     * @param datas 待过滤
     * @param predicate 判定是否过滤的条件
     * @return 返回过滤后的数据
     */
    public static <T> List<T> filter(List<T> datas, Predicate<T> predicate) {
        // Both size logs dereference the list, so a null list throws NullPointerException here.
        LOG.warn("appPlugin input data size is {}", datas.size());
        final List<T> afterFilteredDatas = datas.stream().filter(predicate).collect(Collectors.toList());

        LOG.warn("appPlugin input data data size is {} after filter", afterFilteredDatas.size());
        // When a non-empty input loses every record, an error is logged but the empty list is
        // still returned.
        if (!datas.isEmpty() && afterFilteredDatas.isEmpty()) {
            LOG.error("filter resource by domainType may occur error, all data was filtered out!");
        }
        return afterFilteredDatas;
    }

    /**
     * 根据记录的srcNe的域对记录进行过滤
     *
     * @param anlyResType 分析的类型
     * @param rssResType rss类型
     * @param records 过滤的纪录
     * @param srcNeClomunName 源网元字段的名字
     * @return 返回过滤后的数据
     */
    public static List<Map<String, Object>> filterResByAEndNe(InvResType anlyResType, InvResType rssResType,
        List<Map<String, Object>> records, String srcNeClomunName) {
        // The domain is resolved in two remote steps: record commonuuid to A-end NE FDN via RSS,
        // then NE FDN to domainType via the NE query.
        if (!isIpAndTScene()) {
            return records;
        }
        LOG.warn("appPlugin input data size is {}", records.size());
        String commonuuidName = anlyResType.toString() + ".commonuuid";
        // Records with no commonuuid are left out of the query and are dropped later by
        // filterIPDomainsRecord.
        Set<Object> resIds = records.stream().filter(record -> record.get(commonuuidName) != null)
            .map(record -> record.get(commonuuidName).toString()).collect(Collectors.toSet());
        // Tells the RSS query that the source-NE column holds an FDN and resId holds a UUID.
        ImmutableMap<String, String> nativeIdName2Types =
            ImmutableMap.of(srcNeClomunName, ResDataType.FDN.name(), "resId", ResDataType.UUID.name());
        List<Map<String, Object>> rssRecords = RssResQuery.queryByRelationIdsByPost(rssResType, "resId", resIds,
            Sets.newHashSet(srcNeClomunName, "resId"), nativeIdName2Types);
        // Relations missing either field are skipped; if one resId appears twice, the later row
        // wins.
        Map<String, String> commonuuid2srcNeId = rssRecords.stream()
            .filter(record -> (record.get("resId") != null) && (record.get(srcNeClomunName) != null))
            .collect(Collectors.toMap(record -> record.get("resId").toString(),
                record -> record.get(srcNeClomunName).toString(), (before, now) -> now));
        Set<String> neFdns = new HashSet<>(commonuuid2srcNeId.values());
        // NEs are matched by dsrcResID, which must equal the FDN found in the relation rows.
        Map<String, Map<String, Object>> nesInf = QueryV2Util.queryByIds(EnumAnlyResType.NE.getResTypeName(), neFdns,
            "dsrcResID", Arrays.asList("dsrcResID", "domainType"));
        Map<String, String> neNativeId2DomainType =
            nesInf.values().stream().filter(record -> (record.get("dsrcResID") != null) && (record.get("domainType") != null))
                .collect(Collectors.toMap(record -> record.get("dsrcResID").toString(),
                    record -> record.get("domainType").toString(), (old, now) -> now));
        // Example: record commonuuid "u1", relation u1 to "NE=1", and NE "NE=1" with domainType
        // "ptn" means the record is kept; domainType "other" or no relation means it is dropped.
        List<Map<String, Object>> afterFilteredRecords =
            records.stream().filter(record -> filterIPDomainsRecord(commonuuidName, record, commonuuid2srcNeId,
                neNativeId2DomainType)).collect(Collectors.toList());
        LOG.warn("appPlugin input data data size is {} after filter", afterFilteredRecords.size());
        return afterFilteredRecords;
    }

    private static boolean filterIPDomainsRecord(final String commonuuidName, final Map<String, Object> record,
                                                 final Map<String, String> commonuuid2srcNeId, final Map<String, String> neNativeId2DomainType) {
        if (null != record.get(commonuuidName)) {
            final String commonuuid = record.get(commonuuidName).toString();
            // A missing NE domain gives null, which SUPPORT_DOMAINS does not contain, so the
            // record is rejected.
            return (commonuuid2srcNeId.get(commonuuid) != null)
                && SUPPORT_DOMAINS.contains(neNativeId2DomainType.get(commonuuid2srcNeId.get(commonuuid)));
        } else  {
            return false;
        }
    }

    /**
     * 过滤数据
     *
     * @param anlyResType 分析的类型
     * @param records 待过滤的纪录
     * @param srcDeviceTypeClomunName 源网元字段的名字
     * @return 返回过滤结果
     */
    public static List<Map<String, Object>> filterResByAEndNeProductName(InvResType anlyResType,
        List<Map<String, Object>> records, String srcDeviceTypeClomunName) {
        if (!isIpAndTScene()) {
            return records;
        }
        // Logs the size plus a sample taken by LogUtil.sampleList, at info level unlike the other
        // filters.
        LOG.info("appPlugin input data size is {}, Sample={}", records.size(), LogUtil.sampleList(LOG, records));
        String commonuuidName = anlyResType.toString() + ".commonuuid";
        Set<String> commonuuids =
            records.stream().filter(record -> record.get(commonuuidName) != null).map(record -> record.get(commonuuidName).toString()).collect(Collectors.toSet());
        // Re-queries the analysis resources by commonuuid, reading only commonuuid and the
        // device-type column.
        Map<String, Map<String, Object>> anlyResInfs = QueryV2Util.queryByIds(anlyResType.getResType(), commonuuids,
            "commonuuid", Arrays.asList("commonuuid", srcDeviceTypeClomunName));
        // Rows missing either value are skipped; duplicate commonuuids keep the later device type.
        Map<String, String> commuuid2DeviceType =
            anlyResInfs.values().stream().filter(record -> (record.get("commonuuid") != null) && (record.get(srcDeviceTypeClomunName) != null))
                .collect(Collectors.toMap(record -> record.get("commonuuid").toString(),
                    record -> record.get(srcDeviceTypeClomunName).toString(), (old, now) -> now));
        // Records without a commonuuid are dropped before the device-type lookup.
        List<Map<String, Object>> filteredRecords =
            records.stream().filter(record -> record.get(commonuuidName) != null).filter(record -> {
                String deviceType = commuuid2DeviceType.get(record.get(commonuuidName).toString());
                // The converter output must equal one of "ip", "ptn" or "ip,ptn" exactly for the
                // record to survive.
                return SUPPORT_DOMAINS.contains(DOMAIN_TYPE_CONVERTER.getDomainTypes(deviceType));
            }).collect(Collectors.toList());
        LOG.info("appPlugin input data after filter size is {}, Sample={}", filteredRecords.size(),
            LogUtil.sampleList(LOG, filteredRecords));
        return filteredRecords;
    }

    /**
     * 判断组网场景是否是IP&T
     *
     * @return 是否是IP&T场景
     */
    public static boolean isIpAndTScene() {
        // Equality check ignoring case; for example "ip_t" matches, while an unset variable (null)
        // does not.
        return "IP_T".equalsIgnoreCase(ANALYZER_SCENE);
    }

    /**
     * 过滤设备域的netype
     *
     * @param records 待过滤的纪录
     */
    public static void filterInvalidResByNeCommonuuids(List<Map<String, Object>> records) {
        if (!isIpAndTScene()) {
            return;
        }
        LOG.warn("before ne domain filter, data size is {}", records.size());
        // The NE commonuuid column name is built from the NE resource type, so each record must
        // carry its NE's commonuuid under that prefix.
        String neCommonuuidColName = EnumAnlyResType.NE.getResType().toString() + ".commonuuid";
        Set<String> neCommonuuids =
            records.stream().filter(record -> record.get(neCommonuuidColName) != null)
                .map(record -> record.get(neCommonuuidColName).toString()).collect(Collectors.toSet());
        // Only commonuuid and domainType are fetched for the referenced NEs.
        Map<String, Map<String, Object>> nes = QueryV2Util.queryByIds(EnumAnlyResType.NE.getResTypeName(),
            neCommonuuids, "commonuuid", Arrays.asList("commonuuid", "domainType"));
        // NEs with no domainType are treated as invalid, so their records are removed too.
        Set<String> validNeCommonuuids = nes.values().stream()
            .filter(reocrd -> reocrd.get("domainType") != null
                && IpInterfaceConstants.DOMAINS.contains(reocrd.get("domainType").toString()))
            .map(record -> record.get("commonuuid").toString()).collect(Collectors.toSet());
        // Removes each record whose NE domainType is not contained in IpInterfaceConstants.DOMAINS.
        records.removeIf(record -> record.get(neCommonuuidColName) == null
            || !validNeCommonuuids.contains(record.get(neCommonuuidColName).toString()));
        LOG.warn("after ne domain filter, data size is {}", records.size());
    }
}
