/*
 * Stand-in for the bean export library's cell style (com.huawei.baize.resource.excel.model.style.elem.ExcelCellStyle):
 * font, border, background, alignment, column width (characters) and row height (points). Unset members keep the
 * workbook's default.
 */
package com.huawei.baize.resource.excel.model.style.elem;

import com.huawei.baize.resource.excel.enums.ExcelHAlignment;
import com.huawei.baize.resource.excel.enums.ExcelVAlignment;

public final class ExcelCellStyle {
    private final ExcelFontStyle font;

    private final ExcelBorderStyle border;

    private final ExcelColor bgColor;

    private final ExcelHAlignment hAlign;

    private final ExcelVAlignment vAlign;

    private final Integer width;

    private final Integer height;

    private ExcelCellStyle(Builder builder) {
        this.font = builder.font;
        this.border = builder.border;
        this.bgColor = builder.bgColor;
        this.hAlign = builder.hAlign;
        this.vAlign = builder.vAlign;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ExcelFontStyle getFont() {
        return font;
    }

    public ExcelBorderStyle getBorder() {
        return border;
    }

    public ExcelColor getBgColor() {
        return bgColor;
    }

    public ExcelHAlignment getHAlign() {
        return hAlign;
    }

    public ExcelVAlignment getVAlign() {
        return vAlign;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public static final class Builder {
        private ExcelFontStyle font;

        private ExcelBorderStyle border;

        private ExcelColor bgColor;

        private ExcelHAlignment hAlign;

        private ExcelVAlignment vAlign;

        private Integer width;

        private Integer height;

        public Builder font(ExcelFontStyle value) {
            this.font = value;
            return this;
        }

        public Builder border(ExcelBorderStyle value) {
            this.border = value;
            return this;
        }

        public Builder bgColor(ExcelColor value) {
            this.bgColor = value;
            return this;
        }

        public Builder hAlign(ExcelHAlignment value) {
            this.hAlign = value;
            return this;
        }

        public Builder vAlign(ExcelVAlignment value) {
            this.vAlign = value;
            return this;
        }

        public Builder width(int value) {
            this.width = value;
            return this;
        }

        public Builder height(int value) {
            this.height = value;
            return this;
        }

        public ExcelCellStyle build() {
            return new ExcelCellStyle(this);
        }
    }
}
