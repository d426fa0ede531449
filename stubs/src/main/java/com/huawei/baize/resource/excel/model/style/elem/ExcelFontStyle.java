/*
 * Stand-in for the bean export library's font style (com.huawei.baize.resource.excel.model.style.elem.ExcelFontStyle).
 * Unset members keep the workbook's default.
 */
package com.huawei.baize.resource.excel.model.style.elem;

public final class ExcelFontStyle {
    private final ExcelColor color;

    private final Boolean bold;

    private final Integer size;

    private ExcelFontStyle(Builder builder) {
        this.color = builder.color;
        this.bold = builder.bold;
        this.size = builder.size;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ExcelColor getColor() {
        return color;
    }

    public Boolean getBold() {
        return bold;
    }

    /** Height in points. */
    public Integer getSize() {
        return size;
    }

    public static final class Builder {
        private ExcelColor color;

        private Boolean bold;

        private Integer size;

        public Builder color(ExcelColor value) {
            this.color = value;
            return this;
        }

        public Builder bold(boolean value) {
            this.bold = value;
            return this;
        }

        public Builder size(int value) {
            this.size = value;
            return this;
        }

        public ExcelFontStyle build() {
            return new ExcelFontStyle(this);
        }
    }
}
