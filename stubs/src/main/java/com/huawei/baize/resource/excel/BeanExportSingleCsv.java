/*
 * Stand-in for the bean export library's CSV exporter (com.huawei.baize.resource.excel.BeanExportSingleCsv): one CSV
 * file, a header line of the column names, then one line per bean, written by Apache Commons CSV (RFC 4180: fields
 * holding a comma, quote or line break are quoted, quotes doubled; lines end with CRLF).
 */
package com.huawei.baize.resource.excel;

import com.huawei.baize.resource.excel.enums.FileCharset;
import com.huawei.baize.resource.excel.model.conf.BeanExportConf;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public final class BeanExportSingleCsv {
    private final BeanRows rows;

    private BeanExportSingleCsv(BeanExportConf conf) {
        this.rows = new BeanRows(conf);
    }

    public static BeanExportSingleCsv ofConf(BeanExportConf conf) {
        return new BeanExportSingleCsv(conf);
    }

    /** Writes the beans to the file (replacing it) in the encoding given. */
    public void exportBeans(Collection<?> beans, Path file, FileCharset charset) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        try (OutputStream out = Files.newOutputStream(file)) {
            if (charset.hasBom()) {
                out.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            }
            CSVPrinter printer = CSVFormat.RFC4180.print(new BufferedWriter(new OutputStreamWriter(out,
                charset.getCharset())));
            printer.printRecord(rows.headers());
            if (beans != null) {
                for (Object bean : beans) {
                    printer.printRecord(rows.values(bean));
                }
            }
            printer.flush();
        }
    }
}
