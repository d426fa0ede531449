/*
 * Stand-in for the bean export library's column style hook (com.huawei.baize.resource.excel.model.style.ExcelColumnStyleProvider).
 * An implementation with a no-argument constructor is named in ColumnConf.columnStyleClass.
 */
package com.huawei.baize.resource.excel.model.style;

import com.huawei.baize.resource.excel.model.style.elem.ExcelCellStyle;

public interface ExcelColumnStyleProvider {
    /** Style of the column's header cell. */
    ExcelCellStyle getHeadCellStyle();

    /** Style of the column's data cell in the row of that index (0 = first data row). */
    ExcelCellStyle getCellStyle(int rowIndex);
}
