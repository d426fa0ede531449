/*
 * Reconciles the PE link inventory in SQM against the current list of resource IDs once a day,
 * starting as soon as the bean is constructed. Each run fetches IDs for both resource types
 * through PeLinkUtil.queryFdn and reads the dsrcResID of every PELink record already in SQM. It
 * then deletes records whose ID is gone, fetches link details only for new IDs and adds them.
 * Records present on both sides are not touched by this class, so changed attributes of an
 * existing link are not rewritten here.
 */
package com.huawei.nce.inv.selfgenerateinv;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.sqm.util.SqmInvUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PeLinkAllSyncTask {
    private static final Logger LOG = LoggerFactory.getLogger(PeLinkAllSyncTask.class);
    /**
     * Static single-thread executor, separate from the incremental task's executor, so a full run
     * and an incremental run can overlap but two full runs cannot.
     */
    private static final ScheduledExecutorService SCHEDULED_EXECUTOR =
            Executors.newSingleThreadScheduledExecutor();
    private static final Integer OK = 200;
    private static final int PAGE_SIZE = 5000;
    private static final int AWAIT_TIME = 200; // 秒
    // 资源类型定义
    private static final int PMS_RESID_1044 = 1044; // PMS的ResId
    private static final int PMS_RESID_691044 = 691044; // PMS的ResId
    // 接口请求参数
    private static final String ALL = "All";
    // 资源类型ID的Key值
    private static final String RES_TYPE_ID = "resTypeID";

    /**
     * init
     */
    @PostConstruct
    public void init() {
        // An initial delay of 0 starts the first run right away on the executor thread. An
        // exception escaping execute cancels every later daily run, as scheduleAtFixedRate does.
        SCHEDULED_EXECUTOR.scheduleAtFixedRate(this::execute, 0, 1, TimeUnit.DAYS);
    }

    /**
     * 全量同步PE链路
     */
    public void execute() {
        // 查询所有的FDN
        List<String> fdnIDs = queryFdnAll();
        if (fdnIDs == null) {
            return;
        }
        // 查询SQM现有的pelink数据FDN
        List<Map<String, Object>> pelinkFromSQM = PeLinkUtil.getPelinkFromSQM("PELink");
        // 分析数据
        // 获取已存在的FDN列表
        Set<String> exitedFdnSet = getDsrcResIDByUUID(pelinkFromSQM);
        // 获取将要删除的FDN: 已存在&&不再存在列表中，数据将被删除
        List<String> needDeleteIdList = getNeedDeleteList(exitedFdnSet, fdnIDs);
        // 获取将要新增的FDN: 不存在&&在列表中，数据将被新增
        List<String> needAddIdList = getNeedAddList(exitedFdnSet, fdnIDs);
        // 删除
        if (!needDeleteIdList.isEmpty()) {
            // Deletion is keyed by the dsrcResID strings collected above and happens before the
            // add step.
            SqmInvUtils.deleteGpInvForSQM("PELink", needDeleteIdList);
            LOG.warn("deleteGpInvForSQM");
        }
        // 新增
        List<PeLink> pelinkFromIp = PeLinkUtil.getPelinkFromIp(PeLinkUtil.getResMaps(needAddIdList));
        LOG.warn("peLinkInfoList resId size= {}, sample= {}", pelinkFromIp.size(),
                        JsonUtil.toJson(pelinkFromIp));
        List<Map<String, Object>> needAddList = PeLinkUtil.convertForSQM(pelinkFromIp);
        LOG.warn("needAddList= {}", JsonUtil.toJson(needAddList));
        if (!needAddList.isEmpty()) {
            boolean isOk = SqmInvUtils.addGpInvForSQM("PELink", needAddList);
            LOG.warn("addGpInvForSQM is {}", isOk);
        }
        LOG.warn("end result");
    }

    /**
     * Works on a copy because exitedFdnSet is passed unchanged to getNeedAddList next. Example:
     * existing {A, B} and fetched [B, C, C] give delete [A] and add [C], with the duplicate C
     * collapsing in the set.
     */
    private List<String> getNeedDeleteList(Set<String> exitedFdnSet, List<String> fdnIDs) {
        // 计算差集并复制一份集合
        Set<String> needDelResSet = new HashSet<>(exitedFdnSet);
        // 需要删除的数据：查询结果中不存在fdn，现有数据上存在fdn
        needDelResSet.removeAll(fdnIDs);
        LOG.warn("DelExecutor needDelResSet is {}", needDelResSet);
        return new ArrayList<>(needDelResSet);
    }

    private List<String> getNeedAddList(Set<String> exitedFdnSet, List<String> fdnIDs) {
        // 计算差集并复制一份集合
        Set<String> needAddResSet = new HashSet<>(fdnIDs);
        // 需要添加的数据：查询结果中存在fdn，现有数据上不存在fdn
        needAddResSet.removeAll(exitedFdnSet);
        LOG.warn("AddExecutor needAddResSet is {}", needAddResSet);
        return new ArrayList<>(needAddResSet);
    }

    /**
     * Records without dsrcResID are skipped, and non-string values are compared by their toString
     * form.
     */
    private static Set<String> getDsrcResIDByUUID(List<Map<String, Object>> peLinkList) {
        Set<String> result = Sets.newHashSet();
        for (Map<String, Object> peLinkListMap : peLinkList) {
            Object dsrcResID = peLinkListMap.get("dsrcResID");
            if (dsrcResID != null) {
                result.add(dsrcResID.toString());
            }
        }
        return result;
    }

    /**
     * Both type queries share one parameter map, and RES_TYPE_ID is overwritten between the calls.
     * A response without key 200 makes this return null, so the run is skipped and no SQM records
     * are deleted.
     */
    private List<String> queryFdnAll() {
        Map<String, Object> queryPara = Maps.newHashMap();
        queryPara.put("pageSize", PAGE_SIZE);
        queryPara.put("queryType", ALL);
        Calendar nowTime = Calendar.getInstance();
        Long startTime = nowTime.getTimeInMillis();
        queryPara.put("startTime", startTime);
        queryPara.put("endTime", startTime);
        queryPara.put(RES_TYPE_ID, PMS_RESID_1044);
        Map<Integer, List<String>> fdnMap1044 = PeLinkUtil.queryFdn(queryPara);
        queryPara.put(RES_TYPE_ID, PMS_RESID_691044);
        Map<Integer, List<String>> fdnMap691044 = PeLinkUtil.queryFdn(queryPara);
        if (!fdnMap1044.containsKey(OK) || !fdnMap691044.containsKey(OK)) {
            LOG.error("queryFdn failed, skip pelink reconciliation");
            return null;
        }
        // The defaults never apply after the containsKey check. addAll appends into the list held
        // by fdnMap1044 itself rather than into a copy.
        List<String> fdnIDs = fdnMap1044.getOrDefault(OK, Lists.newArrayList());
        fdnIDs.addAll(fdnMap691044.getOrDefault(OK, Lists.newArrayList()));
        LOG.warn("pelink resId size= {}, sample= {}", fdnIDs.size(), JsonUtil.toJson(fdnIDs));
        return fdnIDs;
    }

    /**
     * Stops new daily runs, gives a run in progress up to AWAIT_TIME (200) seconds, then
     * interrupts it. The executor is static, so this class cannot schedule on it again afterwards.
     */
    @PreDestroy
    public void destroy() {
        try {
            SCHEDULED_EXECUTOR.shutdown();
            if (!SCHEDULED_EXECUTOR.awaitTermination(AWAIT_TIME, TimeUnit.SECONDS)) {
                SCHEDULED_EXECUTOR.shutdownNow();
            }
        } catch (InterruptedException e) {
            LOG.error("awaitTermination interrupted");
            SCHEDULED_EXECUTOR.shutdownNow();
        }
    }
}
