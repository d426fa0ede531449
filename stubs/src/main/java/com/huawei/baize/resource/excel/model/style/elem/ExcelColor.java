/*
 * Stand-in for the bean export library's colour (com.huawei.baize.resource.excel.model.style.elem.ExcelColor),
 * an RGB colour written "#rrggbb".
 */
package com.huawei.baize.resource.excel.model.style.elem;

public final class ExcelColor {
    private final int red;

    private final int green;

    private final int blue;

    private ExcelColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * The colour of a "#rrggbb" text.
     *
     * @throws IllegalArgumentException for another text
     */
    public static ExcelColor of(String hex) {
        if (hex == null || !hex.matches("#?[0-9a-fA-F]{6}")) {
            throw new IllegalArgumentException("bad colour " + hex);
        }
        int rgb = Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
        return new ExcelColor(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
    }

    /** The red, green and blue bytes. */
    public byte[] toRgb() {
        return new byte[] {(byte) red, (byte) green, (byte) blue};
    }
}
