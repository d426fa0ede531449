/*
 * Stand-in for the analysis model CBB's base of measurable resources (Measurable): the id of the resource and the
 * UUID of the same resource in the resource inventory (RSS).
 */
package com.huawei.nce.anlymodelcbb.model.core.domain.model.base;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Measurable {
    /** Resource id (res_ins_id of the inventory row). */
    private String id;

    /** UUID of the resource in the resource inventory. */
    private String rssUuid;
}
