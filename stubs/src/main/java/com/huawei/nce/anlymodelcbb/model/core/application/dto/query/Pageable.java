/*
 * Stand-in for the analysis model CBB's paging request (Pageable): page index from 1 and page size.
 */
package com.huawei.nce.anlymodelcbb.model.core.application.dto.query;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
public class Pageable {
    private final int pageIndex;

    private final int pageSize;

    public Pageable(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
