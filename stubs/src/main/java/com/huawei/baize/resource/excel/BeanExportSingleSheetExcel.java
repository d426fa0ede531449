/*
 * Stand-in for the bean export library's Excel exporter (com.huawei.baize.resource.excel.BeanExportSingleSheetExcel):
 * one .xlsx file with one sheet, a header row of the column names, then one row per bean, written with Apache POI.
 * A column's style class (ExcelColumnStyleProvider) gives the header and cell styles; numbers and booleans stay typed
 * cells, other values are written as text.
 */
package com.huawei.baize.resource.excel;

import com.huawei.baize.resource.excel.model.conf.BeanExportConf;
import com.huawei.baize.resource.excel.model.conf.ColumnConf;
import com.huawei.baize.resource.excel.model.style.ExcelColumnStyleProvider;
import com.huawei.baize.resource.excel.model.style.elem.ExcelBorderStyle;
import com.huawei.baize.resource.excel.model.style.elem.ExcelCellStyle;
import com.huawei.baize.resource.excel.model.style.elem.ExcelFontStyle;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class BeanExportSingleSheetExcel {
    private static final String SHEET_NAME = "Sheet1";

    private final BeanRows rows;

    private BeanExportSingleSheetExcel(BeanExportConf conf) {
        this.rows = new BeanRows(conf);
    }

    public static BeanExportSingleSheetExcel ofConf(BeanExportConf conf) {
        return new BeanExportSingleSheetExcel(conf);
    }

    /** Writes the beans to the .xlsx file (replacing it). */
    public void exportBeans(Collection<?> beans, Path file) throws IOException {
        List<ColumnConf> columns = rows.columns();
        List<ExcelColumnStyleProvider> providers = new ArrayList<>();
        for (ColumnConf column : columns) {
            providers.add(newProvider(column));
        }
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Map<ExcelCellStyle, XSSFCellStyle> styles = new IdentityHashMap<>();
            XSSFSheet sheet = workbook.createSheet(SHEET_NAME);
            Row head = sheet.createRow(0);
            List<String> headers = rows.headers();
            for (int c = 0; c < columns.size(); c++) {
                Cell cell = head.createCell(c);
                cell.setCellValue(headers.get(c));
                ExcelColumnStyleProvider provider = providers.get(c);
                if (provider != null) {
                    ExcelCellStyle style = provider.getHeadCellStyle();
                    apply(workbook, styles, cell, head, style);
                    if (style != null && style.getWidth() != null) {
                        sheet.setColumnWidth(c, Math.min(255, style.getWidth()) * 256);
                    }
                }
            }
            int r = 1;
            if (beans != null) {
                for (Object bean : beans) {
                    Row row = sheet.createRow(r);
                    List<Object> values = rows.values(bean);
                    for (int c = 0; c < columns.size(); c++) {
                        Cell cell = row.createCell(c);
                        setValue(cell, values.get(c));
                        ExcelColumnStyleProvider provider = providers.get(c);
                        if (provider != null) {
                            apply(workbook, styles, cell, row, provider.getCellStyle(r - 1));
                        }
                    }
                    r++;
                }
            }
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            try (OutputStream out = Files.newOutputStream(file)) {
                workbook.write(out);
            }
        }
    }

    private static ExcelColumnStyleProvider newProvider(ColumnConf column) {
        if (column.getColumnStyleClass() == null) {
            return null;
        }
        try {
            return column.getColumnStyleClass().getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException
            | NoSuchMethodException e) {
            throw new IllegalArgumentException("cannot create style " + column.getColumnStyleClass(), e);
        }
    }

    private static void setValue(Cell cell, Object value) {
        if (value == null) {
            cell.setBlank();
        } else if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            cell.setCellValue((Boolean) value);
        } else {
            cell.setCellValue(String.valueOf(value));
        }
    }

    private static void apply(XSSFWorkbook workbook, Map<ExcelCellStyle, XSSFCellStyle> styles, Cell cell, Row row,
        ExcelCellStyle style) {
        if (style == null) {
            return;
        }
        cell.setCellStyle(styles.computeIfAbsent(style, s -> toPoi(workbook, s)));
        if (style.getHeight() != null) {
            row.setHeightInPoints(style.getHeight());
        }
    }

    private static XSSFCellStyle toPoi(XSSFWorkbook workbook, ExcelCellStyle style) {
        XSSFCellStyle poi = workbook.createCellStyle();
        ExcelFontStyle fontStyle = style.getFont();
        if (fontStyle != null) {
            XSSFFont font = workbook.createFont();
            if (fontStyle.getColor() != null) {
                font.setColor(new XSSFColor(fontStyle.getColor().toRgb(), null));
            }
            if (fontStyle.getBold() != null) {
                font.setBold(fontStyle.getBold());
            }
            if (fontStyle.getSize() != null) {
                font.setFontHeightInPoints(fontStyle.getSize().shortValue());
            }
            poi.setFont(font);
        }
        ExcelBorderStyle border = style.getBorder();
        if (border != null && border.getType() != null) {
            BorderStyle line = BorderStyle.valueOf(border.getType().name());
            poi.setBorderTop(line);
            poi.setBorderBottom(line);
            poi.setBorderLeft(line);
            poi.setBorderRight(line);
            if (border.getColor() != null) {
                XSSFColor color = new XSSFColor(border.getColor().toRgb(), null);
                poi.setTopBorderColor(color);
                poi.setBottomBorderColor(color);
                poi.setLeftBorderColor(color);
                poi.setRightBorderColor(color);
            }
        }
        if (style.getBgColor() != null) {
            poi.setFillForegroundColor(new XSSFColor(style.getBgColor().toRgb(), null));
            poi.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        }
        if (style.getHAlign() != null) {
            poi.setAlignment(HorizontalAlignment.valueOf(style.getHAlign().name()));
        }
        if (style.getVAlign() != null) {
            poi.setVerticalAlignment(VerticalAlignment.valueOf(style.getVAlign().name()));
        }
        return poi;
    }
}
