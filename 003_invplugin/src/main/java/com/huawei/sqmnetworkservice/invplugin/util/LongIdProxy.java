/*
 * Turns external ids into numeric long ids through IDGenerate, and maps native ids to common UUIDs
 * held by a remote exid service. getCommonUuidList takes a fair lock per resType from LockUtil.
 * getCommonUuid then converts native ids to exids, fetches the stored UUIDs by REST GET in groups
 * of ten, creates UUIDs for exids without one and registers them through IDGenProxy. Lookup or
 * registration failures are logged, and an empty map is returned.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.google.common.collect.Lists;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.sqmnetworkservice.invplugin.proxy.BaseProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.idgen.IDGenerate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * longId util
 *
 */
@Component
public class LongIdProxy extends BaseProxy {
    private static final Logger LOGGER = LoggerFactory.getLogger(LongIdProxy.class);
    /**
     * Keys used both in the lookup response entries and in the registration entries.
     */
    private static final String EX_ID = "exid";
    private static final String COMMON_UUID = "uuid";
    private static final String REST_V3_EXIDS_URL = "/rest/utrafficinvidgenservice/v3/exids";

    /**
     * generate longid through exId, such as deviceId
     *
     * @param exId the original Id
     * @return the longId
     */
    public Long generateLongId(String exId) {
        try {
            // The checked ServiceException is rethrown as BusinessException, so callers get an
            // unchecked error.
            return IDGenerate.getCommonLongID(exId);
        } catch (ServiceException e) {
            throw new BusinessException("generate longId error", e);
        }
    }

    /**
     * generate longid through exId, such as deviceId
     *
     * @param exIds the original Id
     * @return the longId
     */
    public Map<String, Long> generateLongIdByexIdList(List<String> exIds) {
        try {
            return IDGenerate.getCommonBase64LongID(exIds);
        } catch (ServiceException e) {
            throw new BusinessException("generate longId error", e);
        }
    }

    /**
     * get NativeID to commonUuid
     *
     * @param nativeIds native ids
     * @param resType   resType name
     * @return nativeIdToCommonUuid
     */
    public Map<String, String> getCommonUuidList(List<String> nativeIds, String resType) {
        try {
            // Calls for the same resType run one at a time, so two calls cannot both see an exid
            // as missing and create two UUIDs for it.
            LockUtil.getLock(resType).lock();
            return getCommonUuid(nativeIds);
        } catch (ServiceException | IOException e) {
            LOGGER.error("call create longId by exId error, param is {}", nativeIds, e);
        } finally {
            // Runs on normal return and on exceptions alike.
            LockUtil.unLock(resType);
        }
        // Reached only after a caught exception, which discards results from any batches already
        // completed.
        return new HashMap<>(0);
    }

    private Map<String, String> getCommonUuid(List<String> nativeIds) throws ServiceException, IOException {
        if (nativeIds.isEmpty()) {
            return new HashMap<>();
        }
        Map<String, String> resultMap = new HashMap<>();
        // Native ids are processed in groups of ten, and each group is looked up and registered
        // before the next.
        List<List<String>> lists = Lists.partition(nativeIds, 10);
        for (List<String> list : lists) {
            // exId to nativeId MAP
            Map<String, String> exIdMap = new HashMap<>();
            // construct exIdMap
            list.forEach(nativeId -> {
                // When two native ids give the same exid, the later one wins, and the earlier one
                // does not appear in the result.
                String s = exIdMap.put(getExId(nativeId), nativeId);
            });
            // exist exId to uuId
            List<Map<String, String>> idMapByExIds = getIdsByExIds(new ArrayList<>(exIdMap.keySet()));
            Map<String, String> existIdMap = getExIdMap(idMapByExIds);

            // not exist exId to uuId
            List<Map<String, String>> notExistIdList = new ArrayList<>();
            exIdMap.forEach((exId, nativeId) -> {
                // Must run before the put below, so that a newly created UUID is already in
                // existIdMap and the native id maps to it.
                fetchNotExistIdList(existIdMap, notExistIdList, exId);
                // nativeId to uuId
                resultMap.put(exIdMap.get(exId), existIdMap.get(exId));
            });

            // supply not exist exId to uuId
            if (!notExistIdList.isEmpty()) {
                // Registers the new UUIDs. An exception here reaches getCommonUuidList, which then
                // returns an empty map.
                IDGenProxy.createLongidsByExids(notExistIdList);
            }
        }
        return resultMap;
    }

    private List<Map<String, String>> getIdsByExIds(List<String> exIds) {
        if (CollectionUtils.isEmpty(exIds)) {
            return new ArrayList<>();
        }
        List<Map<String, String>> results = new ArrayList<>();
        RestfulParametes restfulParametes = getRestfulParametes(null);
        List<List<String>> exIdLists = Lists.partition(exIds, 10);
        for (List<String> exIdList : exIdLists) {
            // The same parameter object is reused, and its exids entry is overwritten for each
            // group.
            restfulParametes.getParamMap().put("exids", JsonUtil.toJson(exIdList));
            String response = get(REST_V3_EXIDS_URL, restfulParametes);
            // An empty-string response contributes nothing.
            if (!"".equals(response)) {
                // Each element is expected to be a map carrying exid and uuid entries.
                results.addAll((Collection) JsonUtil.fromJson(response, List.class));
            }
        }
        return results;
    }

    private void fetchNotExistIdList(Map<String, String> existIdMap, List<Map<String, String>> notExistIdList, String exId) {
        if (existIdMap.get(exId) != null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // A new UUID is created locally and recorded in existIdMap, so later lookups in this group
        // see it.
        String uuid = IDGenerator.getInstance().createID();
        map.put(COMMON_UUID, uuid);
        map.put(EX_ID, exId);
        notExistIdList.add(map);
        existIdMap.put(exId, uuid);
    }

    private Map<String, String> getExIdMap(List<Map<String, String>> idMapByExIds) {
        Map<String, String> map = new HashMap<>();
        for (Map<String, String> idMapByExId : idMapByExIds) {
            String exId = idMapByExId.get(EX_ID);
            String uuid = idMapByExId.get(COMMON_UUID);
            // Entries missing either value are dropped, so those exids count as missing and
            // receive new UUIDs.
            if (exId != null && uuid != null) {
                map.put(exId, uuid);
            }
        }
        return map;
    }

    /**
     * get exId
     *
     * @param nativeId native id
     * @return exId
     */
    public String getExId(String nativeId) {
        // Delegates to IDGenProxy, the same conversion getCommonUuid applies to each native id.
        return IDGenProxy.getBase64ExidString(nativeId);
    }
}
