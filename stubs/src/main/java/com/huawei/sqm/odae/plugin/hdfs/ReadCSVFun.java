/*
 * Stand-in for the analytics plug-in support library (com.huawei.sqm.odae.plugin.hdfs): turns a CSV stream (UTF-8, comma separated, double quotes
 * around fields that hold commas or quotes) into a value, one row at a time. Only the members the project's
 * plug-ins use.
 */
package com.huawei.sqm.odae.plugin.hdfs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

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
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    rowConsumer.accept(result, split(line));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    static String[] split(String line) {
        List<String> columns = new ArrayList<>();
        StringBuilder column = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    column.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    column.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',') {
                columns.add(column.toString());
                column.setLength(0);
            } else {
                column.append(c);
            }
        }
        columns.add(column.toString());
        return columns.toArray(new String[0]);
    }
}
