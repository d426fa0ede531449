/*
 * Fills Apache POI rows for spreadsheet export. It writes a header row of text cells, builds a
 * text-format cell style, and writes data cells. Empty data becomes a dash placeholder, and each
 * value's cell type is picked by a numeric check. Only the HSSF and XSSF cell implementations get
 * an explicit cell type; any other cell kind is only logged.
 */
package com.huawei.nce.roledetect.business.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.roledetect.common.CommonChecker;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;

public final class ExcelUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(ExcelUtil.class);

    /**
     * This placeholder is written in place of a null value or an empty string.
     */
    private static final String TRANSLATE_SYMBOL_RAIL = "--";

    private ExcelUtil() {}

    /**
     * 构造表头的方法
     *
     * @param headList 表头的List
     * @param row excel行对象
     */
    public static void setFileHead(List<String> headList, Row row) {
        // 填充表头的列名
        int columnNum = headList.size();
        // Header cells are created from column 0 onward, one per list entry, in list order.
        for (int rowid = 0; rowid < columnNum; rowid++) {
            Cell cellRowName = row.createCell(rowid);
            setCellType(cellRowName, CellType.STRING);
            cellRowName.setCellValue(headList.get(rowid));
        }
    }

    /**
     * Each call adds a new style and data format to the workbook. Callers should reuse the result
     * across cells rather than call this once per cell.
     */
    public static CellStyle getCellStyle(Workbook wb) {
        // 获取一个样式（为了使输入的数字格式为文本格式
        CellStyle textStyle = wb.createCellStyle();
        DataFormat format = wb.createDataFormat();
        // 可设置不同的数字格式，这里的"@"是文本格式
        textStyle.setDataFormat(format.getFormat("@"));
        return textStyle;
    }

    /**
     * 校验数据类型
     *
     * @param cs 列样式
     * @param rows 单行数据
     * @param idx 列数
     * @param cell 单元格对象
     */
    public static void validAndSetValue(CellStyle cs, List<Object> rows, int idx, Cell cell) {
        Object object = rows.get(idx);
        // Only null and the empty string become "--". A value made only of spaces is kept as it
        // is.
        String value = object == null ? TRANSLATE_SYMBOL_RAIL : object.toString();
        if (StringUtils.isEmpty(value)) {
            value = TRANSLATE_SYMBOL_RAIL;
        }

        // Values that pass the numeric check get no style, and setCellValue(String) still stores
        // them as text; only the other values get the given style cs.
        if (CommonChecker.isNumeric(value)) {
            setCellType(cell, CellType.NUMERIC);
            cell.setCellValue(value);
        } else {
            setCellType(cell, CellType.STRING);
            cell.setCellStyle(cs);
            cell.setCellValue(value);
        }
    }

    /**
     * The cell type is set through the concrete HSSF or XSSF class. Any other Cell implementation
     * keeps its current type, and the caller still sets the value.
     */
    private static void setCellType(Cell cell, CellType cellType) {
        if (cell instanceof HSSFCell) {
            ((HSSFCell) cell).setCellType(cellType);
        } else if (cell instanceof XSSFCell) {
            ((XSSFCell) cell).setCellType(cellType);
        } else {
            LOGGER.error("Cell not supported.");
        }
    }
}
