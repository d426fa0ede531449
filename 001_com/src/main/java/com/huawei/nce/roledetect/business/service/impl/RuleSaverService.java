/*
 * Converts submitted rule DTOs into entities with fresh UUIDs and stores them along a path chosen
 * by detection type. For "ai", updateAiRoleResult merges them with the stored AI rules: it keeps
 * the old rule ids, renames devices' roles through roleDetectDao and keeps trailing old rules. The
 * stored AI rules are then replaced by the merged list and the role data cache is refreshed. For
 * any other type, the new rules first run through rule-based detection over all nodes, and they
 * replace the stored neName and neType rules only if that detection succeeds.
 */
package com.huawei.nce.roledetect.business.service.impl;

import com.huawei.cloudsop.ringservice.model.NeRuleDto;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.business.service.impl.detect.DetectResult;
import com.huawei.nce.roledetect.business.service.impl.detect.RuleDetectService;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.dao.RoleDetectNeRuleDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RuleSaverService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RuleSaverService.class);

    @Autowired
    private RoleDetectNeRuleDao roleDetectNeRuleDao;

    @Autowired
    private RoleDetectDao roleDetectDao;

    @Autowired
    private RuleDetectService ruleDetectService;

    @Autowired
    private NodeQuerier nodeQuerier;

    @Autowired
    private RoleDataService roleDataService;

    /**
     * AI检测完后，数据库里等已存在的是有前端单独下发规则的结果，需要保存原来的规则Id。
     *
     * 更新分两个部分，一是智能推荐的更新，对于相同序号的设备角色规则，找到每一个设备角色下的设备，
     * 将设备角色名更新为智能推荐的结果；二是保留原有规则中序号超出新结果的部分
     *
     * @param newEntities AI检测结果
     * @return 更新结果
     */
    private List<RoleDetectNeRuleInfoEntity> updateAiRoleResult(List<RoleDetectNeRuleInfoEntity> newEntities) {
        // Stored and new AI rules are paired by position after both are sorted by order, not by
        // equal order values; new rules beyond the stored count keep their new ids.
        List<RoleDetectNeRuleInfoEntity> oldRules = roleDetectNeRuleDao.queryAllNeRule("ai");
        // The list is copied so that sorting leaves the caller's order alone; the entities are
        // shared, so the id overwrite below also changes the caller's objects.
        List<RoleDetectNeRuleInfoEntity> newRules = new ArrayList<>(newEntities);

        oldRules.sort(Comparator.comparingInt(RoleDetectNeRuleInfoEntity::getNeRuleOrder));
        newRules.sort(Comparator.comparingInt(RoleDetectNeRuleInfoEntity::getNeRuleOrder));
        Map<String, String> interimNames = new LinkedHashMap<>();
        // Example: old [1:A, 2:B] and new [1:B, 2:A] send devices A→uuid1 and B→uuid2, then
        // uuid1→B and uuid2→A; renaming directly would run A→B and then B→A, leaving every device
        // as A.
        for (int i = 0; i < Math.min(newRules.size(), oldRules.size()); ++i) {
            // When the role name at a position changes, devices that hold the old name are renamed
            // to the new one so their mapping follows the rule; first to a unique interim name (the
            // new rule's UUID), so that swapped names do not merge.
            if (!oldRules.get(i).getNeRuleRole().equals(newRules.get(i).getNeRuleRole())) {
                roleDetectDao.updateNeRoleByRoleName(oldRules.get(i).getNeRuleRole(), newRules.get(i).getNeRuleId());
                interimNames.put(newRules.get(i).getNeRuleId(), newRules.get(i).getNeRuleRole());
            }
            // Unchanged positions also take the old id, so stored ids survive repeated AI runs.
            newRules.get(i).setNeRuleId(oldRules.get(i).getNeRuleId());
        }
        // The second pass runs only after all first-pass renames, so no interim name is renamed
        // while a real role still holds its target.
        interimNames.forEach((interim, role) -> roleDetectDao.updateNeRoleByRoleName(interim, role));
        List<RoleDetectNeRuleInfoEntity> mergedRules = new LinkedList<>(newRules);
        if (oldRules.size() > newRules.size()) {
            // Old rules past the new count keep their ids and roles, and their devices are left as
            // they are.
            mergedRules.addAll(oldRules.subList(newRules.size(), oldRules.size()));
        }
        return mergedRules;
    }

    /**
     * <p>根据前端下发的信息来更新数据库，涉及到更新的信息：设备角色、设备角色与设备的映射关系
     *
     * @param type    检测类型
     * @param neRuleInfos 设备规则信息
     * @return 检测结果
     */
    public DetectResult saveRules(String type, List<NeRuleDto> neRuleInfos) {
        List<RoleDetectNeRuleInfoEntity> neRuleInfoEntities = new ArrayList<>();
        for (NeRuleDto neRuleDto : neRuleInfos) {
            RoleDetectNeRuleInfoEntity roleDetectNeRuleInfoEntity = new RoleDetectNeRuleInfoEntity();
            // On the AI path this id is replaced by the stored rule's id wherever a stored rule
            // holds the same sorted position.
            roleDetectNeRuleInfoEntity.setNeRuleId(UUID.randomUUID().toString());
            roleDetectNeRuleInfoEntity.setNeRuleOrder(neRuleDto.getOrder());
            roleDetectNeRuleInfoEntity.setNeRuleRole(neRuleDto.getRole());
            roleDetectNeRuleInfoEntity.setNeRuleType(neRuleDto.getRuleType());
            roleDetectNeRuleInfoEntity.setNeRuleKeyword(neRuleDto.getRuleKeyword());
            neRuleInfoEntities.add(roleDetectNeRuleInfoEntity);
        }

        if (Objects.equals("ai", type)) {
            List<RoleDetectNeRuleInfoEntity> mergedRules = updateAiRoleResult(neRuleInfoEntities);
            // The delete must come after the merge, which reads the stored AI rules; deleting
            // first would lose the old ids and the trailing rules.
            roleDetectNeRuleDao.deleteNeRule("ai");
            roleDetectNeRuleDao.saveNeRule(mergedRules);

            // The flag is true only when the cached effective detect type equals
            // "RoleDetectTypeAI".
            roleDataService.refreshCache(Objects.equals(roleDataService.getEffectiveDetectTypeCache(),
                "RoleDetectTypeAI"));
            // The AI path returns success without running any detection.
            return DetectResult.buildSuccResult();
        } else {
            DetectResult result = verifyRulesByDetect(neRuleInfoEntities);
            // Stored rules are replaced only on success, so a failed detection leaves them as they
            // were, and its result is returned unchanged.
            if (result.isSucc()) {
                roleDetectNeRuleDao.deleteNeRule("neName");
                // Both rule-based types are cleared together because the submitted list replaces
                // both, the same pair that queryRulesByRoleType joins.
                roleDetectNeRuleDao.deleteNeRule("neType");
                roleDetectNeRuleDao.saveNeRule(neRuleInfoEntities);
            }
            return result;
        }
    }

    /**
     * 使用基于规则检测校验设备规则
     *
     * @param neRuleInfoEntities 设备规则信息
     * @return 检测结果
     */
    private DetectResult verifyRulesByDetect(List<RoleDetectNeRuleInfoEntity> neRuleInfoEntities) {
        List<Node> allNodes = null;
        try {
            allNodes = nodeQuerier.queryAllNodes();
        } catch (AnlyServiceException e) {
            LOGGER.error("saveRules failed {}", e);
            // A failed node query becomes an "unavailable" result rather than an exception, so
            // nothing is deleted or saved.
            return DetectResult.buildFailedResult("unavailable");
        }

        Map<Node, List<RoleDetectNeRuleInfoEntity>> totalResult = new HashMap<>(16);
        return ruleDetectService.detect(allNodes, neRuleInfoEntities, totalResult);
    }
}
