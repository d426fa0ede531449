/*
 * Stand-in for the bean export library's border style (com.huawei.baize.resource.excel.model.style.elem.ExcelBorderStyle),
 * the same line on all four sides.
 */
package com.huawei.baize.resource.excel.model.style.elem;

import com.huawei.baize.resource.excel.enums.ExcelBorderType;

public final class ExcelBorderStyle {
    private final ExcelColor color;

    private final ExcelBorderType type;

    private ExcelBorderStyle(Builder builder) {
        this.color = builder.color;
        this.type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ExcelColor getColor() {
        return color;
    }

    public ExcelBorderType getType() {
        return type;
    }

    public static final class Builder {
        private ExcelColor color;

        private ExcelBorderType type;

        public Builder color(ExcelColor value) {
            this.color = value;
            return this;
        }

        public Builder type(ExcelBorderType value) {
            this.type = value;
            return this;
        }

        public ExcelBorderStyle build() {
            return new ExcelBorderStyle(this);
        }
    }
}
