/*
 * Stand-in for the CBB SDK CSV reader (com.misara.cbb.sdk.csv.CSVReader): reads UTF-8 CSV records (a leading BOM
 * skipped) through Apache Commons CSV in RFC 4180 form: comma separators and double-quoted fields, where "" is a quote
 * and a quoted field may hold commas and line breaks; a blank line is a record of one empty field.
 */
package com.misara.cbb.sdk.csv;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.input.BOMInputStream;

public class CSVReader implements Closeable {
    private final CSVParser parser;

    private final Iterator<CSVRecord> records;

    private IOException error;

    public CSVReader(File file) throws IOException {
        parser = CSVFormat.RFC4180.parse(new InputStreamReader(BOMInputStream.builder().setFile(file).get(),
            StandardCharsets.UTF_8));
        records = parser.iterator();
    }

    /** True while another record follows (or a read error waits for readNextRecord). */
    public boolean hasNext() {
        if (error == null) {
            try {
                return records.hasNext();
            } catch (UncheckedIOException e) {
                error = e.getCause();
            }
        }
        return true;
    }

    /**
     * The next record's fields, or null at the end of the input.
     *
     * @throws IOException on a read error or a quoted field left open at the end of the input
     */
    public String[] readNextRecord() throws IOException {
        if (!hasNext()) {
            return null;
        }
        if (error != null) {
            throw error;
        }
        return records.next().values();
    }

    @Override
    public void close() throws IOException {
        parser.close();
    }
}
