/*
 * Stand-in for the bean export library's file encodings (com.huawei.baize.resource.excel.enums.FileCharset).
 * UTF_8_BOM writes UTF-8 after a byte-order mark.
 */
package com.huawei.baize.resource.excel.enums;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public enum FileCharset {
    UTF_8(StandardCharsets.UTF_8, false),
    UTF_8_BOM(StandardCharsets.UTF_8, true);

    private final Charset charset;

    private final boolean bom;

    FileCharset(Charset charset, boolean bom) {
        this.charset = charset;
        this.bom = bom;
    }

    public Charset getCharset() {
        return charset;
    }

    public boolean hasBom() {
        return bom;
    }
}
