/*
 * Picks which network nodes get role detection and hands them to the AI-based or the rule-based
 * detector, depending on the enabled detection type. The full path starts in detect(boolean).
 * There, detectBasedOnInventory deletes stored role records whose device id is no longer in the
 * node inventory. queryNeedDetectDevs then drops devices with manual roles, unless the algorithm
 * was switched. The incremental path, recalculateIfNewDevAdded, compares inventory ids with stored
 * role ids and detects only the missing ones. Both paths end in the private detect(List, boolean),
 * which reads the enabled type on every call.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Measurable;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.business.service.impl.NodeQuerier;
import com.huawei.nce.roledetect.business.service.impl.RoleDetectEnableService;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.dao.RoleDetectNeRuleDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 角色解析统一服务类
 * 供全量计算及增量计算使用
 */
@Service
public class DetectServiceMgr {
    private static final Logger LOGGER = LoggerFactory.getLogger(DetectServiceMgr.class);

    @Autowired
    private RuleDetectService ruleDetectService;

    @Autowired
    private AiDetectService aiDetectService;

    @Autowired
    private RoleDetectDao roleDetectDao;

    @Autowired
    private RoleDetectNeRuleDao roleDetectNeRuleDao;

    @Autowired
    private NodeQuerier nodeQuerier;

    @Autowired
    private RoleDetectEnableService roleDetectEnableService;

    /**
     * 不采集，直接对新增设备进行角色解析
     */
    public DetectResult recalculateIfNewDevAdded() throws AnlyServiceException {
        // A failure of the node query reaches the caller as AnlyServiceException, and then nothing
        // is detected.
        List<Node> allNodes = nodeQuerier.queryAllNodes();
        List<RoleDetectEntity> entities = roleDetectDao.queryAll();

        List<String> allDevIds = allNodes.stream().map(Measurable::getId).collect(Collectors.toList());
        List<String> allRoleDevIds = entities.stream().map(RoleDetectEntity::getNeId).collect(Collectors.toList());

        // 判断是否有新发现的设备
        if (!allRoleDevIds.containsAll(allDevIds)) {
            // 有，重新计算
            // 取差集，再查出新加设备的node对象
            List<String> newDevIds = allDevIds.stream().filter(id -> !allRoleDevIds.contains(id)).collect(Collectors.toList());
            LOGGER.debug("got new devices, going to detect their roles: {}", newDevIds);

            // 获取所有新增节点
            List<Node> newNodes = allNodes.stream().filter(node -> newDevIds.contains(node.getId())).collect(Collectors.toList());
            // Passes false, the same flag a run not caused by an algorithm switch uses.
            return detect(newNodes, false);
        }

        // Reached when every inventory id already has a role record, an empty inventory included;
        // no detector is called.
        return DetectResult.buildSuccResult();
    }

    /**
     * 获取指定解析算法的角色优先级
     */
    public List<String> queryRoleOrder(String type) {
        // Any type other than exactly "RoleDetectTypeAI", null included, selects the rule-based
        // order.
        if (Objects.equals(type, "RoleDetectTypeAI")) {
            return aiDetectService.queryRoleOrder();
        } else {
            return ruleDetectService.queryRoleOrder();
        }
    }

    /**
     * 角色解析运算
     * @param detectTypeChanged 是否由切换解析算法触发
     */
    public DetectResult detect(boolean detectTypeChanged) {
        // 查询所有设备
        List<Node> nodes = null;
        try {
            // Stale records are deleted before filtering, so the manual-record lookup below only
            // affects devices still in the inventory.
            List<Node> allNodes = detectBasedOnInventory();
            // 过滤出需要探测的设备
            nodes = queryNeedDetectDevs(allNodes, detectTypeChanged);
            LOGGER.debug("need detect nodes: {}", nodes);
        } catch (AnlyServiceException e) {
            LOGGER.error("queryNeedDetectDevs: {}", e);
            // Only the inventory and manual-record queries are mapped to a failed result; the
            // detector call below sits outside this try.
            return DetectResult.buildFailedResult("unavailable");
        }

        return detect(nodes, detectTypeChanged);
    }

    /**
     * 角色解析运算，增量刷新时调用
     * @param nodes 需解析的设备
     * @param detectTypeChanged 是否由切换解析算法触发
     */
    private DetectResult detect(List<Node> nodes, boolean detectTypeChanged) {
        // Read per call rather than cached, so the detector follows the current setting; null or
        // any non-AI value selects the rule-based detector.
        String type = roleDetectEnableService.getEnabledDetectType();
        DetectResult result;
        if (Objects.equals(type, "RoleDetectTypeAI")) {
            result = aiDetectService.detect(nodes, detectTypeChanged);
        } else {
            result = ruleDetectService.detect(nodes, detectTypeChanged);
        }
        return result;
    }

    /**
     * 过滤出需要探测的设备
     * @param allNodes 所有设备
     * @param detectTypeChanged 是否由切换解析算法触发
     */
    private List<Node> queryNeedDetectDevs(List<Node> allNodes,
                                           boolean detectTypeChanged) throws AnlyServiceException {
        if (detectTypeChanged) {
            // 切换角色解析算法类型，所有设备重新探测
            return allNodes;
        }
        // Devices whose stored role is flagged manual are left out, so they are not passed to the
        // detector on a normal run.
        List<RoleDetectEntity> manualEntities = roleDetectDao.queryByIsManual(true);
        List<String> manualDetectIds = manualEntities.stream().map(RoleDetectEntity::getNeId)
                .collect(Collectors.toList());

        return allNodes.stream().filter(node -> !manualDetectIds.contains(node.getId())).collect(Collectors.toList());
    }

    /**
     * Finds a rule of the given type whose order equals ruleOrder. If that rule's type is
     * "neType", its keyword is split on "|", so "A|B" gives [A, B]. No match, or another rule
     * type, gives an empty list. With duplicate orders, findAny may return any one of the matches.
     */
    List<String> queryNeRuleKeyWord(int ruleOrder, String type) {
        List<RoleDetectNeRuleInfoEntity> entities = roleDetectNeRuleDao.queryAllNeRule(type);
        Optional<RoleDetectNeRuleInfoEntity> optEntity = entities.stream().filter(
                entity -> Objects.equals(entity.getNeRuleOrder(), ruleOrder)).findAny();
        if (optEntity.isPresent() && Objects.equals(optEntity.get().getNeRuleType(), "neType")) {
            String keyWord = optEntity.get().getNeRuleKeyword();
            return Arrays.asList(keyWord.split("\\|"));
        }

        return Collections.emptyList();
    }

    /**
     * Returns the distinct detailed device sub-types of all nodes, in first-seen order. A query
     * failure is logged and yields an empty list instead of an exception.
     */
    List<String> getAllExistNeTypes() {
        try {
            List<Node> nodes = nodeQuerier.queryAllNodes();
            return nodes.stream().map(Node::getDetailDeviceSubType).distinct().collect(Collectors.toList());
        } catch (AnlyServiceException e) {
            LOGGER.error("failed to queryAllNodes {}", e);
            return Collections.emptyList();
        }
    }

    /**
     * 删除已不存在设备的角色记录
     * @return 所有设备
     * @throws AnlyServiceException 查询设备失败
     */
    public List<Node> detectBasedOnInventory() throws AnlyServiceException {
        // Only record cleanup happens here. Every stored id missing from the current inventory is
        // collected and removed in one deleteByIds call. The inventory list is returned so callers
        // need not query it again.
        List<Node> allNodes = nodeQuerier.queryAllNodes();
        List<String> allNodesIds = allNodes.stream().map(Measurable::getId).collect(Collectors.toList());
        List<RoleDetectEntity> entities = roleDetectDao.queryAll();
        List<String> invalidNodes = new ArrayList<>();
        for (RoleDetectEntity entity : entities) {
            if (!allNodesIds.contains(entity.getNeId())) {
                invalidNodes.add(entity.getNeId());
            }
        }

        roleDetectDao.deleteByIds(invalidNodes);

        return allNodes;
    }
}
