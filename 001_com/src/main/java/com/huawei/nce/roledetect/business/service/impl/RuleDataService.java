/*
 * Validates role-detection rule lists before they are saved, and reads stored rules back.
 * checkRules stops at the first bad rule by throwing RoleDetectException: a required field is
 * empty, the order is not consecutive from 1 up to 10, or the rule type does not fit the detection
 * mode. checkDupRoleNames and checkRulesRegex do not throw; they return a failed DetectResult
 * naming the first offending rule. queryRulesByRoleType reads through the rule DAO and joins
 * neType and neName rules for every type other than "ai".
 */
package com.huawei.nce.roledetect.business.service.impl;

import com.huawei.cloudsop.ringservice.model.NeRuleDto;
import com.huawei.nce.roledetect.business.model.RoleDetectException;
import com.huawei.nce.roledetect.business.service.impl.detect.DetectResult;
import com.huawei.nce.roledetect.db.dao.RoleDetectNeRuleDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 角色配置规则操作类
 */
@Component
public class RuleDataService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RuleDataService.class);

    /**
     * 角色名允许的字符：英文、数字、汉字与”-_ “
     */
    private static final Pattern ROLE_NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9\\-_ \\u4e00-\\u9fa5]+$");

    /**
     * Only these two rule types are allowed for rule-based detection; the "ai" mode instead needs
     * the rule type to be exactly "ai".
     */
    private static final List<String> LEGAL_RULE_CHECK_TYPES = Arrays.asList("neType", "neName");

    @Autowired
    private RoleDetectNeRuleDao roleDetectNeRuleDao;

    /**
     * Because && binds tighter than ||, role and rule type are required in every mode but the
     * keyword only when type is "rule"; an "ai" rule with an empty keyword passes.
     */
    private void checkEmptyFields(String type, NeRuleDto dto) throws RoleDetectException {
        if (StringUtils.isEmpty(dto.getRole()) || StringUtils.isEmpty(dto.getRuleType()) || Objects.equals(type, "rule")
                && StringUtils.isEmpty(dto.getRuleKeyword())) {
            throw new RoleDetectException("empty fields");
        }
    }

    /**
     * A type that is neither "ai" nor "rule" passes without any rule-type check.
     */
    private void checkRuleType(String type, NeRuleDto dto) throws RoleDetectException {
        if (Objects.equals(type, "ai") && !Objects.equals(dto.getRuleType(), "ai")) {
            throw new RoleDetectException("ai based rule type is illegal " + dto.getRuleType());
        } else if (Objects.equals(type, "rule") && !LEGAL_RULE_CHECK_TYPES.contains(dto.getRuleType())) {
            throw new RoleDetectException("rule based rule type is illegal " + dto.getRuleType());
        }
    }

    private void checkRuleKeywordRegex(NeRuleDto dto) throws RoleDetectException {
        // Only neName keywords are compiled, and only to test their syntax; neType keywords are
        // not checked here.
        if (Objects.equals(dto.getRuleType(), "neName")) {
            try {
                Pattern.compile(dto.getRuleKeyword());
            } catch (PatternSyntaxException e) {
                LOGGER.error("illegal keyword:{}", dto.getRuleKeyword());
                throw new RoleDetectException("keyword is illegal regex: " + dto.getRuleKeyword());
            }
        }
    }

    private void checkRoleNameRegex(NeRuleDto dto) throws RoleDetectException {
        // The + in the pattern needs at least one character, so an empty role fails here as well
        // as one with other characters.
        if (!ROLE_NAME_PATTERN.matcher(dto.getRole()).matches()) {
            throw new RoleDetectException("illegal role: " + dto.getRole());
        }
    }

    /**
     * 检查是否有重复的角色名
     *
     * @param neRuleInfos 设备规则信息
     * @return 检查结果
     */
    public DetectResult checkDupRoleNames(List<NeRuleDto> neRuleInfos) {
        // Pairs are compared in quadratic time and the search stops at the first match; for roles
        // [A, B, A] it reports "1,3" plus a line separator, using 1-based list positions rather
        // than the rules' order values.
        List<String> names = neRuleInfos.stream().map(dto -> dto.getRole()).collect(Collectors.toList());
        for (int i = 0; i < names.size(); ++i) {
            for (int j = i + 1; j < names.size(); ++j) {
                if (Objects.equals(names.get(i), names.get(j))) {
                    return DetectResult.buildFailedResult("failed", Arrays.asList(
                            String.join(",", String.valueOf(i + 1), String.valueOf(j + 1)) + System.lineSeparator()));
                }
            }
        }
        return DetectResult.buildSuccResult();
    }

    /**
     * 检查是否有非法的正则表达式
     *
     * @param neRuleInfos 设备规则信息
     * @return 检查结果
     */
    public DetectResult checkRulesRegex(List<NeRuleDto> neRuleInfos) {
        for (NeRuleDto dto : neRuleInfos) {
            try {
                // The keyword is checked before the role name, so a rule failing both reports
                // illegalRegex; each failure carries the rule's order value, not its list index.
                checkRuleKeywordRegex(dto);
            } catch (RoleDetectException e) {
                return DetectResult.buildFailedResult("illegalRegex", Arrays.asList(String.valueOf(dto.getOrder())));
            }
            try {
                checkRoleNameRegex(dto);
            } catch (RoleDetectException e) {
                return DetectResult.buildFailedResult("illegalRoleName", Arrays.asList(String.valueOf(dto.getOrder())));
            }
        }
        return DetectResult.buildSuccResult();
    }

    /**
     * 检查规则下发的信息是否符合要求
     *
     * @param type 检测类型
     * @param neRuleInfos 设备规则信息
     * @throws RoleDetectException 异常
     */
    public void checkRules(String type, List<NeRuleDto> neRuleInfos) throws RoleDetectException {
        // The expected order starts at 1 and rises by one per rule, so orders must run 1, 2, 3… in
        // list order, and the >10 test caps a list at ten rules; orders [1, 3] fail with "illegal
        // order: 2", the expected value rather than the one received.
        int order = 1;
        for (NeRuleDto dto : neRuleInfos) {
            // The empty-field check comes before the order check, so a rule with both faults
            // reports empty fields; an empty list passes.
            checkEmptyFields(type, dto);
            if (dto.getOrder() != order || dto.getOrder() > 10) {
                throw new RoleDetectException("illegal order: " + order);
            }
            checkRuleType(type, dto);
            ++order;
        }
    }

    /**
     * <p>查询所有配置的设备角色，使用基于规则检测的设备角色都存放在一起
     *
     * @param type 检测类型
     */
    public List<RoleDetectNeRuleInfoEntity> queryRulesByRoleType(String type) {
        List<RoleDetectNeRuleInfoEntity> result = null;
        // Any type other than "ai", null included, takes the rule-based branch.
        if (Objects.equals(type, "ai")) {
            result = roleDetectNeRuleDao.queryAllNeRule("ai");
        } else {
            // A new LinkedList holds the neType rules first so the neName rules can be appended
            // after them.
            result = new LinkedList<>(roleDetectNeRuleDao.queryAllNeRule("neType"));
            result.addAll(roleDetectNeRuleDao.queryAllNeRule("neName"));
        }
        return result;
    }
}
