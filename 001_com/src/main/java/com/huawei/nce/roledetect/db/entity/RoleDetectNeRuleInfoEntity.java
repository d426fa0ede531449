/*
 * Holds one role detection rule: its id, order, assigned role, type and keyword.
 * RoleDetectRuleMapper saves these, deletes them by type and lists them by type.
 */
package com.huawei.nce.roledetect.db.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RoleDetectNeRuleInfoEntity {

    private String neRuleId;
    private Integer neRuleOrder;
    private String neRuleRole;
    private String neRuleType;
    private String neRuleKeyword;

    /**
     * Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "RoleDetectNeRuleInfoEntity(" +
                "neRuleId=" + neRuleId +
                ", neRuleOrder=" + neRuleOrder +
                ", neRuleRole=" + neRuleRole +
                ", neRuleType=" + neRuleType+
                ", neRuleKeyword=" + neRuleKeyword +
                ")";
    }
}
