/*
 * Stand-in for the analysis model CBB's filter operators (EnumExpressionOp): the operators its callers use.
 */
package com.huawei.nce.anlymodelcbb.model.core.application.dto.query;

public enum EnumExpressionOp {
    /** The property's value differs from the given value (a missing property differs too). */
    NEQUAL
}
