/*
 * Helpers for the XLS export: one creates a PoiWriter in the export directory with a header row,
 * and the other turns row maps into cell lists in header order and hands them to that writer.
 */
package com.huawei.nce.ring.export;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 导出文件通用操作
 */
public class ExportFileOper {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ExportFileOper.class);

    /**
     * 获取poiWriter
     * @param headers 表头
     * @param fileName 文件名
     * @return PoiWriter
     */
    public PoiWriter getPoiWriter(List<String> headers, String fileName) {
        // Returns null instead of throwing when the writer can't be created, so callers must check
        // for null, as the XLS export does.
        PoiWriter poiWriter = null;
        try {
            poiWriter = new PoiWriter(fileName, new File(ExportCsvUtil.getExportPath()));
            poiWriter.setHeaders(headers);
        } catch (IOException e) {
            LOGGER.error("exception while get poiWriter");
        }
        return poiWriter;
    }

    /**
     * excel数据导出
     * @param poiWriter poiWriter
     * @param hisDataMap hisDataMap
     * @param headers headers
     */
    public void exportExcelIpran(PoiWriter poiWriter, List<Map<String, Object>> hisDataMap, List<String> headers) {
        for (Map<String, Object> rowMap : hisDataMap) {
            List<Object> rowList = new ArrayList<>();
            // Cells follow the order of headers, not of the map. A header with no matching key is
            // written as "--".
            for (String header : headers) {
                if (!rowMap.containsKey(header)) {
                    rowList.add("--");
                }
                // Map keys are unique, so each header adds exactly one cell and every row has as
                // many cells as there are headers.
                for (Map.Entry<String, Object> entry : rowMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Runs for every entry, matching or not: null, an empty string, the text
                    // "null" and the two-character text of a backslash then zero all become "--".
                    // A value of "null", for example, shows as "--".
                    if (value == null || "".equals(String.valueOf(value))
                            || "null".equals(String.valueOf(value)) || "\\0".equals(String.valueOf(value))) {
                        value = "--";
                    }
                    if (key.equals(header)) {
                        rowList.add(value);
                    }
                }
            }
            poiWriter.addRow(rowList);
        }
    }
}
