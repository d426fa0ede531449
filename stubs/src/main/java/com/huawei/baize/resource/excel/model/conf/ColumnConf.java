/*
 * Stand-in for the bean export library's column (com.huawei.baize.resource.excel.model.conf.ColumnConf): id (the bean
 * property read), header name, optional order (columns with an order come sorted by it), style class and format.
 */
package com.huawei.baize.resource.excel.model.conf;

import com.huawei.baize.resource.excel.model.style.ExcelColumnStyleProvider;

public final class ColumnConf {
    private final String id;

    private final String name;

    private final Integer order;

    private final Class<? extends ExcelColumnStyleProvider> columnStyleClass;

    private final FormatConf formatConf;

    private ColumnConf(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.order = builder.order;
        this.columnStyleClass = builder.columnStyleClass;
        this.formatConf = builder.formatConf;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public Class<? extends ExcelColumnStyleProvider> getColumnStyleClass() {
        return columnStyleClass;
    }

    public FormatConf getFormatConf() {
        return formatConf;
    }

    public static final class Builder {
        private String id;

        private String name;

        private Integer order;

        private Class<? extends ExcelColumnStyleProvider> columnStyleClass;

        private FormatConf formatConf;

        public Builder id(String value) {
            this.id = value;
            return this;
        }

        public Builder name(String value) {
            this.name = value;
            return this;
        }

        public Builder order(int value) {
            this.order = value;
            return this;
        }

        public Builder columnStyleClass(Class<? extends ExcelColumnStyleProvider> value) {
            this.columnStyleClass = value;
            return this;
        }

        public Builder formatConf(FormatConf value) {
            this.formatConf = value;
            return this;
        }

        /**
         * @throws IllegalArgumentException without an id
         */
        public ColumnConf build() {
            if (id == null || id.isEmpty()) {
                throw new IllegalArgumentException("column id is required");
            }
            return new ColumnConf(this);
        }
    }
}
