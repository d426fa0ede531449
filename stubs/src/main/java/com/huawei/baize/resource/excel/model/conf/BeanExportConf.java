/*
 * Stand-in for the bean export library's export settings (com.huawei.baize.resource.excel.model.conf.BeanExportConf):
 * the bean class, its columns and the format used where a column has none.
 */
package com.huawei.baize.resource.excel.model.conf;

import java.util.ArrayList;
import java.util.List;

public class BeanExportConf {
    private Class<?> beanClass;

    private List<ColumnConf> columns = new ArrayList<>();

    private FormatConf formatConf;

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public void setBeanClass(Class<?> beanClass) {
        this.beanClass = beanClass;
    }

    public List<ColumnConf> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnConf> columns) {
        this.columns = columns;
    }

    public FormatConf getFormatConf() {
        return formatConf;
    }

    public void setFormatConf(FormatConf formatConf) {
        this.formatConf = formatConf;
    }
}
