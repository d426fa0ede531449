/*
 * Stand-in for the bean export library's the cell border line types (com.huawei.baize.resource.excel.enums.ExcelBorderType).
 */
package com.huawei.baize.resource.excel.enums;

public enum ExcelBorderType {
    NONE, THIN, MEDIUM, DASHED, DOTTED, THICK, DOUBLE
}
