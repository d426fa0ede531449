/*
 * Imports role detection records from the first sheet of an Excel workbook. The entry point opens
 * the file. The header row is checked against Chinese and English column names loaded from a JSON
 * resource. Each later row is then checked against the records already stored through the DAO
 * before it is turned into an entity. Any row whose name and IP pair is not stored aborts the
 * whole import with an exception. Rows whose detect mode is not MANUAL are dropped without error,
 * so the returned list holds only manual rows.
 */
package com.huawei.nce.roledetect.business.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleDetectExcelImporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDetectExcelImporter.class);

    private static final String ROLEDETECT_EXPORT_HEADERS = "/export/roledetect_export.json";

    private static final int MAX_PAGESIZE = 500;
    /**
     * Zero-based column positions of a data row; they must agree with the order of the header
     * names checked on import.
     */
    private static final int NE_NAME_SHEET_INDEX = 0;
    private static final int NE_IP_SHEET_INDEX = 1;
    private static final int SOFTWARE_VERSION_SHEET_INDEX = 2;
    private static final int NE_TYPE_SHEET_INDEX = 3;
    private static final int ROLE_SHEET_INDEX = 4;
    private static final int DETECT_MODE_INDEX = 5;
    private static final DataFormatter DATA_FORMATTER = new DataFormatter();

    @Autowired
    private RoleDetectDao roleDetectDao;

    /**
     * 读取excel文件内容
     *
     * @param fileName excel文件全路径名
     * @return 读取的角色检测信息列表
     * @throws ServiceException 读取及解析excel失败
     */
    public List<RoleDetectEntity> readRuleInfoFromExcelFile(String fileName) throws ServiceException {
        // 输入的的是Excel文件的绝对路径
        File file = new File(fileName);
        // The workbook is closed by try-with-resources on both success and failure. Only
        // IOException is turned into a ServiceException here; other exceptions, including the
        // ServiceException raised while reading rows, pass through unchanged.
        try (Workbook wb = WorkbookFactory.create(file)) {
            // 获取第一个sheet
            Sheet firstSheet = wb.getSheetAt(0);
            return readRulesFromSheet(firstSheet);
        } catch (IOException e) {
            LOGGER.error("Can't read excel file, fileName: {}, reason: {}", fileName, e);
            throw new ServiceException("Can't read excel file");
        }
    }

    private List<RoleDetectEntity> readRulesFromSheet(Sheet firstSheet) throws ServiceException {
        // The POI row iterator yields only rows that exist in the sheet, so blank gaps are skipped
        // and the first existing row is treated as the header.
        Iterator<Row> rows = firstSheet.rowIterator();
        if (!rows.hasNext()) {
            // 空的sheet不能读取
            LOGGER.error("The excel file's first sheet is empty, cannot read any data.");
            throw new ServiceException("The excel file's first sheet is empty, cannot read any data.");
        }
        // 判断表头，从row0中读取字段
        checkAndSkipHeader(rows.next());
        return buildRules(rows);
    }

    private void checkAndSkipHeader(Row header) throws ServiceException {
        List<String> cnHeadList = FileGenerateUtil.getHeadsFromResource(ROLEDETECT_EXPORT_HEADERS, "cnFields");
        List<String> enHeadList = FileGenerateUtil.getHeadsFromResource(ROLEDETECT_EXPORT_HEADERS, "enFields");
        // getLastCellNum is one past the last cell index, or -1 when the row has no cells. A
        // header with cells in columns A to F gives 6, so both name lists must have exactly 6
        // entries.
        if (cnHeadList.size() != header.getLastCellNum() || enHeadList.size() != header.getLastCellNum()) {
            // 表头字段数与预期不符，无法导入
            LOGGER.error("The sheet has more columns than expected. Actual: {}, expect: cn: {}, en: {}",
                    header.getLastCellNum(), cnHeadList.size(), enHeadList.size());
            throw new ServiceException("The sheet has more columns than expected.");
        }
        for (int i = 0; i < cnHeadList.size(); i++) {
            String expectedCnHeader = cnHeadList.get(i);
            String expectedEnHeader = enHeadList.get(i);
            Cell cell = header.getCell(i);
            String cellStr = DATA_FORMATTER.formatCellValue(cell);
            // Each column may match either language, ignoring case, so a header mixing Chinese and
            // English names is accepted as long as each position is right. A missing header cell
            // formats as an empty string and fails.
            if (!expectedCnHeader.equalsIgnoreCase(cellStr) && !expectedEnHeader.equalsIgnoreCase(cellStr)) {
                LOGGER.error("The sheet has unknown column name: {}, expected: {} or {}", cellStr, expectedCnHeader,
                        expectedEnHeader);
                // 表头包含的字段未知
                throw new ServiceException("The sheet has unknown column.");
            }
        }
    }

    private List<RoleDetectEntity> buildRules(Iterator<Row> rows) throws ServiceException {
        List<RoleDetectEntity> results = new ArrayList<>(10);
        int index = 0;
        // Loads every stored record page by page; the offset of each next query is the number
        // loaded so far, and paging stops at the first page shorter than 500. For 1200 records the
        // pages are 500, 500 and 200; for exactly 1000 records a third, empty query ends the loop.
        List<RoleDetectEntity> list = roleDetectDao.queryAllByPageSize(MAX_PAGESIZE, index);
        List<RoleDetectEntity> dbLists = new ArrayList<>(list);
        while (list.size() == MAX_PAGESIZE) {
            list = roleDetectDao.queryAllByPageSize(MAX_PAGESIZE, dbLists.size());
            dbLists.addAll(list);
        }
        // Keys are the NE name directly followed by the IP with no separator, matching how the row
        // key is built from columns 0 and 1 below.
        List<String> dbStream = dbLists.stream().map(role -> role.getNeName() + role.getNeIp()).collect(
                Collectors.toList());
        while (rows.hasNext()) {
            Row row = rows.next();
            String key = readRowAtIndexAsString(row, 0) + readRowAtIndexAsString(row, 1);
            // A single unknown row fails the import with an exception, so no partial result is
            // returned.
            if (!dbStream.contains(key)) {
                LOGGER.error("unknown neIp + neName");
                throw new ServiceException("unknown neIp + neName");
            }
            // The key check runs for every row, but only rows accepted by buildRule are collected.
            Optional<RoleDetectEntity> roleDetectEntity = buildRule(row);
            if (roleDetectEntity.isPresent()) {
                results.add(roleDetectEntity.get());
            }
        }
        return results;
    }

    private Optional<RoleDetectEntity> buildRule(Row row) throws ServiceException {
        String detectMode = readRowAtIndexAsString(row, DETECT_MODE_INDEX);
        // The mode column is compared with MANUAL ignoring case; any other value, including an
        // empty cell, yields an empty Optional and the row is left out.
        if (!StringUtils.equalsIgnoreCase(detectMode, "MANUAL")) {
            return Optional.empty();
        }
        RoleDetectEntity roleDetectEntity = new RoleDetectEntity();
        roleDetectEntity.setNeName(readRowAtIndexAsString(row, NE_NAME_SHEET_INDEX));
        roleDetectEntity.setNeIp(readRowAtIndexAsString(row, NE_IP_SHEET_INDEX));
        roleDetectEntity.setSoftwareVersion(readRowAtIndexAsString(row, SOFTWARE_VERSION_SHEET_INDEX));
        roleDetectEntity.setNeType(readRowAtIndexAsString(row, NE_TYPE_SHEET_INDEX));
        roleDetectEntity.setNeRole(readRowAtIndexAsString(row, ROLE_SHEET_INDEX));
        return Optional.of(roleDetectEntity);
    }

    private String readRowAtIndexAsString(Row row, int index) {
        // DataFormatter renders the cell as its displayed text, so a numeric cell shown as 10
        // yields "10", and a missing (null) cell yields an empty string.
        return DATA_FORMATTER.formatCellValue(row.getCell(index));
    }
}
