/*
 * Stand-in for the CBB file type checker (com.misara.cbb.common.util.FileTypeUtil): tells a file type by the magic
 * bytes at the start of the stream. The bytes read are consumed.
 */
package com.misara.cbb.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FileTypeUtil {
    private static final Map<String, byte[][]> MAGIC = new HashMap<>();

    static {
        // local file header, empty archive, spanned archive
        MAGIC.put("zip", new byte[][] {{0x50, 0x4B, 0x03, 0x04}, {0x50, 0x4B, 0x05, 0x06}, {0x50, 0x4B, 0x07, 0x08}});
        MAGIC.put("xlsx", MAGIC.get("zip"));
        MAGIC.put("gz", new byte[][] {{0x1F, (byte) 0x8B}});
        MAGIC.put("xls", new byte[][] {{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A,
            (byte) 0xE1}});
    }

    private FileTypeUtil() {
    }

    /**
     * True when the stream starts with the magic bytes of the type ("zip", "xlsx", "xls", "gz"); false for an
     * unknown type, a short stream or a read error.
     */
    public static boolean checkFileType(InputStream stream, String type) {
        if (stream == null || type == null) {
            return false;
        }
        byte[][] candidates = MAGIC.get(type.toLowerCase(Locale.ROOT));
        if (candidates == null) {
            return false;
        }
        int longest = 0;
        for (byte[] magic : candidates) {
            longest = Math.max(longest, magic.length);
        }
        byte[] head = new byte[longest];
        int read;
        try {
            read = stream.readNBytes(head, 0, longest);
        } catch (IOException e) {
            return false;
        }
        for (byte[] magic : candidates) {
            if (read >= magic.length && startsWith(head, magic)) {
                return true;
            }
        }
        return false;
    }

    private static boolean startsWith(byte[] head, byte[] magic) {
        for (int i = 0; i < magic.length; i++) {
            if (head[i] != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
