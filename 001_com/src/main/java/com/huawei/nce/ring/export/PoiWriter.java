/*
 * Builds an .xls workbook in memory from rows of text cells and writes it to one file inside a
 * fixed directory. The constructor creates the first sheet and one text-format style, and every
 * cell written afterwards shares that style. setHeaders writes row 0 and addRow appends rows after
 * it. totalLine counts header and data rows across all sheets, and when it reaches a multiple of
 * 65535, addRow opens a new sheet and repeats the stored headers, so headers must be set before
 * that point. export comes last and writes the whole workbook at once.
 */
package com.huawei.nce.ring.export;

import com.misara.cbb.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoiWriter {

    private static final Logger LOGGER = LoggerFactory.getLogger(PoiWriter.class);

    /**
     * Rows per sheet, indexes 0 to 65534; totalLine divided by this gives the index of the sheet
     * that should be current.
     */
    private static final int MAX_LINE_PER_FILE = 65535; // sheet最大行号为65535
    private static final int COLUMN_WIDTH = 20;
    private static final int ROW_HEIGHT = 20;

    /**
     * Rows written across every sheet, header rows included; only createNewSheet resets it.
     */
    private int totalLine;
    /**
     * Overflow sheets added since the last reset; addNewSheet compares it with totalLine /
     * MAX_LINE_PER_FILE.
     */
    private int totalSheet;

    private final String originName; // 文件的原始文件名

    private final String fileDirPath; // 文件储存的目录路径

    private String sheetBasicName = "sheet";

    private final HSSFWorkbook workbook;

    private final HSSFCellStyle cellStyle;

    private HSSFSheet sheet;

    private List<String> headList;

    public PoiWriter(String originName, File fileDir) throws IOException {
        Validate.notEmpty(originName);
        Validate.notNull(fileDir);

        if (!fileDir.exists() && !fileDir.mkdirs()) {
            LOGGER.error("Not a vaild file directory: {}", fileDir.getPath());
        }

        // NFKC folds compatibility forms, such as full-width dots, into plain characters before
        // the ".." check; this failure and the one above are only logged, and construction goes
        // on.
        String normalizerOriginName = Normalizer.normalize(originName, Normalizer.Form.NFKC);
        if (normalizerOriginName.contains("..")) {
            LOGGER.error("Not a vaild file name: {}", normalizerOriginName);
        }
        this.originName = normalizerOriginName; // 文件的原始文件名

        // The canonical form resolves relative parts and links, so isInFileDir compares two
        // canonical paths.
        this.fileDirPath = fileDir.getCanonicalPath();

        this.workbook = new HSSFWorkbook();

        sheet = workbook.createSheet(sheetBasicName);
        sheet.setDefaultColumnWidth(COLUMN_WIDTH); // 设置列宽
        sheet.setDefaultRowHeightInPoints(ROW_HEIGHT); // 设置行高

        HSSFDataFormat format = workbook.createDataFormat();
        this.cellStyle = workbook.createCellStyle();
        cellStyle.setDataFormat(format.getFormat("@")); // 设置单元格格式，避免纯数字导出后成为科学计数格式
    }

    /**
     * Keeps the list for the headers of later overflow sheets; counting this row makes the next
     * addRow land on row 1.
     */
    public void setHeaders(List<String> headColumn) {
        this.headList = headColumn;
        HSSFRow row = sheet.createRow(0);
        int columnNum = headList.size();
        for (int i = 0; i < columnNum; i++) {
            HSSFCell cellRowName = row.createCell(i);
            cellRowName.setCellStyle(cellStyle);
            HSSFRichTextString text = new HSSFRichTextString(headList.get(i));
            cellRowName.setCellValue(text);
        }
        totalLine++;
    }

    /**
     * Null values become empty cells, and other values use toString. Trace: after headers,
     * totalLine is 1, so the first row lands at 1 % 65535 = 1; at totalLine 65535 a new sheet gets
     * headers (totalLine becomes 65536), and the row lands at 65536 % 65535 = 1 again.
     */
    public void addRow(List<Object> dataList) {
        addNewSheet();

        int rowid = totalLine++ % MAX_LINE_PER_FILE;
        HSSFRow row = sheet.createRow(rowid);

        for (int i = 0; i < dataList.size(); i++) {
            HSSFCell cellRowName = row.createCell(i);
            cellRowName.setCellStyle(cellStyle);

            HSSFRichTextString text =
                    new HSSFRichTextString((dataList.get(i) == null) ? "" : dataList.get(i).toString());
            cellRowName.setCellValue(text);
        }
    }

    /**
     * Runs before each data row; new sheets are named with the base name plus the counter, such as
     * sheet1 and sheet2.
     */
    private void addNewSheet() {
        int fileNum = totalLine / MAX_LINE_PER_FILE;

        if (fileNum != totalSheet) {
            totalSheet++;

            sheet = workbook.createSheet(sheetBasicName + totalSheet);
            sheet.setDefaultColumnWidth(COLUMN_WIDTH); // 设置列宽
            sheet.setDefaultRowHeightInPoints(ROW_HEIGHT); // 设置行高

            setHeaders(headList);
        }
    }

    public void export() {
        File file = new File(fileDirPath + "/" + originName);
        try {
            // Rejects targets that resolve outside the directory or to the directory itself; if
            // the path cannot be resolved, nothing is written either.
            if (!isInFileDir(file)) {
                LOGGER.error("Not a vaild file name: {}", originName);
                return;
            }
        } catch (IOException e) {
            LOGGER.error("Exception when export xls file.");
            return;
        }
        // The second argument opens the stream in overwrite mode.
        try (FileOutputStream fOut = FileUtils.openOutputStream(file, false)) {
            // A permission failure is only logged, and the workbook is still written.
            if (!FileUtil.setOwnerPermissionToFile(file)) {
                LOGGER.error("File permission set failed.");
            }
            workbook.write(fOut);
        } catch (IOException e) {
            LOGGER.error("Exception when export xls file.");
            throw new UncheckedIOException("Exception when export xls file.", e);
        }
    }

    private boolean isInFileDir(File file) throws IOException {
        File dir = new File(fileDirPath);
        File canonicalFile = file.getCanonicalFile();
        // Path.startsWith compares whole name elements, so a sibling such as dir2 does not match
        // dir.
        return canonicalFile.toPath().startsWith(dir.toPath()) && !canonicalFile.equals(dir);
    }

    /**
     * Affects only the names of overflow sheets created later.
     */
    public void setsheetBasicName(String sheetName) {
        this.sheetBasicName = sheetName;
    }

    /**
     * Renames only the sheet at index 0, and makes that name the base for later overflow sheets.
     */
    public void setSheetName(String sheetName) {
        workbook.setSheetName(0, sheetName);
        setsheetBasicName(sheetName);
    }

    /**
     * 新建sheet
     * 
     * @param sheetName sheet名称
     * @param sheetHeader sheet表头
     */
    public void createNewSheet(String sheetName, List<String> sheetHeader) {
        // The new sheet starts at row 0, and overflow numbering under the new name restarts at 1.
        this.totalSheet = 0;
        this.totalLine = 0;

        sheetBasicName = sheetName;
        sheet = workbook.createSheet(sheetName);

        sheet.setDefaultColumnWidth(COLUMN_WIDTH); // 设置列宽
        sheet.setDefaultRowHeightInPoints(ROW_HEIGHT); // 设置行高

        // With no headers, row 0 stays free, and the first data row takes index 0.
        if (!CollectionUtils.isEmpty(sheetHeader)) {
            setHeaders(sheetHeader);
        }
    }

    @Override
    public String toString() {
        // The count includes header rows of every sheet since the last createNewSheet.
        return "fileDirPath = " + fileDirPath + ", row count = " + totalLine;
    }
}
