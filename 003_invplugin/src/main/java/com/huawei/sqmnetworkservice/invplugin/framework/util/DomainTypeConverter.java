/*
 * Maps network elements to comma-joined domain-type strings. The constructor does all setup once.
 * It copies the product-name-to-domain-types map from EquNeAndDomainMgr, rewrites the entries
 * whose name has both PTN and 6900 from the network-wide domains, then builds a fallback map keyed
 * by the text before the first hyphen. getDomainTypes resolves one product name against these two
 * maps. The three getDomainTypeByNe* methods share one path: collect all NE ids, fetch their
 * records through QueryV2Util by the chosen id field, then merge each caller key's NE domain types
 * into one string.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.EquNeAndDomainMgr;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 域类型转换工具
 */
public class DomainTypeConverter
{
    private static final Logger LOGGER = OssLogFactory.getLogger(DomainTypeConverter.class);
    
    /**
     * Field names in NE records. Each one serves both as an id column that the public lookups can
     * query by and as a column read back from the query.
     */
    private static final String COMMONUUID = "commonuuid";
    
    private static final String DSRC_RES_ID = "dsrcResID";
    
    private static final String RES_INS_ID = "res_ins_id";
    
    // 根据商品名称映射域类型原始配置
    private Map<String, Set<String>> productName2DomainTypes;
    
    // 根据通用商品名称映射域类型，解决productName2DomainTypes找不到域类型的问题，如SDAN-6000/6100/6101
    private Map<String, Set<String>> likeProductName2DomainTypes;
    
    /**
     * The order of steps matters. The PTN 6900 rewrite must run before the fallback map is built,
     * because the fallback merges the already rewritten sets. The rewrite edits only the copies,
     * never the manager's own sets.
     */
    public DomainTypeConverter()
    {
        // 初始化域类型映射配置读取
        Map<String, Set<String>> domainMap = EquNeAndDomainMgr.getInstance().getDomainMap();
        LOGGER.debug("original domainMap={}", JsonUtil.toJson(domainMap));
        this.productName2DomainTypes = copyDomainMap(domainMap);
        
        // 商品名称同时含PTN与6900的网元，按全网开启的域重新设置域类型
        this.initPtn6900DomainType();
        // 按通用商品名称构建模糊映射
        this.likeProductName2DomainTypes = this.toLikeProductName2DomainTypes();
    }
    
    /**
     * 根据网元COMMONUUID查询域类型映射
     * 
     * @param id2NeCommonUuids 网元COMMONUUID组映射
     * @return 域类型映射
     */
    public Map<Object, String> getDomainTypeByNeCommonUuids(final Map<Object, Set<Object>> id2NeCommonUuids)
    {
        return this.getDomainTypeByNeIds(id2NeCommonUuids, COMMONUUID);
    }
    
    /**
     * 根据网元dsrcResID查询域类型映射
     * 
     * @param id2NeNativeIds 网元dsrcResID组映射
     * @return 域类型映射
     */
    public Map<Object, String> getDomainTypeByNeNativeIds(final Map<Object, Set<Object>> id2NeNativeIds)
    {
        return this.getDomainTypeByNeIds(id2NeNativeIds, DSRC_RES_ID);
    }
    
    /**
     * 根据网元res_ins_id查询域类型映射
     * 
     * @param id2NeResInsIds 网元res_ins_id组映射
     * @return 域类型映射
     */
    public Map<Object, String> getDomainTypeByNeResInsIds(final Map<Object, Set<Object>> id2NeResInsIds)
    {
        return this.getDomainTypeByNeIds(id2NeResInsIds, RES_INS_ID);
    }
    
    /**
     * 获取设备商品名称映射获得的域类型
     * 
     * @param neProductName 设备商品名称
     * @return 域类型集合字符串，","分割
     */
    public String getDomainTypes(final Object neProductName)
    {
        // A null name returns null with a warning, and so does a name found in neither map.
        if (neProductName == null)
        {
            LOGGER.warn("neProductName null.");
            return null;
        }
        String productNameString = neProductName.toString();
        Set<String> domainTypes = this.productName2DomainTypes.get(productNameString);
        if (domainTypes == null)
        {
            LOGGER.warn("can't find exact domainType. neProductName={}", neProductName);
            // 精确匹配失败时，按"-"前的通用商品名称匹配
            domainTypes = this.likeProductName2DomainTypes.get(getGeneralProductType(productNameString));
        }
        LOGGER.debug("return domainType={}", domainTypes);
        // The sets are HashSets, so the order of the joined types is not fixed.
        return DomainTypeHelper.toDomainTypesString(domainTypes);
    }
    
    /**
     * Every NE id across all groups is queried in a single call, and the results are then
     * regrouped per caller key.
     */
    private Map<Object, String> getDomainTypeByNeIds(final Map<Object, Set<Object>> id2NeIds, final String neIdName)
    {
        // Input that AnlyMapUtils.isEmpty flags returns an immutable empty map without running any
        // query.
        if (AnlyMapUtils.isEmpty(id2NeIds))
        {
            return Collections.emptyMap();
        }
        Set<Object> neIds = DomainTypeHelper.getNeIds(id2NeIds);
        // 网元id到网元域类型映射
        Map<Object, String> neId2DomainTypes = this.queryNeDomainTypes(neIdName, neIds);
        // 传入的id到域类型转换
        return this.getId2DomainTypes(neId2DomainTypes, id2NeIds);
    }
    
    /**
     * For each key, joins the domain types of its NEs in the order they are met and drops repeats.
     * One NE's string may hold several comma-separated types, which are split first. Example: NEs
     * with "ip,ptn" and "ptn" give "ip,ptn". A value that AnlyStringUtils.isEmpty flags is logged
     * and skipped. A key whose NEs all get skipped still appears, mapped to an empty string.
     */
    private Map<Object, String> getId2DomainTypes(final Map<Object, String> neCommonUuid2DomainTypes,
                                                  final Map<Object, Set<Object>> id2NeIds)
    {
        HashMap<Object, String> results = Maps.newHashMapWithExpectedSize(id2NeIds.size());
        for (Entry<Object, Set<Object>> id2NeCommonUuidsEntry : id2NeIds.entrySet())
        {
            Set<Object> tmpNeCommonUuids = id2NeCommonUuidsEntry.getValue();
            // 使用有序集合保持域类型的顺序
            HashSet<String> tmpDomainTypes = Sets.newLinkedHashSet();
            for (Object neCommonUuid : tmpNeCommonUuids)
            {
                String domainTypeString = neCommonUuid2DomainTypes.get(neCommonUuid);
                if (AnlyStringUtils.isEmpty(domainTypeString))
                {
                    LOGGER.error("ne domainTypeString is empty. domainTypeString={}, neCommonUuid={}", domainTypeString,
                            neCommonUuid);
                    continue;
                }
                tmpDomainTypes.addAll(DomainTypeHelper.splitDomainTypes(domainTypeString));
            }
            Object id = id2NeCommonUuidsEntry.getKey();
            results.put(id, DomainTypeHelper.toDomainTypesString(tmpDomainTypes));
        }
        return results;
    }
    
    /**
     * Converts every id to text with String.valueOf before querying. Results are keyed by each
     * record's own neIdName value, so a later lookup finds an NE only when that value equals the
     * caller's id object. A missing domainType becomes null, and when two records share an id the
     * later one wins.
     */
    private Map<Object, String> queryNeDomainTypes(final String neIdName, final Set<Object> neIds)
    {
        // 按网元ID查询网元域类型
        Set<String> relationIdStrings = neIds.stream().map(String::valueOf).collect(Collectors.toSet());
        List<Map<String, Object>> neKeyValueMaps = QueryV2Util.queryByIdsToCollection(EnumAnlyResType.NE.getResTypeName(), relationIdStrings, 
                neIdName, Arrays.asList(
                        new String[] { DSRC_RES_ID, RES_INS_ID, COMMONUUID, "domainType" }));
        HashMap<Object, String> neId2DomainTypes = Maps.newHashMapWithExpectedSize(neKeyValueMaps.size());
        for (Map<String, Object> neKeyValueMap : neKeyValueMaps)
        {
            Object neId = neKeyValueMap.get(neIdName);
            String domainType = Objects.toString(neKeyValueMap.get("domainType"), null);
            neId2DomainTypes.put(neId, domainType);
        }
        return neId2DomainTypes;
    }
    
    /**
     * 拷贝
     * 
     * @param domainMap 原始数据结构
     * @return 缓存数据结构
     */
    private Map<String, Set<String>> copyDomainMap(final Map<String, Set<String>> domainMap)
    {
        // Builds fresh HashSet copies so the PTN 6900 rewrite never changes the manager's map.
        // Entries with a null name or a null set are dropped. Empty input returns an immutable
        // empty map, which leaves the rewrite loop nothing to touch.
        if (AnlyMapUtils.isEmpty(domainMap))
        {
            return Collections.emptyMap();
        }
        Map<String, Set<String>> results = Maps.newHashMapWithExpectedSize(domainMap.size());
        for (Entry<String, Set<String>> domainMapEntry : domainMap.entrySet())
        {
            String productName = domainMapEntry.getKey();
            Set<String> domainTypes = domainMapEntry.getValue();
            if (productName == null || domainTypes == null)
            {
                // 跳过商品名称或域类型为空的配置项
                continue;
            }
            results.put(productName, Sets.newHashSet(domainTypes));
        }
        return results;
    }
    
    /**
     * 将商品名称同时含PTN与6900的网元的域类型替换为按全网开启的域确定的域类型
     */
    private void initPtn6900DomainType()
    {
        // When the network-wide domains give no answer, returns early and leaves the configured
        // sets unchanged. Otherwise each matching product's set is cleared and given the single
        // returned string, which can be two names joined by a comma.
        String ptn6900DomainType = DomainTypeHelper.getPtn69DomainType();
        if (ptn6900DomainType == null)
        {
            LOGGER.warn("ptn6900DomainType is null");
            return;
        }
        for (Entry<String, Set<String>> productName2DomainTypeEntry : this.productName2DomainTypes.entrySet())
        {
            String productName = productName2DomainTypeEntry.getKey();
            if (!this.isPtn6900(productName))
            {
                continue;
            }
            Set<String> domainTypes = productName2DomainTypeEntry.getValue();
            domainTypes.clear();
            domainTypes.add(ptn6900DomainType);
        }
    }
    
    private boolean isPtn6900(final String productName)
    {
        // Case-sensitive substring test: "XPTN-6900" matches, "ptn6900" does not.
        return productName.contains("PTN") && productName.contains("6900");
    }
    
    /**
     * 构建likeProductName2DomainTypes数据结构
     * 
     * @return 数据结构
     */
    private Map<String, Set<String>> toLikeProductName2DomainTypes()
    {
        // Merges the sets of all products that share a prefix before the first hyphen, so
        // "SDAN-6000" and "SDAN-6100" both feed the "SDAN" entry. Names without a hyphen are left
        // out of this map.
        if (AnlyMapUtils.isEmpty(this.productName2DomainTypes))
        {
            return Collections.emptyMap();
        }
        HashMap<String, Set<String>> results = Maps.newHashMapWithExpectedSize(this.productName2DomainTypes.size());
        for (Entry<String, Set<String>> productName2DomainTypeEntry : this.productName2DomainTypes.entrySet())
        {
            String productType = productName2DomainTypeEntry.getKey();
            String likeProductType = getGeneralProductType(productType);
            if (likeProductType == null)
            {
                continue;
            }
            Set<String> oldDomainTypes = results.computeIfAbsent(likeProductType, it -> Sets.newHashSet());
            oldDomainTypes.addAll(productName2DomainTypeEntry.getValue());
        }
        return results;
    }
    
    /**
     * 获得具体商品型号的通用商品名称，如SDAN-6000/6100/6101的通用名称就是SDAN。
     * 
     * @param produceType 具体商品型号
     * @return 通用商品名称
     */
    private String getGeneralProductType(final String produceType)
    {
        // Returns null for a null or empty name and for a name without a hyphen. Otherwise returns
        // the part before the first hyphen, so "A-B-C" gives "A".
        if (StringUtils.isEmpty(produceType))
        {
            return null;
        }
        int detailProductTypeIndex = produceType.indexOf('-');
        if (detailProductTypeIndex < 0)
        {
            return null;
        }
        return produceType.substring(0, detailProductTypeIndex);
    }
    
    /**
     * Package-private access to the internal maps. Callers get the live maps, not copies.
     */
    Map<String, Set<String>> getProductName2DomainTypes()
    {
        return this.productName2DomainTypes;
    }
    
    Map<String, Set<String>> getLikeProductName2DomainTypes()
    {
        return this.likeProductName2DomainTypes;
    }
}
