/*
 * Stand-in for the bean export library's the horizontal cell alignments (com.huawei.baize.resource.excel.enums.ExcelHAlignment).
 */
package com.huawei.baize.resource.excel.enums;

public enum ExcelHAlignment {
    GENERAL, LEFT, CENTER, RIGHT
}
