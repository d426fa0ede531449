/*
 * Stand-in for the bean export library's value format (com.huawei.baize.resource.excel.model.conf.FormatConf): the text
 * written for a null value.
 */
package com.huawei.baize.resource.excel.model.conf;

public final class FormatConf {
    private final String nullAlias;

    private FormatConf(Builder builder) {
        this.nullAlias = builder.nullAlias;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getNullAlias() {
        return nullAlias;
    }

    public static final class Builder {
        private String nullAlias;

        public Builder nullAlias(String value) {
            this.nullAlias = value;
            return this;
        }

        public FormatConf build() {
            return new FormatConf(this);
        }
    }
}
