/*
 * Two export formats behind one interface, each taking element, interface and link rows and
 * returning the name of the produced file, or an empty string on failure. XLS writes one workbook
 * with three sheets through PoiWriter, and CSV writes three CSV files through ExportCsvUtil and
 * then zips them. Both use the directory from ExportCsvUtil.getExportPath(), stamp names with the
 * current time in milliseconds, and return the name without its directory.
 */
package com.huawei.nce.ring.export;

import com.huawei.baize.resource.excel.model.conf.ColumnConf;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 导出文件实现类
 */
public enum ExportFileImpl implements ExportFileInf {
    /**
     * 导出Excel
     */
    XLS {
        // Sheet order is fixed: elements, interfaces, links. The writer is created with the
        // element headers, so the first sheet only gets a name, while the next two are created
        // with their own headers. A null writer means getPoiWriter already logged an IOException,
        // and the method returns an empty string without writing.
        @Override
        public String exportFile(List<NeRelRingBean> nes, List<InterfaceRelRingBean> ifs, List<LinkRelRingBean> links) {
            long currentTime = System.currentTimeMillis();
            String xlsFile = ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.fileName")
                    + "_" + currentTime + ".xls";
            ExportFileOper export = new ExportFileOper();
            PoiWriter poiWriter = export.getPoiWriter(Constants.NE_HEADER, xlsFile);
            if (poiWriter == null) {
                return "";
            }
            poiWriter.setSheetName(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.neSheetName"));
            List<Map<String, Object>> neRows = ResourceEnum.valueOf("NE").getRowMap(nes, Constants.NE_HEADER);
            export.exportExcelIpran(poiWriter, neRows, Constants.NE_HEADER);
            poiWriter.createNewSheet(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.interfaceSheetName"), Constants.IF_HEADER);
            List<Map<String, Object>> ifRows = ResourceEnum.valueOf("INTERFACE").getRowMap(ifs, Constants.IF_HEADER);
            export.exportExcelIpran(poiWriter, ifRows, Constants.IF_HEADER);
            poiWriter.createNewSheet(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.linkSheetName"), Constants.LINK_HEADER);
            List<LinkRelRingBean> afterGroupLink = new ArrayList<>();
            // Links are regrouped so that links of one ring sit together. groupingBy builds a
            // HashMap, so ring groups follow its iteration order, not input order, while links
            // keep their input order inside a group. A link whose ring name is null makes
            // groupingBy throw NullPointerException.
            links.stream()
                    .collect(Collectors.groupingBy(LinkRelRingBean::getRingName))
                    .forEach((ringName, linkList) -> afterGroupLink.addAll(linkList));
            List<Map<String, Object>> linkRows = ResourceEnum.valueOf("LINK").getRowMap(afterGroupLink, Constants.LINK_HEADER);
            export.exportExcelIpran(poiWriter, linkRows, Constants.LINK_HEADER);
            poiWriter.export();
            return xlsFile;
        }
    },

    /**
     * 导出csv
     */
    CSV {
        // All four names share one timestamp, so the three CSVs and the zip of one export carry
        // the same suffix. Links are written in input order here, unlike the XLS sheet. If a CSV
        // write failed, beanExportConf removed that file, generateZipFile returns false and an
        // empty string comes back. This method deletes none of the CSVs.
        @Override
        public String exportFile(List<NeRelRingBean> nes, List<InterfaceRelRingBean> ifs, List<LinkRelRingBean> links) {
            long currentTime = System.currentTimeMillis();
            String neCsv = ExportCsvUtil.getExportPath()
                    + ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.fileName")
                    + "_" + ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.neSheetName")
                    + "_" + currentTime + ".csv";
            String ifCsv = ExportCsvUtil.getExportPath()
                    + ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.fileName")
                    + "_" + ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.interfaceSheetName")
                    + "_" + currentTime + ".csv";
            String linkCsv = ExportCsvUtil.getExportPath()
                    + ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.fileName")
                    + "_" + ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.linkSheetName")
                    + "_" + currentTime + ".csv";

            List<ColumnConf> columnConfOfNe = ExportCsvUtil.columnConfNe();
            List<ColumnConf> columnConfOfInterface = ExportCsvUtil.columnConfIp();
            List<ColumnConf> columnConfOfLink = ExportCsvUtil.columnConfLink();

            ExportCsvUtil.beanExportConf(columnConfOfNe, neCsv, NeRelRingBean.class, nes);
            ExportCsvUtil.beanExportConf(columnConfOfInterface, ifCsv, InterfaceRelRingBean.class, ifs);
            ExportCsvUtil.beanExportConf(columnConfOfLink, linkCsv, LinkRelRingBean.class, links);
            String zipFile = ExportCsvUtil.getExportPath()
                    + ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.fileName")
                    + "_" + currentTime + ".zip";

            if (ExportCsvUtil.generateZipFile(neCsv, ifCsv, linkCsv, zipFile)) {
                return ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.fileName")
                        + "_" + currentTime + ".zip";
            }
            return "";
        }
    },
}
