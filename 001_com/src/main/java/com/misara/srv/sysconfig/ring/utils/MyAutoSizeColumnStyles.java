/*
 * Supplies fixed Excel cell styles: a bold, centered header and centered 11-point data rows, both
 * with a thin gray border. The two styles are built once in the constructor and the same objects
 * are returned on every call.
 */
package com.misara.srv.sysconfig.ring.utils;

import com.huawei.baize.resource.excel.enums.ExcelBorderType;
import com.huawei.baize.resource.excel.enums.ExcelHAlignment;
import com.huawei.baize.resource.excel.enums.ExcelVAlignment;
import com.huawei.baize.resource.excel.model.style.ExcelColumnStyleProvider;
import com.huawei.baize.resource.excel.model.style.elem.ExcelBorderStyle;
import com.huawei.baize.resource.excel.model.style.elem.ExcelCellStyle;
import com.huawei.baize.resource.excel.model.style.elem.ExcelColor;
import com.huawei.baize.resource.excel.model.style.elem.ExcelFontStyle;

/** 
 * Excel表头与数据行的单元格样式
 */ 
public class MyAutoSizeColumnStyles implements ExcelColumnStyleProvider {
    private final ExcelCellStyle headStyle;
    private final ExcelCellStyle rowStyle;

    public MyAutoSizeColumnStyles() {
        ExcelColor color = ExcelColor.of("#646464");
        ExcelBorderStyle borderStyle = ExcelBorderStyle.builder().color(color).type(ExcelBorderType.THIN).build();

        // Only the header sets a white background and a column width of 20; both styles use height
        // 20.
        headStyle = ExcelCellStyle.builder().font(ExcelFontStyle.builder().color(color).bold(true).build())
            .border(borderStyle).bgColor(ExcelColor.of("#ffffff")).hAlign(ExcelHAlignment.CENTER)
            .vAlign(ExcelVAlignment.CENTER).width(20).height(20).build();

        rowStyle = ExcelCellStyle.builder().font(ExcelFontStyle.builder().color(color).size(11).build())
            .border(borderStyle).hAlign(ExcelHAlignment.CENTER).vAlign(ExcelVAlignment.CENTER).height(20).build();
    }

    @Override
    public ExcelCellStyle getHeadCellStyle() {
        return headStyle;
    }

    @Override
    public ExcelCellStyle getCellStyle(int rowIndex) {
        return rowStyle;
    }

}
