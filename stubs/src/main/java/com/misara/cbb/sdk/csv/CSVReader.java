/*
 * Stand-in for the CBB SDK CSV reader (com.misara.cbb.sdk.csv.CSVReader): reads UTF-8 CSV records (a leading BOM
 * skipped) with comma separators and double-quoted fields, where "" is a quote and a quoted field may hold commas and
 * line breaks.
 */
package com.misara.cbb.sdk.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CSVReader implements Closeable {
    private static final char SEPARATOR = ',';

    private static final char QUOTE = '"';

    private final Reader reader;

    private int next;

    public CSVReader(File file) throws IOException {
        this(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8));
    }

    public CSVReader(Reader reader) throws IOException {
        this.reader = reader instanceof BufferedReader ? reader : new BufferedReader(reader);
        next = this.reader.read();
        if (next == '\uFEFF') {
            next = this.reader.read();
        }
    }

    /** True while another record follows. */
    public boolean hasNext() {
        return next != -1;
    }

    /**
     * The next record's fields, or null at the end of the input.
     *
     * @throws IOException on a read error or a quoted field left open at the end of the input
     */
    public String[] readNextRecord() throws IOException {
        if (next == -1) {
            return null;
        }
        List<String> fields = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean wasQuoted = false;
        while (true) {
            int c = next;
            if (c == -1) {
                if (quoted) {
                    throw new IOException("unterminated quoted field");
                }
                fields.add(field.toString());
                break;
            }
            next = reader.read();
            if (quoted) {
                if (c == QUOTE) {
                    if (next == QUOTE) {
                        field.append(QUOTE);
                        next = reader.read();
                    } else {
                        quoted = false;
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == QUOTE && field.length() == 0 && !wasQuoted) {
                quoted = true;
                wasQuoted = true;
            } else if (c == SEPARATOR) {
                fields.add(field.toString());
                field.setLength(0);
                wasQuoted = false;
            } else if (c == '\r' || c == '\n') {
                if (c == '\r' && next == '\n') {
                    next = reader.read();
                }
                fields.add(field.toString());
                break;
            } else {
                field.append((char) c);
            }
        }
        return fields.toArray(new String[0]);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
