/*
 * Detects device roles from user rules of role type "rule", sorted by order number. neName rules
 * compile their keyword as a regex that must match the whole node name, while neType rules split
 * their keyword on "|" and compare each part exactly with the node's detail device subtype. Every
 * matching rule for a node is collected in totalResult. Any node matched by more than one rule
 * fails the detection, with up to five distinct messages listing the conflicting orders. On
 * success each node gets its single matched role, or the role of the rule with order 1, and all
 * rows are saved in one call, after earlier data is deleted if the detect type changed.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.google.common.collect.Sets;
import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Measurable;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.business.service.impl.RoleDataService;
import com.huawei.nce.roledetect.business.service.impl.RuleDataService;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 通过规则判定设备在用服务
 **/
@Service
public class RuleDetectService implements DetectService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RuleDetectService.class);
    /**
     * Upper bound on how many distinct conflict messages buildErrMsg returns.
     */
    private static final int MAX_ERR_MSG_NUM = 5;

    @Autowired
    private RoleDataService roleDataService;

    @Autowired
    private RuleDataService ruleDataService;

    @Autowired
    private RoleDetectDao roleDetectDao;

    /**
     *  检查根据ne名称正则匹配规则
     *
     * @param infos infos
     * @param nameRulePatterns nameRulePatterns
     * @param node node
     * @param totalResult totalResult
     */
    public void checkByNameRegexRules(List<RoleDetectNeRuleInfoEntity> infos,
                                      List<Pattern> nameRulePatterns,
                                      Node node,
                                      Map<Node, List<RoleDetectNeRuleInfoEntity>> totalResult) {
        // Reuses a list already stored for the node, so name and type matches pile up in one list
        // that checkResult then inspects.
        List<RoleDetectNeRuleInfoEntity> matchedRuleList = totalResult.getOrDefault(node, new LinkedList<>());
        // nameRulePatterns is index-aligned with infos: pattern i was compiled from rule i, and a
        // null pattern (invalid regex) never matches. matches() needs the whole name, so "CORE.*"
        // matches "CORE-01" but "CORE" does not.
        for (int i = 0; i < infos.size(); i++) {
            try {
                Pattern pattern = nameRulePatterns.get(i);
                boolean result = pattern != null && pattern.matcher(node.getName()).matches();
                if (result) {
                    matchedRuleList.add(infos.get(i));
                }
            } catch (PatternSyntaxException e) {
                LOGGER.error("rule has illegal keyword:{}, ignore it", infos.get(i).getNeRuleKeyword());
            }
        }
        totalResult.put(node, matchedRuleList);
    }

    /**
     * Returns null for an invalid regex after logging it; the null keeps the pattern list aligned
     * by index with the name rule list.
     */
    private static Pattern compileKeyword(String keyword) {
        try {
            return Pattern.compile(keyword);
        } catch (PatternSyntaxException e) {
            LOGGER.error("rule has illegal keyword:{}, ignore it", keyword);
            return null;
        }
    }

    /**
     * 设备类型规则
     *
     * @param infos infos
     * @param node node
     * @param totalResult totalResult
     */
    public void checkByTypeRules(List<RoleDetectNeRuleInfoEntity> infos,
                                 Node node,
                                 Map<Node, List<RoleDetectNeRuleInfoEntity>> totalResult) {
        List<RoleDetectNeRuleInfoEntity> matchedRuleList = totalResult.getOrDefault(node, new LinkedList<>());
        for (RoleDetectNeRuleInfoEntity info : infos) {
            // The keyword "A|B" matches subtype A or B; the break adds a rule at most once per
            // node even if parts repeat.
            String[] types = info.getNeRuleKeyword().split("\\|");
            for (String type : types) {
                if (type.equals(node.getDetailDeviceSubType())) {
                    matchedRuleList.add(info);
                    break;
                }
            }
        }
        totalResult.put(node, matchedRuleList);
    }

    /**
     * 通过规则检测设备
     *
     * @param nodes nodes
     * @param roleDetectNeRuleInfoEntities roleDetectNeRuleInfoEntities
     * @param totalResult totalResult
     * @return DetectResult
     */
    public DetectResult detect(
            List<Node> nodes,
            List<RoleDetectNeRuleInfoEntity> roleDetectNeRuleInfoEntities,
            Map<Node, List<RoleDetectNeRuleInfoEntity>> totalResult) {
        // A null or empty rule list fails at once, and totalResult is left untouched.
        if (CollectionUtil.isEmpty(roleDetectNeRuleInfoEntities)) {
            return DetectResult.buildFailedResult("failed");
        }
        // Sorts the caller's list in place; the sorted order carries over to the filtered name and
        // type lists.
        roleDetectNeRuleInfoEntities.sort(Comparator.comparingInt(RoleDetectNeRuleInfoEntity::getNeRuleOrder));
        List<RoleDetectNeRuleInfoEntity> nameRuleList = roleDetectNeRuleInfoEntities.stream()
                .filter(ne -> "neName".equals(ne.getNeRuleType()))
                .collect(Collectors.toList());
        List<Pattern> nameRulePatterns = nameRuleList.stream()
                .map(entity -> compileKeyword(entity.getNeRuleKeyword())).collect(Collectors.toList());
        List<RoleDetectNeRuleInfoEntity> typeRuleList = roleDetectNeRuleInfoEntities.stream()
                .filter(ne -> "neType".equals(ne.getNeRuleType()))
                .collect(Collectors.toList());
        LOGGER.debug("nameRuleList: {}", nameRuleList);
        LOGGER.debug("typeRuleList: {}", typeRuleList);
        LOGGER.debug("nodeResIds: {}", nodes.stream().map(Measurable::getId).collect(Collectors.toList()));
        for (Node node : nodes) {
            checkByNameRegexRules(nameRuleList, nameRulePatterns, node, totalResult);
            checkByTypeRules(typeRuleList, node, totalResult);
        }
        // Detection succeeds only if no node matched more than one rule.
        List<String> errorMsgs = checkResult(nodes, totalResult);
        if (CollectionUtil.isEmpty(errorMsgs)) {
            LOGGER.debug("detect result: {}", totalResult);
            return DetectResult.buildSuccResult();
        } else {
            return DetectResult.buildFailedResult("failed", errorMsgs);
        }
    }

    @Override
    public DetectResult detect(List<Node> nodes, boolean detectTypeChanged) {
        List<RoleDetectNeRuleInfoEntity> roleDetectNeRuleInfoEntities = ruleDataService.queryRulesByRoleType("rule");
        Map<Node, List<RoleDetectNeRuleInfoEntity>> totalResult = new HashMap<>(16);
        DetectResult result = detect(nodes, roleDetectNeRuleInfoEntities, totalResult);
        if (result.isSucc()) {
            // Old data is deleted only after detection succeeded, and only when the detect type
            // changed.
            if (detectTypeChanged) {
                roleDataService.deleteAll();  // 先删除其它的检测方式生成的相关检测数据
            }
            // The default role comes from the rule with order 1; such a rule must exist, because
            // Optional.get throws when none is found.
            Optional<RoleDetectNeRuleInfoEntity> optEntity = roleDetectNeRuleInfoEntities.stream()
                .filter(entity -> Objects.equals(1, entity.getNeRuleOrder())).findAny();
            saveResult(nodes, totalResult, optEntity.get().getNeRuleRole());
        }
        return result;
    }

    @Override
    public List<String> queryRoleOrder() {
        // Returns role names in ascending rule order, one per rule, duplicates included.
        List<RoleDetectNeRuleInfoEntity> roleDetectNeRuleInfoEntities = ruleDataService.queryRulesByRoleType("rule");
        roleDetectNeRuleInfoEntities.sort(Comparator.comparingInt(RoleDetectNeRuleInfoEntity::getNeRuleOrder));
        return roleDetectNeRuleInfoEntities.stream()
                .map(RoleDetectNeRuleInfoEntity::getNeRuleRole)
                .collect(Collectors.toList());
    }

    /**
     * buildConflictRuleMsg
     *
     * @param conflictEntities conflictEntities
     * @return String
     */
    private String buildConflictRuleMsg(List<RoleDetectNeRuleInfoEntity> conflictEntities) {
        // Conflicting orders 3 and 1 give "1,3" plus a line separator; nodes with the same
        // conflict collapse into one entry of the set.
        List<String> conflictOrders = conflictEntities.stream()
                .sorted(Comparator.comparingInt(RoleDetectNeRuleInfoEntity::getNeRuleOrder))
                .map(entity -> entity.getNeRuleOrder().toString())
                .collect(Collectors.toList());
        return String.join(",", conflictOrders) + System.lineSeparator();
    }

    /**
     * 构建错误信息
     *
     * @param errMsgSet errMsgSet
     * @return List<String>
     */
    private List<String> buildErrMsg(Set<String> errMsgSet) {
        List<String> result = new LinkedList<>();
        int msgNum = 0;
        // Keeps the first five messages in HashSet iteration order, which is not insertion order;
        // the counter keeps rising, but nothing beyond five is added.
        for (String msg : errMsgSet) {
            if (msgNum++ < MAX_ERR_MSG_NUM) {
                result.add(msg);
            }
        }
        return result;
    }

    /**
     * 检查结果
     *
     * @param allNodes
     * @param totalResult
     * @return List<String>
     */
    private List<String> checkResult(List<Node> allNodes, Map<Node, List<RoleDetectNeRuleInfoEntity>> totalResult) {
        // Nodes with no entry, or with zero or one matched rule, are not conflicts.
        List<Node> conflictRuleNodes = allNodes.stream()
                .filter(node -> totalResult.get(node) != null && totalResult.get(node).size() > 1)
                .collect(Collectors.toList());
        Set<String> errMsgSet = Sets.newHashSet();
        for (Node node : conflictRuleNodes) {
            errMsgSet.add(buildConflictRuleMsg(totalResult.get(node)));
        }
        return buildErrMsg(errMsgSet);
    }

    /**
     * 保存设备检测结果
     *
     * @param allNodes allNodes
     * @param totalResult totalResult
     * @param defaultRole defaultRole
     */
    private void saveResult(
            List<Node> allNodes,
            Map<Node, List<RoleDetectNeRuleInfoEntity>> totalResult,
            String defaultRole) {
        List<RoleDetectEntity> roles = new ArrayList<>();
        for (Node node : allNodes) {
            List<RoleDetectNeRuleInfoEntity> matchedRules = totalResult.get(node);
            // No match gives the default role; otherwise the list holds exactly one rule, because
            // checkResult already failed any node with more.
            if (CollectionUtil.isEmpty(matchedRules)) {
                roles.add(saveAsFirstRuleRole(node, defaultRole));
            } else {
                roles.add(saveMatchedRuleRole(node, totalResult.get(node).get(0)));
            }
        }
        // All nodes are written in one batch, including the ones that fell back to the default
        // role.
        roleDetectDao.saveOrUpdateRoleDetect(roles);
    }

    /**
     * 保存某条满足规则的设备角色
     *
     * @param node node
     * @param roleDetectNeRuleInfoEntity roleDetectNeRuleInfoEntity
     * @return RoleDetectEntity
     */
    public RoleDetectEntity saveMatchedRuleRole(Node node, RoleDetectNeRuleInfoEntity roleDetectNeRuleInfoEntity) {
        // Rows are tagged with detect type "RoleDetectTypeRule" and the matched rule's role.
        return roleDataService.buildPojo(node, roleDetectNeRuleInfoEntity.getNeRuleRole(),
                "RoleDetectTypeRule");
    }

    /**
     * 如果没有匹配的规则，则记为默认角色
     *
     * @param node node
     * @param defaultRole defaultRole
     * @return RoleDetectEntity
     */
    private RoleDetectEntity saveAsFirstRuleRole(Node node, String defaultRole) {
        return roleDataService.buildPojo(node, defaultRole, "RoleDetectTypeRule");
    }
}
