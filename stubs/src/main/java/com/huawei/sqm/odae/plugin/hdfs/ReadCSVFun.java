/*
 * Stand-in for the analytics plug-in support library (com.huawei.sqm.odae.plugin.hdfs): turns a CSV stream (UTF-8, comma separated, double quotes
 * around fields that hold commas or quotes) into a value, one row at a time, read through Apache Commons CSV. Only
 * the members the project's plug-ins use.
 */
package com.huawei.sqm.odae.plugin.hdfs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public final class ReadCSVFun {
    private ReadCSVFun() {
    }

    /**
     * @param inputStream the CSV content (not closed here)
     * @param supplier makes the value that collects the rows
     * @param rowConsumer adds one row (its columns) to the value; blank lines are skipped
     * @return the value
     */
    public static <T> T read(InputStream inputStream, Supplier<T> supplier, BiConsumer<T, String[]> rowConsumer) {
        T result = supplier.get();
        try {
            for (CSVRecord row : CSVFormat.DEFAULT.parse(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                rowConsumer.accept(result, row.values());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }
}
