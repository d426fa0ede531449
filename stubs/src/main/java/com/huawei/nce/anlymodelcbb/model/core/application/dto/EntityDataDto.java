/*
 * Stand-in for the analysis model CBB's query answer (EntityDataDto): the entities of one page.
 */
package com.huawei.nce.anlymodelcbb.model.core.application.dto;

import java.util.List;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class EntityDataDto<T> {
    private final List<T> entities;

    public EntityDataDto(List<T> entities) {
        this.entities = entities;
    }
}
