/*
 * Stand-in for the bean export library's the vertical cell alignments (com.huawei.baize.resource.excel.enums.ExcelVAlignment).
 */
package com.huawei.baize.resource.excel.enums;

public enum ExcelVAlignment {
    TOP, CENTER, BOTTOM
}
