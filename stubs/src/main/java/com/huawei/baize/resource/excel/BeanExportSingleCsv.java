/*
 * Stand-in for the bean export library's CSV exporter (com.huawei.baize.resource.excel.BeanExportSingleCsv): one CSV
 * file, a header line of the column names, then one line per bean. Fields holding a comma, quote or line break are
 * quoted, quotes doubled; lines end with CRLF.
 */
package com.huawei.baize.resource.excel;

import com.huawei.baize.resource.excel.enums.FileCharset;
import com.huawei.baize.resource.excel.model.conf.BeanExportConf;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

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
            Writer writer = new BufferedWriter(new OutputStreamWriter(out, charset.getCharset()));
            writeLine(writer, rows.headers());
            if (beans != null) {
                for (Object bean : beans) {
                    writeLine(writer, rows.values(bean));
                }
            }
            writer.flush();
        }
    }

    private static void writeLine(Writer writer, List<?> fields) throws IOException {
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                writer.write(',');
            }
            Object field = fields.get(i);
            writer.write(quote(field == null ? "" : String.valueOf(field)));
        }
        writer.write("\r\n");
    }

    private static String quote(String text) {
        if (text.indexOf(',') < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0 && text.indexOf('\r') < 0) {
            return text;
        }
        return '"' + text.replace("\"", "\"\"") + '"';
    }
}
