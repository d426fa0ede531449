/*
 * Stand-in for the analysis model CBB's query condition (EntityQueryCondition): filter and paging, built with a
 * builder.
 */
package com.huawei.nce.anlymodelcbb.model.core.application.dto;

import com.huawei.nce.anlymodelcbb.model.core.application.dto.query.EntityInvFilter;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.query.Pageable;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
public class EntityQueryCondition {
    /** Conditions the rows must meet; null means all rows. */
    private final EntityInvFilter entityInvFilter;

    /** The page to return; null means all rows. */
    private final Pageable pageable;
}
