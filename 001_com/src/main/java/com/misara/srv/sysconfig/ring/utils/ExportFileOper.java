package com.misara.srv.sysconfig.ring.utils;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.util.SysEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 导出Excel文件的操作类
 */ 
public class ExportFileOper {

    /**
     * 导出的路径名，因为只有varPath可以被获取到，
     * varPath中含有应用名，需要从varPath中截取出utraffic所在的文件夹路径
     * utraffic文件夹的绝对路径就是该导出文件的根路径。
     * @return String
     */
    public String getFilePath() {
        String varPath = SysEnvironment.getVarPath();
        String appName = DefaultEnvUtil.getAppName();
        // The path is cut at the last place the app name appears. For example, "/opt/a/app/var/"
        // with "app" gives "/opt/a/" + "MisaraReportWebsite/var/puer_data/report/".
        int index = varPath.lastIndexOf(appName);

        return varPath.substring(0, index) + "MisaraReportWebsite" + File.separator + "var" + File.separator
            + "puer_data" + File.separator + "report" + File.separator;
    }

    /**
     * 
     * @param header 这是表头，该表头的数据需要与数据的key相对应
     * @param fileName 导出文件名
     * @return PoiWriter
     */
    public PoiWriter getPoiWriter(List<String> header, String fileName) {
        try {
            PoiWriter poiWriter = new PoiWriter(fileName, new File(this.getFilePath()));
            poiWriter.setHeaders(header);
            return poiWriter;
        } catch (IOException e) {
            // Returns null when the writer cannot be created; callers must check for it.
            return null;
        }
    }

    public void exportExcel(PoiWriter poiWriter, List<Map<String, Object>> hisDataMap, List<String> header) {
        for (int i = 0; i < hisDataMap.size(); i++) {
            Map<String, Object> rowmap = hisDataMap.get(i);
            List<Object> rowlist = new ArrayList<>();
            // Cells follow header order. A header with no matching key is written as "--".
            for (String head : header) {
                if (!rowmap.containsKey(head)) {
                    rowlist.add("--");
                }
                for (Map.Entry<String, Object> entry : rowmap.entrySet()) {
                    String key = entry.getKey();
                    Object obj = entry.getValue();
                    // Null, empty text and the literal text \0 are written as "--".
                    if(null == obj || "".equals(String.valueOf(obj)) || "\\0".equals(String.valueOf(obj))){
                        obj = "--";
                    }
                    if (key.equals(head)) {
                        rowlist.add(obj);
                    }
                }
            }
            poiWriter.addRow(rowlist);
        }
    }
}
