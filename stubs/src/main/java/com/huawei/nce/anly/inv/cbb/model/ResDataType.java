/*
 * Stand-in for the analysis-inventory CBB's kind of an id value in RSS queries: a native id (FDN) or a uuid.
 */
package com.huawei.nce.anly.inv.cbb.model;

public enum ResDataType {
    FDN, UUID
}
