/*
 * Shared role detection constants: detection and export type names, failure remarks in two
 * languages, enable flags, role level values and a rule separator. As interface fields they are
 * implicitly public, static and final.
 */
package com.huawei.nce.roledetect.business.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface RoleDetectConstant {
    // 角色识别类型
    String ROLE_DETECT_TYPE_AI = "RoleDetectTypeAI";
    String ROLE_DETECT_TYPE_RULE = "RoleDetectTypeRule";

    // 角色识别导出类型
    String ROLE_DETECT_EXPORT_TYPE_AI = "AI";
    String ROLE_DETECT_EXPORT_TYPE_RULE = "RULE";
    String ROLE_DETECT_EXPORT_TYPE_MANUAL = "MANUAL";

    // AI识别失败默认备注
    String AI_DETECT_FAILED_COMMENTS_CN = "AI识别失败，请手动修改设备角色";

    // AI识别失败默认备注
    String AI_DETECT_FAILED_COMMENTS_EN = "AI detect failed, please modify the role manually";

    /**
     * Unmodifiable, so adding to or removing from this list throws UnsupportedOperationException;
     * it holds only the AI and rule detection types.
     */
    List<String> ALL_TYPES = Collections.unmodifiableList(
            Arrays.asList(ROLE_DETECT_TYPE_AI, ROLE_DETECT_TYPE_RULE));

    // 启用/禁用
    Integer DETECT_METHOD_ENABLED = 1;
    Integer DETECT_METHOD_DISABLED = 0;

    // 角色类型
    String ROLE_TYPE_AI = "ai";
    String ROLE_TYPE_RULE = "rule";

    // 规则检查相关
    String RULE_CHECK_AI = "ai";
    String RULE_CHECK_NE_TYPE = "neType";
    String RULE_CHECK_NE_NAME_REGEX = "neName";

    // 相关角色等级
    int MIN_ROLE_LEVEL = 1;
    int MAX_ROLE_LEVEL = 10;
    int DEFAULT_ROLE_LEVEL = 1;
    /**
     * Computed once when the interface is initialized, as the string form of the default level,
     * giving "1".
     */
    String DEFAULT_ROLE_LEVEL_STR = String.valueOf(DEFAULT_ROLE_LEVEL);

    // NE Type 规则分隔符
    String NE_TYPE_RULE_ITEM_SEPERATOR = "\\|";

}
