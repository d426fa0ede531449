/*
 * Backs the role-detection operations: it validates and saves rules, starts a detection in the
 * background, and answers queries about inventory, detect types, device roles, rules, role order
 * and per-role levels or counts. The shared atomic taskStatus makes sure only one detection runs
 * at a time. immediately moves taskStatus from finished or failed to running, and the background
 * task sets it back to finished or failed when it ends. queryIdentity and saveIdentity read
 * taskStatus to report progress or to refuse a change of detect type. Saves, detections and type
 * changes write success or failure operation logs through I18nUtil and OperLogUtils.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.NeIdentityDto;
import com.huawei.cloudsop.ringservice.model.NeRoleDto;
import com.huawei.cloudsop.ringservice.model.NeRoleOrderDto;
import com.huawei.cloudsop.ringservice.model.NeRuleDto;
import com.huawei.cloudsop.ringservice.model.RoleDetectImmediatelyResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryIdentityResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryInventoryResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryNeRoleResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryNeRuleResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryRoleOrderResponse;
import com.huawei.cloudsop.ringservice.model.RoleInfoDto;
import com.huawei.cloudsop.ringservice.model.RolesInfoResponse;
import com.huawei.nce.roledetect.business.model.RoleDetectConstant;
import com.huawei.nce.roledetect.business.model.RoleDetectException;
import com.huawei.nce.roledetect.business.service.RoleDetectOperateService;
import com.huawei.nce.roledetect.business.service.impl.RoleDataService;
import com.huawei.nce.roledetect.business.service.impl.RoleDetectEnableService;
import com.huawei.nce.roledetect.business.service.impl.RuleDataService;
import com.huawei.nce.roledetect.business.service.impl.RuleSaverService;
import com.huawei.nce.roledetect.common.I18nUtil;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;
import com.huawei.sqm.uiframework.OperLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * role detect
 */
@Component
public class RoleDetectOperateServiceImpl implements RoleDetectOperateService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDetectOperateServiceImpl.class);

    /**
     * Role type passed to queryRulesByRoleType in immediately, to check that rule mode has rules
     * stored.
     */
    private static final String ROLE_TYPE_RULE = "rule";
    /**
     * Only this exact value selects the level branch in queryNeLevelOrNum; any other type, null
     * included, returns role counts.
     */
    private static final String DEVICE_LEVEL_TYPE = "level";

    @Autowired
    private RuleSaverService ruleSaverService;

    @Autowired
    private RuleDataService ruleDataService;

    @Autowired
    private RoleDetectEnableService roleDetectEnableService;

    @Autowired
    private RoleDataService roleDataService;

    @Autowired
    private DetectServiceMgr detectServiceMgr;

    /**
     * One worker thread runs detection tasks in submission order; together with taskStatus at most
     * one task is submitted at a time.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Holds a TaskStatus value; it starts at finished so that the first immediately call can start
     * a detection.
     */
    private final AtomicInteger taskStatus = new AtomicInteger(TaskStatus.JOB_FINISHED.getValue());

    /**
     * These numeric values are stored in taskStatus and are also written as NeIdentityDto status
     * by queryIdentity, so callers see 0 for running and 2 for failed.
     */
    private enum TaskStatus {
        JOB_RUNNING(0),
        JOB_FINISHED(1),
        JOB_FAILED(2);

        private final int value;

        TaskStatus(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    @Override
    public RoleDetectImmediatelyResponse saveNeRule(HttpContext context, String type, List<NeRuleDto> neRuleInfos)
            throws ServiceException {
        // A null or empty list is rejected with a failed operation log and HTTP 500 before any
        // validation runs.
        if (CollectionUtils.isEmpty(neRuleInfos)) {
            LOGGER.error("this neRuleInfos is empty，save failed");
            I18nUtil.writeFailedLog(context, "incident.operation.type.019", "failed.operation.type.018",
                    "this neRuleInfos is empty，save failed");
            ServiceException ex = new ServiceException("neRuleInfos is empty，save failed");
            ex.setHttpCode(500);
            throw ex;
        }
        try {
            // A format error surfaces as RoleDetectException and is turned into a ServiceException
            // with HTTP 500 and a failed operation log.
            ruleDataService.checkRules(type, neRuleInfos);
        } catch (RoleDetectException e) {
            LOGGER.error("illegal neRuleInfos {}", e);
            I18nUtil.writeFailedLog(context, "incident.operation.type.019", "failed.operation.type.018",
                    "illegal format");
            ServiceException ex = new ServiceException("illegal format");
            ex.setHttpCode(500);
            throw ex;
        }
        // Regex check, duplicate-role-name check and save are chained: each runs only if the
        // previous one succeeded. A failed check therefore saves nothing and returns that check's
        // result and data in a normal response instead of throwing.
        DetectResult detectResult = ruleDataService.checkRulesRegex(neRuleInfos);
        if (detectResult.isSucc()) {
            detectResult = ruleDataService.checkDupRoleNames(neRuleInfos);
        }
        if (detectResult.isSucc()) {
            detectResult = ruleSaverService.saveRules(type, neRuleInfos);
        }
        if (detectResult.isSucc()) {
            LOGGER.info("save success");
            I18nUtil.writeSucceedLog(context, "incident.operation.type.019", "succeed.operation.type.018");
        } else {
            LOGGER.error("save failed");
            I18nUtil.writeFailedLog(context, "incident.operation.type.019", "failed.operation.type.018", "save failed");
        }
        RoleDetectImmediatelyResponse resp = new RoleDetectImmediatelyResponse();
        resp.setResult(detectResult.getResult());
        resp.setData(detectResult.getData());
        return resp;
    }

    @Override
    public RoleDetectImmediatelyResponse immediately(HttpContext context) {
        RoleDetectImmediatelyResponse resp = new RoleDetectImmediatelyResponse();
        // In rule mode with no stored rules of type "rule", the call answers "failed" and no task
        // is started.
        if (roleDetectEnableService.getEnabledDetectType().equals("RoleDetectTypeRule") &&
                CollectionUtils.isEmpty(ruleDataService.queryRulesByRoleType(ROLE_TYPE_RULE))) {
            resp.setResult("failed");
            resp.setData(Collections.emptyList());
            return resp;
        }

        // Two compare-and-set attempts let a start from either finished or failed; among
        // concurrent callers only one wins, and the rest get "running". Status leaves running only
        // in the task's finally block, so no second task is queued while one is in flight.
        if (taskStatus.compareAndSet(TaskStatus.JOB_FINISHED.getValue(), TaskStatus.JOB_RUNNING.getValue()) ||
                taskStatus.compareAndSet(TaskStatus.JOB_FAILED.getValue(), TaskStatus.JOB_RUNNING.getValue())){
            executorService.execute(() -> {
                // Pre-initialised so that setTaskStatus in the finally block receives a non-null
                // result even when detect throws.
                DetectResult detectResult = new DetectResult();
                try {
                    // True when the enabled type differs from the type whose results are cached,
                    // for example rule now enabled after AI results were effective; detect uses it
                    // to replace data from the other method.
                    boolean isTypeChanged = !Objects.equals(roleDetectEnableService.getEnabledDetectType(),
                            roleDataService.getEffectiveDetectTypeCache());
                    detectResult = detectServiceMgr.detect(isTypeChanged);
                    saveDetectResultToLog(detectResult, context);
                } finally {
                    // Runs even when detection or logging throws, so the status never stays
                    // running and blocks every later call.
                    setTaskStatus(detectResult);
                }
            });
            // "succ" only means the task was submitted; the detection outcome is shown later
            // through queryIdentity.
            resp.setResult("succ");
        } else {
            LOGGER.error("------- another detecting is in progress -------");
            resp.setResult("running");
        }
        resp.setData(Collections.emptyList());
        return resp;
    }


    @Override
    public RoleDetectQueryInventoryResponse queryInventory(String ruleOrderStr) {
        RoleDetectQueryInventoryResponse resp = new RoleDetectQueryInventoryResponse();
        // The list of existing NE types is always returned; the selected types are added only when
        // ruleOrderStr parses as an int, so "abc" just logs an error and leaves them unset.
        resp.setData(detectServiceMgr.getAllExistNeTypes());
        try {
            int ruleOrder = Integer.parseInt(ruleOrderStr);
            // Selects the neType keyword of the rule whose order equals the parsed number.
            resp.setSelectedData(detectServiceMgr.queryNeRuleKeyWord(ruleOrder, "neType"));
        } catch (NumberFormatException e) {
            LOGGER.error("illegal ruleOrderStr {}", ruleOrderStr);
        }
        return resp;
    }

    @Override
    public RoleDetectQueryIdentityResponse queryIdentity() {
        // One entry is built per detect type, combining the cached effective type, the enabled
        // type and the current task status.
        String effectiveDetectTypeCache = roleDataService.getEffectiveDetectTypeCache();
        String enabledDetectType = roleDetectEnableService.getEnabledDetectType();
        List<String> allDetectTypes = roleDetectEnableService.getAllDetectTypes();
        RoleDetectQueryIdentityResponse resp = new RoleDetectQueryIdentityResponse();
        List<NeIdentityDto> neIdentityDtos = new LinkedList<>();
        for (String type : allDetectTypes) {
            NeIdentityDto neIdentityDto = new NeIdentityDto();
            neIdentityDto.setNePolicy(type);
            // The default status 1 equals the finished value.
            neIdentityDto.setNeStatus(1);
            // Only the type whose results are cached gets role statistics and a total; every other
            // type shows an empty string and 0.
            if (Objects.equals(effectiveDetectTypeCache, type)) {
                neIdentityDto.setNeDetail(roleDataService.getRoleStatisticStr());
                neIdentityDto.setNeTotal(roleDataService.getTotalRoleNum());
            } else {
                neIdentityDto.setNeDetail("");
                neIdentityDto.setNeTotal(0);
            }
            // The enabled type is marked enabled and shows status 0 while a job is running;
            // disabled types get status -1.
            if (Objects.equals(enabledDetectType, type)) {
                neIdentityDto.setNeState(RoleDetectConstant.DETECT_METHOD_ENABLED);
                if (taskStatus.get() == TaskStatus.JOB_RUNNING.getValue()) {
                    neIdentityDto.setNeStatus(TaskStatus.JOB_RUNNING.getValue());
                }
            } else {
                neIdentityDto.setNeState(RoleDetectConstant.DETECT_METHOD_DISABLED);
                neIdentityDto.setNeStatus(-1);
            }
            // A failed last run is shown only on the "RoleDetectTypeAI" entry, whether or not it
            // is enabled, and overrides its -1 or 1.
            if (taskStatus.get() == TaskStatus.JOB_FAILED.getValue() &&
                    Objects.equals("RoleDetectTypeAI", type)) {
                neIdentityDto.setNeStatus(TaskStatus.JOB_FAILED.getValue());
            }
            neIdentityDtos.add(neIdentityDto);
        }
        resp.setData(neIdentityDtos);
        return resp;
    }

    @Override
    public RoleDetectQueryNeRoleResponse queryNeRoleByIds(List<String> resInsIds) {
        RoleDetectQueryNeRoleResponse resp = new RoleDetectQueryNeRoleResponse();
        // An empty id list returns every device in the map along with its level; a non-empty list
        // returns only ids found in the map, without level, and skips unknown ids.
        Map<String, String> devIdRoleMap = roleDataService.getDevRoleMap();
        List<NeRoleDto> neRoleDtos = new LinkedList<>();
        if (resInsIds.isEmpty()) {
            for (Map.Entry<String, String> entry : devIdRoleMap.entrySet()) {
                NeRoleDto dto = new NeRoleDto();
                dto.setResInsId(entry.getKey());
                dto.setRole(entry.getValue());
                int devLevel = roleDataService.getDevLevel(entry.getKey());
                dto.setLevel(devLevel);
                neRoleDtos.add(dto);
            }
        } else {
            for (String id : resInsIds) {
                if (devIdRoleMap.containsKey(id)) {
                    NeRoleDto dto = new NeRoleDto();
                    dto.setResInsId(id);
                    dto.setRole(devIdRoleMap.get(id));
                    neRoleDtos.add(dto);
                }
            }
        }
        resp.setData(neRoleDtos);
        return resp;
    }

    @Override
    public RoleDetectQueryNeRuleResponse queryRules(String type) {
        RoleDetectQueryNeRuleResponse resp = new RoleDetectQueryNeRuleResponse();
        List<RoleDetectNeRuleInfoEntity> entities = ruleDataService.queryRulesByRoleType(type);
        List<NeRuleDto> data = new LinkedList<>();
        for (RoleDetectNeRuleInfoEntity entity : entities) {
            NeRuleDto dto = new NeRuleDto();
            dto.setOrder(entity.getNeRuleOrder());
            dto.setRole(entity.getNeRuleRole());
            dto.setRuleKeyword(entity.getNeRuleKeyword());
            dto.setRuleType(entity.getNeRuleType());
            data.add(dto);
        }
        // Rules are returned in ascending order number, whatever order the query gave.
        data.sort(Comparator.comparingInt(NeRuleDto::getOrder));
        resp.setData(data);
        return resp;
    }

    @Override
    public RoleDetectQueryRoleOrderResponse queryRoleOrder() {
        RoleDetectQueryRoleOrderResponse resp = new RoleDetectQueryRoleOrderResponse();
        // Produces one DTO per role name, keeping the order that getRoleOrder returns.
        List<String> orderedRoles = roleDataService.getRoleOrder();
        List<NeRoleOrderDto> data = new LinkedList<>();
        for (String role : orderedRoles) {
            NeRoleOrderDto dto = new NeRoleOrderDto();
            dto.setRoleName(role);
            data.add(dto);
        }
        resp.setData(data);
        return resp;
    }

    @Override
    public void saveIdentity(HttpContext context, String newDetectType) throws ServiceException {
        // While a detection runs, a type change is refused with only a warning: no exception and
        // no operation log.
        if (taskStatus.get() != TaskStatus.JOB_RUNNING.getValue()) {
            Locale locale = I18nUtil.getLocale(context);
            try{
                roleDetectEnableService.updateDetectType(newDetectType);
                OperLogUtils.writeLog(context,
                        true,
                        I18nUtil.getI18nValue("incident.operation.type.020", locale),
                        I18nUtil.getI18nValue("incident.operation.source", locale),
                        I18nUtil.getI18nValue("succeed.operation.type.022", locale));
            } catch (ServiceException e) {
                OperLogUtils.writeLog(context,
                        false,
                        I18nUtil.getI18nValue("incident.operation.type.020", locale),
                        I18nUtil.getI18nValue("incident.operation.source", locale),
                        I18nUtil.getI18nValue("failed.operation.type.022",
                                Collections.singletonList("save config failed, illegal role detect type"), locale));
                // The failed operation log is written first; the caller then gets a new
                // ServiceException carrying the original message.
                throw new ServiceException(e.getMessage());
            }
        } else {
            LOGGER.warn("detection is in progress! cannot change the rules!");
        }
    }

    @Override
    public RolesInfoResponse queryNeLevelOrNum(String type) {
        RolesInfoResponse response = new RolesInfoResponse();
        List<RoleInfoDto> allNeRoleInfos = new ArrayList<>();
        if (DEVICE_LEVEL_TYPE.equals(type)) {
            // In the level branch a role's value is its index in the role order, so the order [a,
            // b, c] gives a=0, b=1, c=2.
            List<String> roleOrder = roleDataService.getRoleOrder();
            for (int i=0; i<roleOrder.size(); i++) {
                RoleInfoDto devNumDto = new RoleInfoDto();
                devNumDto.setRoleName(roleOrder.get(i));
                devNumDto.setRoleValue(i);
                allNeRoleInfos.add(devNumDto);
            }
        } else {
            // Otherwise each value is the role's device count from getRoleStatistic.
            Map<String, Integer> devRoleNumMap = roleDataService.getRoleStatistic();
            for (Map.Entry<String, Integer> devRoleMap : devRoleNumMap.entrySet()) {
                RoleInfoDto devNumDto = new RoleInfoDto();
                devNumDto.setRoleName(devRoleMap.getKey());
                devNumDto.setRoleValue(devRoleMap.getValue());
                allNeRoleInfos.add(devNumDto);
            }
        }
        response.setAllRoleInfos(allNeRoleInfos);
        return response;
    }

    @Override
    public boolean isReady() {
        return roleDataService.isReady();
    }

    private void saveDetectResultToLog(DetectResult detectResult, HttpContext context) {
        // Runs on the executor thread and takes the locale without the request context, unlike
        // saveIdentity.
        Locale locale = I18nUtil.getLocale();
        if (detectResult.isSucc()) {
            // The role cache is refreshed before the success log so that later queries return the
            // new roles; a failed detection leaves the cache unchanged.
            roleDataService.refreshCache(true);
            OperLogUtils.writeLog(context,
                    true,
                    I18nUtil.getI18nValue("incident.operation.type.017", locale),
                    I18nUtil.getI18nValue("incident.operation.source", locale),
                    I18nUtil.getI18nValue("succeed.operation.type.023", locale));
        } else {
            OperLogUtils.writeLog(context,
                    false,
                    I18nUtil.getI18nValue("incident.operation.type.017", locale),
                    I18nUtil.getI18nValue("incident.operation.source", locale),
                    I18nUtil.getI18nValue("failed.operation.type.023",
                            Collections.singletonList("detect failed"), locale));
        }
    }

    /**
     * Maps the outcome to finished or failed; either value releases the running state and allows a
     * new start.
     */
    private void setTaskStatus(DetectResult detectResult) {
        if (detectResult.isSucc()) {
            taskStatus.set(TaskStatus.JOB_FINISHED.getValue());
        } else {
            taskStatus.set(TaskStatus.JOB_FAILED.getValue());
        }
    }
}
