/*
 * Holds failed detection entities keyed by string; Lombok @Data generates accessors, equals and
 * hashCode.
 */
package com.huawei.nce.roledetect.business.model;

import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;

import java.util.Map;

import lombok.Data;

@Data
public class AiDetectFailedResult {
    private Map<String, RoleDetectEntity> detectFailedEntities;
}
