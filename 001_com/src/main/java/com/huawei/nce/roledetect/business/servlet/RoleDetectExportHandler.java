/*
 * Builds a zip download of every role detection record: a working folder under the app temp
 * directory gets one xlsx workbook, which is then zipped beside it. exporyData creates the
 * directories, exportFile picks the header labels by locale, queryAndGenerateData pages through
 * the DAO 5000 rows at a time and gathers all rows in memory, and exportExcel writes a header row
 * plus one row per record. Rows of AI-detected devices found in a bundled JSON failure list get an
 * extra localized hint cell. Database and I/O failures, and an empty result, surface as
 * ServiceException.
 */
package com.huawei.nce.roledetect.business.servlet;

import com.google.common.collect.Maps;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.analyzer.util.JsonUtils;
import com.huawei.nce.roledetect.business.model.AiDetectFailedResult;
import com.huawei.nce.roledetect.business.util.ExcelUtil;
import com.huawei.nce.roledetect.business.util.FileGenerateUtil;
import com.huawei.nce.roledetect.common.SpringBeanHelper;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.misara.cbb.common.util.SysEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.dao.DataAccessException;
import org.springframework.util.CollectionUtils;

public class RoleDetectExportHandler {
    private static final OssLog LOGGER = OssLogFactory.getLogger(RoleDetectExportHandler.class);
    /**
     * Subfolder of the app temp directory that holds each export's working folder and its zip.
     */
    private static final String ROLE_EXPORT_DIR = "RoleDetectFileTmpDir";
    private static final String ROLE_DETECT_EXPORTDATA = "RoleDetectExportData";
    private static final String ROLE_DETECT_EXPORT_HEADERS = "/export/roledetect_export.json";
    /**
     * Classpath JSON read into AiDetectFailedResult on every export; its map keys are a device
     * name followed directly by its IP.
     */
    private static final String AI_DETECT_FAILED_DEVICE_INFO = "/export/roledetect_failed_list.json";
    private static final String UNDER_LINE = "_";
    private static final String FILE_TYPE_XLSX = ".xlsx";
    /**
     * Page size passed to the DAO as maxEveryQueryNum; it also decides whether another page
     * remains.
     */
    private static final int MAX_EVERY_QUERY_NUM = 5000;
    private static final String FILE_TYPE_ZIP = ".zip";

    /**
     * <p>Method Desc:exportData</p >
     * @return the result of string
     * @throws ServiceException the result of service exception
     */
    public String exporyData() throws ServiceException {
        LOGGER.info("[RoleDetectExportHandler.Begin], begin to RoleIndentiftexportData");
        // After a run the layout is tmp/RoleDetectFileTmpDir/prefix/prefix_rows.xlsx plus
        // tmp/RoleDetectFileTmpDir/prefix.zip; only the zip path is returned for the servlet to
        // stream.
        String rootDir = DefaultEnvUtil.getAppTmpDir();
        String tempXlsFileZipDir = rootDir + File.separator + ROLE_EXPORT_DIR;
        File file = new File(tempXlsFileZipDir);
        // mkdirs also creates missing parents and an existing folder is reused; when creation
        // fails nothing is logged and execution continues.
        if (!file.exists()) {
            if (file.mkdirs()) {
                LOGGER.info("[RoleDeteceExportHandler.exportData] mkdir success");
            }
        }

        String fileName = FileGenerateUtil.generateFilenamePrefix(ROLE_DETECT_EXPORTDATA);
        String tempXlsFilesDir = exportFile(tempXlsFileZipDir, fileName);
        String zipTmpFile = tempXlsFileZipDir + File.separator + fileName + FILE_TYPE_ZIP;
        // Zips the whole per-export folder, so the archive holds the single workbook written into
        // it.
        FileGenerateUtil.zip(tempXlsFilesDir, zipTmpFile);
        return zipTmpFile;
    }

    /**
     * Creates the per-export folder with mkdir, which needs the parent made in exporyData, loads
     * the header labels and returns the folder path from the query step.
     */
    private String exportFile(String tempXlsFileZipDir, String fileName) throws ServiceException {
        String tempXlsFilesDir = tempXlsFileZipDir + File.separator + fileName;
        File file = new File(tempXlsFilesDir);
        if (!file.exists()) {
            if (file.mkdir()) {
                LOGGER.info("[RoleDetectExportHandler.exportFile] mkdir success");
            }
        }

        // English locales read the enFields array of the header JSON and all others, including a
        // null locale, read cnFields; the labels must follow the cell order built in getRowList.
        String fileAttr = isEnglish() ? "enFields" : "cnFields";
        List<String> headList = FileGenerateUtil.getHeadsFromResource(ROLE_DETECT_EXPORT_HEADERS, fileAttr);
        LOGGER.info("[RoleDetectExportHandler.exporyFile] headList size={}", headList.size());
        return queryAndGenerateData(tempXlsFilesDir, fileName, headList);
    }

    private String queryAndGenerateData(String tempXlsFilesDir, String fileName, List<String> headList) throws ServiceException {
        RoleDetectDao roleDetectDao = SpringBeanHelper.getBean(RoleDetectDao.class);
        // The count is taken once before paging and alone decides how many pages are fetched.
        int roleDetectDataCount = roleDetectDao.getRoleDetectDataCount();
        LOGGER.info("[RoleDetectExportHandler.queryAndGenerateData] ExportCount = {}", roleDetectDataCount);

        Map<String, Object> queryParam = Maps.newHashMap();
        int queryPageIndex = 0;
        boolean nextPageFlag = false;
        queryParam.put("queryPageIndex", queryPageIndex);
        queryParam.put("maxEveryQueryNum", MAX_EVERY_QUERY_NUM);
        List<RoleDetectEntity> readyToExport = new ArrayList<>(10);
        // The do-while always runs one query, even when the count is 0. Another page follows while
        // the count minus the rows covered so far is positive: with 12000 rows, page 0 leaves
        // 7000, page 1 leaves 2000, page 2 gives -3000, so three queries run.
        do{
            List<RoleDetectEntity> roleDetectEntities = queryRoleIndentifyData(queryParam);
            nextPageFlag = roleDetectDataCount - (queryPageIndex + 1) * MAX_EVERY_QUERY_NUM > 0;
            readyToExport.addAll(roleDetectEntities);
            roleDetectEntities.clear();
            queryPageIndex ++;
            // The DAO sees the new page index only through this shared map, so it must be stored
            // before the next query.
            queryParam.put("queryPageIndex", queryPageIndex);
        } while (nextPageFlag);

        // The workbook name carries the exported row count, for example prefix_12000.xlsx.
        String tmpFile = tempXlsFilesDir + File.separator
                + StringUtils.joinWith(UNDER_LINE, fileName, String.valueOf(readyToExport.size())) + FILE_TYPE_XLSX;
        exportExcel(readyToExport, headList, tmpFile);
        LOGGER.warn("[End], finish process export report, tempXlsFilesDir = {}", tempXlsFilesDir);
        return tempXlsFilesDir;
    }

    /**
     * Writes all rows to one sheet: row 0 holds the headers and record i goes to row i+1, one cell
     * per value from getRowList, all using the same cell style.
     */
    private void exportExcel(List<RoleDetectEntity> data, List<String> headList, String tmpFile) throws ServiceException {
        // An empty list aborts before any file is opened, so an export with no records fails
        // instead of producing a header-only file.
        if (CollectionUtils.isEmpty(data)) {
            LOGGER.error("RoleDetectEntity data is empty.");
            throw new ServiceException("data is empty.");
        }
        // Both the stream and the workbook close via try-with-resources; any IOException,
        // including a missing failure-list resource, becomes ServiceException.
        try (OutputStream fout = Files.newOutputStream(Paths.get(tmpFile))) {
            try (XSSFWorkbook wb = new XSSFWorkbook()) {
                XSSFSheet sheet = wb.createSheet();
                CellStyle cs = ExcelUtil.getCellStyle(wb);
                Row row = sheet.createRow(0);
                row.setRowStyle(cs);
                // set frist line head
                ExcelUtil.setFileHead(headList, row);

                Resource itemRes = new ClassPathResource(AI_DETECT_FAILED_DEVICE_INFO);
                AiDetectFailedResult aiDetectFailedResult;
                try (InputStream in = itemRes.getInputStream()) {
                    aiDetectFailedResult = JsonUtils.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                            AiDetectFailedResult.class);
                }
                // The failure map is read once per export and shared by every row.
                Map<String, RoleDetectEntity> failedEntitiesMap = aiDetectFailedResult.getDetectFailedEntities();
                for (int i = 0; i < data.size(); i++) {
                    List<Object> rowList = getRowList(data, i, failedEntitiesMap);
                    row = sheet.createRow(i + 1);
                    for (int j = 0; j < rowList.size(); j++) {
                        Cell rowCell = row.createCell(j);
                        ExcelUtil.validAndSetValue(cs, rowList, j, rowCell);
                    }
                }
                wb.write(fout);
            }
        } catch (IOException e) {
            LOGGER.error("HSSFWorkbook write is error.", e);
            throw new ServiceException("excel export failed");
        }
    }

    /**
     * Cells follow header order: name, IP, software version, type, role, detect type, and for
     * failed AI rows a trailing hint, so a row has six or seven values.
     */
    private List<Object> getRowList(List<RoleDetectEntity> data, int i, Map<String, RoleDetectEntity> failedEntities) {
        // put the entity in the list
        List<Object> rowList = new ArrayList<>();
        RoleDetectEntity entity = data.get(i);
        rowList.add(entity.getNeName());
        rowList.add(entity.getNeIp());
        rowList.add(entity.getSoftwareVersion());
        rowList.add(entity.getNeType());
        rowList.add(entity.getNeRole());
        appendDetectType(entity, rowList, failedEntities);
        return rowList;
    }

    /**
     * The manual flag wins over the detect type: a manually set entity is MANUAL even with the AI
     * type, and any type other than RoleDetectTypeAI, including null, is RULE.
     */
    private void appendDetectType(RoleDetectEntity entity, List<Object> rowList, Map<String, RoleDetectEntity> failedEntities) {
        if (entity.getIsManual()) {
            rowList.add("MANUAL");
        } else if (StringUtils.equals("RoleDetectTypeAI", entity.getDetectType())) {
            rowList.add("AI");
            appendAiDetectFailedFlag(entity, rowList, failedEntities);
        } else {
            rowList.add("RULE");
        }
    }

    private void appendAiDetectFailedFlag(RoleDetectEntity entity, List<Object> rowList, Map<String, RoleDetectEntity> failedEntities) {
        // The key is name and IP joined with no separator, so it must match the keys in the
        // failure-list JSON exactly.
        String key = entity.getNeName() + entity.getNeIp();
        if (failedEntities.containsKey(key) && !entity.getIsManual()) {
            // The hint language follows the same locale test as the headers, so it matches the
            // column labels.
            if (isEnglish()) {
                rowList.add("AI detect failed, please modify the role manually");
            } else {
                rowList.add("AI识别失败，请手动修改设备角色");
            }
        }
    }

    /**
     * Looks up the DAO bean on every call and turns Spring's DataAccessException into
     * ServiceException after logging the page parameters as JSON.
     */
    private List<RoleDetectEntity> queryRoleIndentifyData(Map<String, Object> queryParam) throws ServiceException {
        RoleDetectDao roleDetectDao = SpringBeanHelper.getBean(RoleDetectDao.class);
        try {
            List<RoleDetectEntity> roleDetectData = roleDetectDao.getRoleDetectData(queryParam);
            return roleDetectData;
        } catch (DataAccessException e) {
            LOGGER.error("queryRoleIndentifyData failed, param={}, ex:{}", JsonUtils.toJson(queryParam), e);
            throw new ServiceException("queryIssuesNeedExport failed.");
        }
    }

    /**
     * <p>Method Desc:isEnglish check it's english</p >
     *
     * @return the result of boolean
     */
    public static boolean isEnglish() {
        // True when the system locale's language code contains en; a null locale or an empty
        // language yields false, which selects the Chinese headers and hints.
        Locale locale = SysEnvironment.getLocale();
        if (locale != null && StringUtils.isNotEmpty(locale.getLanguage())) {
            return locale.getLanguage().contains(Locale.ENGLISH.getLanguage());
        }
        return false;
    }
}
