/*
 * Static helpers for comma-separated domain-type strings: splitting, joining, merging sets, and
 * collecting NE ids from grouped maps. queryDeviceDomain reads the network-wide enabled domains
 * over REST, and getPtn69DomainType turns them into the domain type used for PTN 6900 devices. The
 * class holds no state and cannot be instantiated.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.util;

import com.alibaba.fastjson.JSONObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqmnetworkservice.invplugin.framework.constants.anly.DomainType;
import com.misara.cbb.common.resthelper.RestfulProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 域类型工具类
 */
public final class DomainTypeHelper
{
    private static final Logger LOGGER = OssLogFactory.getLogger(DomainTypeHelper.class);
    
    /**
     * HTTP status that counts as success for the domain query.
     */
    private static final int NUMOFSTATUS = 200;
    
    private DomainTypeHelper()
    {
    }
    
    /**
     * 获得网元ID集合
     *
     * @param id2NeCommonUuids 网元ID映射COMMONUUID集合
     * @return ID集合
     */
    public static Set<Object> getNeIds(final Map<Object, Set<Object>> id2NeCommonUuids)
    {
        // Takes the union of all group sets, so an NE shared by several keys appears once. Every
        // set value must be non-null, because addAll rejects null.
        Set<Object> neIds = Sets.newHashSet();
        for (Entry<Object, Set<Object>> id2NeCommonUuidsEntry : id2NeCommonUuids.entrySet())
        {
            neIds.addAll(id2NeCommonUuidsEntry.getValue());
        }
        return neIds;
    }
    
    /**
     * 比较提取,将域类型字符串 拆分、合并、去重 拼接放回
     *
     * @param domainTypes 待压缩的域类型字符串集合
     * @return 压缩结果
     */
    public static String compareDomainTypesString(final Set<String> domainTypes)
    {
        // Skips null entries; every other entry is split and merged into a HashSet. {"ip,ptn",
        // "ptn"} therefore yields ip and ptn once each, joined in HashSet order.
        Set<String> result = new HashSet<>();
        for (String domainType : domainTypes)
        {
            if (domainType == null)
            {
                continue;
            }
            // 拆分，压缩
            result.addAll(DomainTypeHelper.splitDomainTypes(domainType));
        }
        return DomainTypeHelper.toDomainTypesString(result);
    }
    
    /**
     * 将域类型集合转为字符串
     *
     * @param domainTypes 域类型集合
     * @return 域类型字符串
     */
    public static String toDomainTypesString(final Set<String> domainTypes)
    {
        // Null gives null and an empty set gives an empty string. Elements are joined with commas
        // in the set's iteration order, so a LinkedHashSet keeps insertion order.
        if (domainTypes == null)
        {
            return null;
        }
        StringJoiner joiner = new StringJoiner(",");
        for (String domainType : domainTypes)
        {
            joiner.add(domainType);
        }
        return joiner.toString();
    }
    
    /**
     * 将逗号分割的域类型字符串转换为集合
     *
     * @param domainTypeString 域类型字符串，逗号分割
     * @return 域类型集合
     */
    @VisibleForTesting
    public static Collection<String> splitDomainTypes(final String domainTypeString)
    {
        // The input must be non-null. It is split on commas, empty pieces are dropped and the rest
        // are trimmed, so "ip,,ptn" gives [ip, ptn].
        String[] domainTypes = domainTypeString.split(",");
        return Lists.newArrayList(domainTypes)
                .stream()
                .filter(it -> !it.isEmpty())
                .map(String::trim)
                .collect(Collectors.toList());
    }
    
    /**
     * 根据全网开启的域确定PTN 6900类网元的域类型
     *
     * @return 域类型字符串，无法确定时为null
     */
    public static String getPtn69DomainType()
    {
        // Each domain is matched exactly against the list elements. Any of ptn, rtn, mstpplus or
        // otn gives PTN, or IP plus PTN when ip is also enabled. ip alone gives IP. Anything else,
        // including an empty list or a failed query, gives null.
        final List<String> domains = DomainTypeHelper.queryDeviceDomain();
        if (CollectionUtils.isNotEmpty(domains))
        {
            if (domains.contains("ptn") || domains.contains("rtn")
                    || domains.contains("mstpplus") || domains.contains("otn"))
            {
                if (domains.contains("ip"))
                {
                    LOGGER.warn("DomainType is IP,PTN");
                    return DomainType.IP.getName() + "," + DomainType.PTN.getName();
                }
                LOGGER.warn("DomainType is PTN");
                return DomainType.PTN.getName();
            }
            else if (domains.contains("ip"))
            {
                LOGGER.warn("DomainType is IP");
                return DomainType.IP.getName();
            }
        }
        return null;
    }
    
    /**
     * 查询全网开启的域
     *
     * @return 域列表
     */
    public static List<String> queryDeviceDomain()
    {
        LOGGER.warn("start query device domain!");
        // Sends a GET with appId mobilecarrier. A ServiceException, a non-200 status or empty
        // content gives a new empty list. On success the result is Arrays.asList over the split
        // text, which is a fixed-size list, and the pieces are not trimmed.
        RestfulParametes restfulParametes = new RestfulParametes();
        RestfulResponse response = null;
        restfulParametes.put("appId", "mobilecarrier");
        try
        {
            response = RestfulProxy.get("/rest/misaRa/svc-sysconfig/v1/license/domain/query", restfulParametes);
        }
        catch (ServiceException ex)
        {
            LOGGER.error("[error] can not query domain information");
            return new ArrayList<>();
        }
        LOGGER.warn("response information is {}", JSONObject.toJSONString(response));
        if (response != null && response.getStatus() == NUMOFSTATUS)
        {
            String domain = response.getResponseContent();
            if (StringUtils.isNotEmpty(domain))
            {
                return Arrays.asList(domain.split(","));
            }
        }
        return new ArrayList<>();
    }
}
