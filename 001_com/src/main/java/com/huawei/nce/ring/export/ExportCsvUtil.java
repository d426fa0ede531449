/*
 * Builds the CSV column layouts for network-element, interface and link rows, writes a bean
 * collection to one CSV file, and bundles three such files into one zip. Callers first fetch a
 * column list, then pass it to beanExportConf with the bean class and beans for each file, and
 * finally hand the three file paths to generateZipFile. A CSV that failed to write is deleted when
 * possible, so the zip step then finds it missing and reports false. Paths are meant to sit under
 * getExportPath, which derives a shared export directory from the application's temp directory.
 * The class holds no state besides its logger and cannot be instantiated.
 */
package com.huawei.nce.ring.export;

import com.huawei.baize.resource.excel.BeanExportSingleCsv;
import com.huawei.baize.resource.excel.enums.FileCharset;
import com.huawei.baize.resource.excel.model.conf.BeanExportConf;
import com.huawei.baize.resource.excel.model.conf.ColumnConf;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * csv文件导出辅助类
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class ExportCsvUtil {
    /**
     * Shared by beanExportConf and generateZipFile for failure logging.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ExportCsvUtil.class);

    /**
     * Returns nine columns in file order: element name and IP, then the seven ring columns that
     * generateLinkColumnConfRelRing also lists, in the same order. Header text is fetched from
     * ResourceUtil on every call and not cached. Arrays.asList gives a fixed-size list, so adding
     * or removing columns throws UnsupportedOperationException; the result of columnConfLink, a
     * new ArrayList, has no such limit.
     */
    public static List<ColumnConf> columnConfNe() {
        /**
         * 构造要导出的表头信息
         * CSV表头内容
         */
        final List<ColumnConf> columnConf = Arrays.asList(
                ColumnConf.builder().id("neName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.neName")).build(),
                ColumnConf.builder().id("neIp")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.neIp")).build(),
                ColumnConf.builder().id("ringName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringName")).build(),
                ColumnConf.builder().id("aliasRingName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.aliasRingName")).build(),
                ColumnConf.builder().id("ringArea1")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea1")).build(),
                ColumnConf.builder().id("ringArea2")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea2")).build(),
                ColumnConf.builder().id("ringArea3")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea3")).build(),
                ColumnConf.builder().id("ringBandwidth")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringBandwidth")).build(),
                ColumnConf.builder().id("ringType")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringType")).build()
        );
        return columnConf;
    }

    /**
     * Eleven columns: interface name and IP first, then the same nine columns columnConfNe
     * returns, in the same order, so each interface row also carries its element and ring data.
     * The list is fixed-size, as in columnConfNe.
     */
    public static List<ColumnConf> columnConfIp() {
        /**
         * 构造要导出的表头信息
         * CSV表头内容
         */
        final List<ColumnConf> columnConf = Arrays.asList(
                ColumnConf.builder().id("interfaceName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.interfaceName")).build(),
                ColumnConf.builder().id("interfaceIp")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.interfaceIp")).build(),
                ColumnConf.builder().id("neName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.neName")).build(),
                ColumnConf.builder().id("neIp")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.neIp")).build(),
                ColumnConf.builder().id("ringName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringName")).build(),
                ColumnConf.builder().id("aliasRingName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.aliasRingName")).build(),
                ColumnConf.builder().id("ringArea1")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea1")).build(),
                ColumnConf.builder().id("ringArea2")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea2")).build(),
                ColumnConf.builder().id("ringArea3")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea3")).build(),
                ColumnConf.builder().id("ringBandwidth")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringBandwidth")).build(),
                ColumnConf.builder().id("ringType")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringType")).build()
        );
        return columnConf;
    }

    /**
     * Only the seven ring columns; columnConfLink appends them after the link columns.
     */
    public static List<ColumnConf> generateLinkColumnConfRelRing() {
        /**
         * 构造要导出的表头信息
         * CSV表头内容
         */
        final List<ColumnConf> columnConf = Arrays.asList(
                ColumnConf.builder().id("ringName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringName")).build(),
                ColumnConf.builder().id("aliasRingName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.aliasRingName")).build(),
                ColumnConf.builder().id("ringArea1")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea1")).build(),
                ColumnConf.builder().id("ringArea2")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea2")).build(),
                ColumnConf.builder().id("ringArea3")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringArea3")).build(),
                ColumnConf.builder().id("ringBandwidth")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringBandwidth")).build(),
                ColumnConf.builder().id("ringType")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.ringType")).build()
        );
        return columnConf;
    }

    /**
     * Ten link columns: name and type, then name and IP of the source element and source
     * interface, then the same four for the destination end.
     */
    public static List<ColumnConf> generateLinkColumnConf() {
        /**
         * 构造要导出的表头信息
         * CSV表头内容
         */
        final List<ColumnConf> columnConf = Arrays.asList(
                ColumnConf.builder().id("linkName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.linkName")).build(),
                ColumnConf.builder().id("linkType")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.linkType")).build(),
                ColumnConf.builder().id("srcNeName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcNeName")).build(),
                ColumnConf.builder().id("srcNeIp")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcNeIp")).build(),
                ColumnConf.builder().id("srcInterfaceName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcInterfaceName")).build(),
                ColumnConf.builder().id("srcInterfaceIp")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.srcInterfaceIp")).build(),
                ColumnConf.builder().id("dstNeName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstNeName")).build(),
                ColumnConf.builder().id("dstNeIp")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstNeIp")).build(),
                ColumnConf.builder().id("dstInterfaceName")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstInterfaceName")).build(),
                ColumnConf.builder().id("dstInterfaceIp")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.header.dstInterfaceIp")).build()
        );
        return columnConf;
    }

    /**
     * Joins the ten link columns and the seven ring columns into one new mutable list of
     * seventeen, link columns first, so each link row ends with its ring data. Changing the result
     * leaves the helper lists untouched.
     */
    public static List<ColumnConf> columnConfLink() {
        List<ColumnConf> columnConfOfLink = generateLinkColumnConf();
        List<ColumnConf> columnConfOfLinkRelRing = generateLinkColumnConfRelRing();
        List<ColumnConf> resultConf = new ArrayList<>();
        resultConf.addAll(columnConfOfLink);
        resultConf.addAll(columnConfOfLinkRelRing);
        return resultConf;
    }

    /**
     * Writes beans to fileName as UTF-8 CSV with a byte-order mark, one column per ColumnConf in
     * list order. A null beanClass throws NullPointerException through the Lombok check. An
     * IOException is logged and any partly written file is deleted, so the caller sees no
     * exception. In the CSV export flow, a file that is absent later makes generateZipFile return
     * false.
     */
    public static void beanExportConf(List<ColumnConf> columnConf, String fileName,
                                      @NonNull Class<?> beanClass, Collection<?> beans) {
        // The conf carries both the column layout and the bean class, and a fresh
        // BeanExportSingleCsv is built from it on each call, so nothing carries over between the
        // three CSV exports.
        final BeanExportConf conf = new BeanExportConf();
        conf.setColumns(columnConf);
        conf.setBeanClass(beanClass);

        final BeanExportSingleCsv service = BeanExportSingleCsv.ofConf(conf);
        try {
            Path csvFile = Paths.get(fileName);
            service.exportBeans(beans, csvFile, FileCharset.UTF_8_BOM);
        } catch (IOException e) {
            LOGGER.error("export csv file failed, fileName is: {}", fileName, e);
            // Deletion returns false when the file was never created or can't be removed; that is
            // only logged, and the method still returns normally.
            if (!new File(fileName).delete()) {
                LOGGER.warn("incomplete csv file not deleted, fileName is: {}", fileName);
            }
        }
    }

    /**
     * 获取导出文件所在目录
     *
     * @return 导出目录路径，以分隔符结尾
     */
    public static String getExportPath() {
        // The export directory is a sibling of the application's temp directory: the path is cut
        // just before the last occurrence of the app name, dropping that name and all after it.
        // With temp dir "/x/app1/tmp/app1/" the cut falls at the second "app1", leaving
        // "/x/app1/tmp/". If the name does not occur, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        String tmpAppPath = DefaultEnvUtil.getAppTmpDir();
        String appName = DefaultEnvUtil.getAppName();
        int index = tmpAppPath.lastIndexOf(appName);
        String tmpPath = tmpAppPath.substring(0, index);
        // For example, temp dir "/opt/tmp/app1/" with app name "app1" gives
        // "/opt/tmp/MisaraBasicWebsite/export/" where the separator is "/".
        return tmpPath + "MisaraBasicWebsite" + File.separator + "export" + File.separator;
    }

    /**
     * 压缩已导出的Csv文件
     *
     * @param fileNameOfNe 网元已导出csv文件名
     * @param fileNameOfIpInterface 接口已导出csv文件名
     * @param fileNameOfLink 链路已导出csv文件名
     * @param zipFile 压缩文件名
     * @return boolean 是否压缩成功
     */
    public static boolean generateZipFile(String fileNameOfNe, String fileNameOfIpInterface,
                                          String fileNameOfLink, String zipFile) {
        // All three inputs must exist before anything is written; if any is missing, no zip is
        // created and false is returned.
        File neCsvFile = new File(fileNameOfNe);
        File interfaceCsvFile = new File(fileNameOfIpInterface);
        File linkCsvFile = new File(fileNameOfLink);
        if (!neCsvFile.exists() || !interfaceCsvFile.exists() || !linkCsvFile.exists()) {
            LOGGER.warn("neCsv or interfaceCsv or linkCsv not exist");
            return false;
        }
        // Files.newOutputStream creates the zip or truncates an existing one. Try-with-resources
        // closes the zip stream before true is returned, which finishes the archive; each early
        // return of false also closes both streams.
        try (OutputStream outputStream = Files.newOutputStream(Paths.get(zipFile));
             ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(outputStream))) {
            File[] allCsv = {neCsvFile, interfaceCsvFile, linkCsvFile};
            for (File csv : allCsv) {
                // Entries use only the base file name, so the archive is flat, with entries in the
                // fixed order element, interface, link. Two inputs with the same base name make
                // putNextEntry throw a ZipException, caught by the outer catch, so the method
                // returns false.
                zipOutputStream.putNextEntry(new ZipEntry(csv.getName()));
                try (InputStream inputStream = Files.newInputStream(Paths.get(csv.getCanonicalPath()))) {
                    byte[] bytes = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at end of file; an empty
                    // CSV still gives an empty entry.
                    for (int len = inputStream.read(bytes); len > 0; len = inputStream.read(bytes)) {
                        zipOutputStream.write(bytes, 0, len);
                    }
                } catch (IOException e) {
                    // A read or write failure during the copy stops at once with false; no further
                    // entries are written.
                    LOGGER.error("export ring related resource zip file failed");
                    return false;
                }
            }
        } catch (IOException e) {
            LOGGER.error("export ring related resource zip file failed");
            return false;
        }
        return true;
    }
}
