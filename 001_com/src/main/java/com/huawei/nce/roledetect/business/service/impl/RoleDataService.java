/*
 * Keeps an in-memory snapshot of the stored device-role records: the role of each device, the
 * device ids per role, the count per role, a numeric level per device derived from the role order,
 * and the detect type in effect. refreshCache reads every record through the DAO, builds fresh
 * maps without holding any lock, swaps them in under cacheLock, and can then post notifications to
 * two REST endpoints. Each getter first triggers a one-time lazy load through initCacheNeeded,
 * then reads under the same lock and returns a copy or a single value.
 */
package com.huawei.nce.roledetect.business.service.impl;

import com.google.common.collect.Maps;
import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.business.service.impl.detect.DetectServiceMgr;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.sqm.cbb.common.api.RestSender;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class RoleDataService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDataService.class);

    /**
     * Posted with an empty body after a refresh only when refreshCache is called with needNotify
     * true; the same holds for the diagnose URL below.
     */
    private static final String ISSUE_NOTIFY_URL = "/rest/anlyissueservice/v1/device-role/notification";

    private static final String DIAGNOSE_NOTIFY_URL = "/rest/anlydiagnoseservice/v1/inner/nerole/notification";

    @Autowired
    private RoleDetectDao roleDetectDao;

    @Autowired
    private DetectServiceMgr detectServiceMgr;

    @Autowired
    private RoleDetectEnableService roleDetectEnableService;

    /**
     * Guards all six cache fields: refreshCache replaces their references under it, and every
     * getter reads them under it.
     */
    private final Object cacheLock = new Object();

    private Map<String, Integer> roleStatisticCache = Maps.newHashMap();

    private String effectiveDetectTypeCache = "";

    /**
     * Maps a role to the ids of its devices, in the order the DAO returned the records.
     */
    private Map<String, List<String>> roleIdsMapCache = Maps.newHashMap();

    private Map<String, String> devRoleMapCache = Maps.newHashMap();

    /**
     * Maps a device id to its level; devices missing from this map read as level 1 through
     * getDevLevel.
     */
    private Map<String, Integer> devLevelMapCache = Maps.newHashMap();

    private List<String> roleOrderCache = new LinkedList<>();

    /**
     * Volatile so the unlocked fast-path check in initCacheNeeded sees the flag that another
     * thread set after its load finished.
     */
    private volatile boolean inited;

    private final Object initLock = new Object();


    /**
     * Double-checked lazy load. If refreshCache throws, inited stays false and the next caller
     * retries the load.
     */
    public void initCacheNeeded() {
        if (!inited) {
            synchronized (initLock) {
                if (!inited) {
                    //第一次未触发过程中，不通知issue和diagnose
                    refreshCache(false);
                    inited = true;
                }
            }
        }
    }


    /**
     * Failures are logged and swallowed so that a refresh still completes when the endpoint
     * rejects the call.
     */
    private void notifyIssue() {
        try {
            RestSender.post(ISSUE_NOTIFY_URL, Collections.emptyMap());
        } catch (ServiceException e) {
            // ignore
            LOGGER.error("notifyIssue failed", e);
        }
    }

    private void notifyDiagnose() {
        try {
            RestSender.post(DIAGNOSE_NOTIFY_URL, Collections.emptyMap());
        } catch (ServiceException e) {
            // ignore
            LOGGER.error("notifyDiagnose failed", e);
        }
    }

    /**
     * Groups device ids by role, for example (n1,A),(n2,B),(n3,A) gives {A:[n1,n3], B:[n2]}.
     */
    private Map<String, List<String>> buildNewRoleIdsMap(List<RoleDetectEntity> entities) {
        Map<String, List<String>> roleIdsMap = Maps.newHashMap();
        for (RoleDetectEntity entity : entities) {
            List<String> ids = roleIdsMap.getOrDefault(entity.getNeRole(), new LinkedList<>());
            ids.add(entity.getNeId());
            roleIdsMap.put(entity.getNeRole(), ids);
        }
        return roleIdsMap;
    }

    /**
     * Ranks roles by their position in roleOrder starting from 1, so [A,B,C] gives A=1, B=2, C=3.
     * A device whose role is not in the order falls back to level 1.
     */
    private Map<String, Integer> buildDevLevel(List<RoleDetectEntity> entities, List<String> roleOrder) {
        int startLevel = 1;
        Map<String, Integer> roleLevelMap = Maps.newHashMap();
        //低等级的角色从1开始
        for (String role : roleOrder) {
            roleLevelMap.put(role, startLevel++);
        }
        Map<String, Integer> devLevelMap = Maps.newHashMap();
        for (RoleDetectEntity entity : entities) {
            devLevelMap.put(entity.getNeId(), roleLevelMap.getOrDefault(entity.getNeRole(), 1));
        }
        return devLevelMap;
    }

    /**
     * Counts the records per role, for example roles A,A,B give {A:2, B:1}.
     */
    private Map<String, Integer> buildRoleStatistic(List<RoleDetectEntity> entities) {
        Map<String, Integer> roleStatistic = Maps.newHashMap();
        entities.stream().map(RoleDetectEntity::getNeRole).forEach(role -> roleStatistic.put(role, roleStatistic.getOrDefault(role, 0) + 1));
        return roleStatistic;
    }

    public void refreshCache(boolean needNotify) {
        //查出所有数据，不分页
        List<RoleDetectEntity> entities = roleDetectDao.queryAll();

        // If two records share a neId, the later one's role wins.
        Map<String, String> devRole = Maps.newHashMap();
        entities.forEach(entity -> devRole.put(entity.getNeId(), entity.getNeRole()));

        String effectiveDetectType;

        // With no records, the type comes from the enable service, which returns "" when no type
        // is enabled.
        if (!AnlyCollectionUtils.isEmpty(entities)) {
            // because all entities' DetectType is same, so just get it from first element.
            effectiveDetectType = entities.get(0).getDetectType();
        } else {
            effectiveDetectType = roleDetectEnableService.getEnabledDetectType();
        }
        List<String> roleOrder = detectServiceMgr.queryRoleOrder(effectiveDetectType);
        // The refresh continues regardless, and an empty order leaves every device at level 1.
        if (CollectionUtil.isEmpty(roleOrder)) {
            LOGGER.error("failed to queryRoleOrder, roleOrder is empty");
        }

        Map<String, List<String>> roleIdsMap = buildNewRoleIdsMap(entities);

        //角色统计缓存
        Map<String, Integer> roleStatistic = buildRoleStatistic(entities);

        //设备等级映射
        Map<String, Integer> devLevelMap = buildDevLevel(entities, roleOrder);

        //加锁快速更新 缓存
        synchronized (cacheLock) {
            // All maps were built before entering the lock, so readers wait only for these
            // reference swaps. roleOrder is copied, so the caller-owned list is not shared.
            devLevelMapCache = devLevelMap;
            roleStatisticCache = roleStatistic;
            roleIdsMapCache = roleIdsMap;
            devRoleMapCache = devRole;
            roleOrderCache = new LinkedList<>(roleOrder);
            effectiveDetectTypeCache = effectiveDetectType;
            LOGGER.debug("succ refresh cache: roleStatisticCache:{}, devRoleMapCache:{}, roleOrderCache:{}", roleStatisticCache, devRoleMapCache, roleOrderCache);

            // Both POSTs run while cacheLock is held, so getters block until the notifications
            // return.
            if (needNotify) {
                notifyIssue();
                notifyDiagnose();
            }
        }
    }

    /**
     * Each of these getters returns a new collection, so callers can modify it without touching
     * the cache.
     */
    public List<String> getRoleOrder() {
        initCacheNeeded();
        synchronized (cacheLock) {
            return new LinkedList<>(roleOrderCache);
        }
    }

    public Map<String, String> getDevRoleMap() {
        initCacheNeeded();
        synchronized (cacheLock) {
            return new HashMap<>(devRoleMapCache);
        }
    }

    /**
     * An unknown neId returns 1, the same default that buildDevLevel uses.
     */
    public Integer getDevLevel(String neId) {
        initCacheNeeded();
        synchronized (cacheLock) {
            return devLevelMapCache.getOrDefault(neId, 1);
        }
    }

    public Map<String, Integer> getDevLevelMap() {
        initCacheNeeded();
        synchronized (cacheLock) {
            return Maps.newHashMap(devLevelMapCache);
        }
    }

    /**
     * Returns "" instead of null for unknown devices.
     */
    public String getDevRole(String neId) {
        initCacheNeeded();
        synchronized (cacheLock) {
            if (devRoleMapCache.get(neId) != null) {
                return devRoleMapCache.get(neId);
            }
            return "";
        }
    }

    /**
     * Only the outer map is new; its values are the cached list objects themselves.
     */
    public Map<String, List<String>> getRoleIdsMap() {
        initCacheNeeded();
        synchronized (cacheLock) {
            return Maps.newHashMap(roleIdsMapCache);
        }
    }

    public Map<String, Integer> getRoleStatistic() {
        initCacheNeeded();
        synchronized (cacheLock) {
            return new HashMap<>(roleStatisticCache);
        }
    }

    /**
     * Lists roles in role-order sequence and skips zero counts: order [A,B,C] with counts {A:2,
     * C:1} gives "[A:2] [C:1]". trim drops the trailing space, and roles missing from the order
     * never appear.
     */
    public String getRoleStatisticStr() {
        StringBuilder detailBuilder = new StringBuilder();
        Map<String, Integer> roleStatistic = getRoleStatistic();
        List<String> orderedRoles = getRoleOrder();
        for (String role : orderedRoles) {
            if (roleStatistic.getOrDefault(role, 0) > 0) {
                detailBuilder.append('[').append(role).append(':').append(roleStatistic.get(role)).append("] ");
            }
        }
        return detailBuilder.toString().trim();
    }

    /**
     * Each record adds one to exactly one role's count, so this equals the number of cached
     * records; with no records it is 0.
     */
    public int getTotalRoleNum() {
        Map<String, Integer> roleStatistic = getRoleStatistic();
        return roleStatistic.values().stream().reduce(0, Integer::sum);
    }

    /**
     * Only the stored records are removed; the caches keep their contents until refreshCache runs.
     */
    public void deleteAll() {
        roleDetectDao.deleteAll();
    }

    /**
     * Builds an unsaved entity marked as not manual, with its fields copied from the node.
     */
    public RoleDetectEntity buildPojo(Node node, String role, String detectType) {
        RoleDetectEntity entity = new RoleDetectEntity();
        entity.setNeId(node.getId());
        entity.setNeName(node.getName());
        entity.setNeIp(node.getManagementIp());
        entity.setSoftwareVersion(node.getDetailProductVersion());
        entity.setNeType(node.getDetailDeviceSubType());
        entity.setNeRole(role);
        entity.setIsManual(false);
        entity.setDetectType(detectType);
        return entity;
    }

    /**
     * True once the cache holds a non-empty detect type.
     */
    public boolean isReady() {
        // Empty when no records existed and the enable service found no enabled type.
        return !StringUtils.isEmpty(getEffectiveDetectTypeCache());
    }

    public String getEffectiveDetectTypeCache() {
        initCacheNeeded();
        synchronized (cacheLock) {
            return effectiveDetectTypeCache;
        }
    }
}
