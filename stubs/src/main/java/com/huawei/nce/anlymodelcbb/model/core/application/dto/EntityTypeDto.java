/*
 * Stand-in for the analysis model CBB's entity type (EntityTypeDto): application, solution, the model class to return
 * and the inventory resource type.
 */
package com.huawei.nce.anlymodelcbb.model.core.application.dto;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
public class EntityTypeDto {
    private final String app;

    private final String solution;

    private final Class<?> objectClazz;

    private final String resourceType;
}
