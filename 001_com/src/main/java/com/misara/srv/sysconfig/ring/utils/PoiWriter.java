package com.misara.srv.sysconfig.ring.utils;

import com.misara.cbb.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * POI format Excel writer. all data is written to an Excel file with multiple sheets, which is stored into the file
 * directory passed by the parameter.
 */
public class PoiWriter {
    private static final Logger LOGGER = LoggerFactory.getLogger(PoiWriter.class);
    /**
     * An HSSF (.xls) sheet holds at most 65536 rows. Each sheet here gets its header plus up to
     * 65534 data rows.
     */
    private static final int MAX_LINE_PER_FILE = 65535;


    private final List<File> files;
    private final String originName;
    private final String fileDirPath;
    private String sheetBasicName = "sheet";

    private int totalLine;
    private int totalSheet;

    private final HSSFWorkbook workbook;
    private HSSFSheet sheet;

    private List<String> headList;

    /**
     * Please make sure you have privilege to access the file directory.
     *
     * @param originFileName Excel文件名称
     * @param fileDir 文件路径
     * @throws IOException 对象创建异常
     */
    public PoiWriter(String originFileName, File fileDir) throws IOException {
        Validate.notEmpty(originFileName);
        Validate.notNull(fileDir);

        // A directory that cannot be created is only logged; the error comes out later, when
        // export writes the file.
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("Not a vaild file directory: " + fileDir.getPath());
            }
        }

        // NFKC turns compatibility forms, such as full-width dots, into plain "." before the ".."
        // check.
        String fileName = Normalizer.normalize(originFileName, Normalizer.Form.NFKC);
        if (fileName.contains("..")) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("Not a vaild file name: " + fileName);
            }
            throw new IOException("Not a vaild file name.");
        }

        this.originName = fileName;
        this.fileDirPath = fileDir.getCanonicalPath();

        files = new ArrayList<>();
        workbook = new HSSFWorkbook();
        sheet = workbook.createSheet(sheetBasicName + "0");
        //全局设置单元格宽度
        sheet.setDefaultColumnWidth(20);
        //全局设置单元格高度
        sheet.setDefaultRowHeightInPoints(20);
    }

    /**
     * Set the headers and keep it fixed to the first row.
     *
     * @param headerList header collection, its size need not equal to the data size
     */
    public void setHeaders(List<String> headerList) {
        // headList is kept so that each overflow sheet repeats the header. The header row counts
        // in totalLine.
        headList = headerList;
        //在索引0的位置创建行标题 excel表头是从0开始的
        HSSFRow row = sheet.createRow(0);
        int columnNum = headerList.size();
        for (int i = 0; i < columnNum; i++) {
            //在行中添加标题列  表头数据列
            HSSFCell cellRowName = row.createCell(i);
            //设置为string类型
            cellRowName.setCellType(CellType.STRING);
            //value中数据
            HSSFRichTextString text = new HSSFRichTextString(headerList.get(i));
            cellRowName.setCellValue(text);
        }
        totalLine++;
    }

    /**
     * @param dataList 一行上的数据
     */
    public void addRow(List<Object> dataList) {
        addNewSheet();
        // totalLine runs across all sheets, and the row index is taken modulo. For example,
        // totalLine 65535 starts sheet1; its header moves totalLine to 65536, so the row goes to
        // 65536 % 65535 = 1.
        int rowid = (totalLine++) % MAX_LINE_PER_FILE;
        HSSFRow row = sheet.createRow(rowid);

        for (int i = 0; i < dataList.size(); i++) {
            //在行中添加数据列
            HSSFCell cellRowName = row.createCell(i);
            //设置为string类型
            cellRowName.setCellType(CellType.STRING);
            //value中数据
            HSSFRichTextString text = new HSSFRichTextString(dataList.get(i) == null ? ""
                : dataList.get(i).toString());
            cellRowName.setCellValue(text);
        }
    }

    /**
     * 从第一页开始，每一页65535行，直到超过这个sheet的页数，换成其他页
     */
    private void addNewSheet() {
        // A new sheet starts each time totalLine reaches another multiple of 65535. setHeaders
        // must have been called before this, because headList is reused here.
        if ((totalLine / MAX_LINE_PER_FILE) != totalSheet) {
            totalSheet++;
            sheet = workbook.createSheet(sheetBasicName + totalSheet);
            //全局设置单元格宽度
            sheet.setDefaultColumnWidth(20);
            //全局设置单元格高度
            sheet.setDefaultRowHeightInPoints(20);
            setHeaders(headList);
        }
    }

    public void export() {
        File file = null;
        FileOutputStream fout = null;
        try {
            // ".xls" is added here, so originName should not include the extension.
            file = new File(fileDirPath + File.separator + originName + ".xls");
            //设置文件权限
            if (!FileUtil.setOwnerPermissionToFile(file)) {
                LOGGER.error("File permission set failed.");
            }
            // The stream is opened without append, so an existing file of the same name is
            // replaced by the workbook.
            fout = FileUtils.openOutputStream(file, false);
            workbook.write(fout);
        } catch (IOException e) {
            LOGGER.error("Exception when create writer.");
            throw new UncheckedIOException("Exception when create writer.", e);
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                LOGGER.error("Close outputstream error.");
            }
        }
        files.add(file);
    }

    public void setSheetBasicName(String sheetBasicName) {
        this.sheetBasicName = sheetBasicName;
    }

    /**
     * Only the first sheet is renamed. Later overflow sheets get the new prefix plus their
     * counter.
     */
    public void setSheetName(String sheetPrefixName) {
        workbook.setSheetName(0, sheetPrefixName + "0");
        setSheetBasicName(sheetPrefixName);
    }

    /**
     * totalLine and totalSheet are reset, so the new sheet starts at row 0 and its overflow sheets
     * count from 1. A name that is already used makes POI throw.
     */
    public void createNewSheet(String sheetPrefixName, List<String> sheetHeader) {
        // 创建Excel的工作sheet,对应到一个excel文档的tab
        this.sheetBasicName = sheetPrefixName;
        this.sheet = this.workbook.createSheet(this.sheetBasicName + "0");
        this.totalLine = 0;
        this.totalSheet = 0;
        //全局设置单元格宽度
        sheet.setDefaultColumnWidth(20);
        //全局设置单元格高度
        sheet.setDefaultRowHeightInPoints(20);
        if (!CollectionUtils.isEmpty(sheetHeader)) {
            // The given header replaces headList, so later overflow sheets repeat it.
            setHeaders(sheetHeader);
        }
    }

    @Override
    public String toString() {
        return "fileDirPath = " + fileDirPath + ", row count = " + totalLine;
    }
}
