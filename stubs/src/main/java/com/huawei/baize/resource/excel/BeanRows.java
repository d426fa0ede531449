/*
 * Stand-in support for the bean export library (com.huawei.baize.resource.excel): the columns of an export in their
 * order and each bean's cell values, read through the bean class's getters named by the column ids (a Map bean is
 * read by key). A null value gives the column's null alias, else the export's, else null.
 */
package com.huawei.baize.resource.excel;

import com.huawei.baize.resource.excel.model.conf.BeanExportConf;
import com.huawei.baize.resource.excel.model.conf.ColumnConf;
import com.huawei.baize.resource.excel.model.conf.FormatConf;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BeanRows {
    private final BeanExportConf conf;

    private final List<ColumnConf> columns;

    private final Map<String, Method> getters = new HashMap<>();

    BeanRows(BeanExportConf conf) {
        if (conf == null || conf.getColumns() == null) {
            throw new IllegalArgumentException("export configuration without columns");
        }
        this.conf = conf;
        this.columns = new ArrayList<>(conf.getColumns());
        // Stable: columns without an order keep their list place after the ordered ones.
        this.columns.sort(Comparator.comparing(ColumnConf::getOrder, Comparator.nullsLast(Comparator.naturalOrder())));
        if (conf.getBeanClass() != null && !Map.class.isAssignableFrom(conf.getBeanClass())) {
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(conf.getBeanClass()).getPropertyDescriptors()) {
                    if (pd.getReadMethod() != null) {
                        getters.put(pd.getName(), pd.getReadMethod());
                    }
                }
            } catch (IntrospectionException e) {
                throw new IllegalArgumentException("cannot read bean class " + conf.getBeanClass(), e);
            }
            for (ColumnConf column : columns) {
                if (!getters.containsKey(column.getId())) {
                    throw new IllegalArgumentException("no getter for column " + column.getId() + " in "
                        + conf.getBeanClass().getName());
                }
            }
        }
    }

    List<ColumnConf> columns() {
        return columns;
    }

    List<String> headers() {
        List<String> names = new ArrayList<>();
        for (ColumnConf column : columns) {
            names.add(column.getName() == null ? column.getId() : column.getName());
        }
        return names;
    }

    /** The cell values of one bean, in column order. */
    List<Object> values(Object bean) {
        List<Object> values = new ArrayList<>();
        for (ColumnConf column : columns) {
            Object value = bean == null ? null : read(bean, column.getId());
            values.add(value == null ? nullAlias(column) : value);
        }
        return values;
    }

    private Object read(Object bean, String id) {
        if (bean instanceof Map) {
            return ((Map<?, ?>) bean).get(id);
        }
        Method getter = getters.get(id);
        if (getter == null || !getter.getDeclaringClass().isInstance(bean)) {
            try {
                getter = findGetter(bean.getClass(), id);
            } catch (IntrospectionException e) {
                throw new IllegalArgumentException("cannot read bean " + bean.getClass(), e);
            }
        }
        try {
            return getter.invoke(bean);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("cannot read " + id + " of " + bean.getClass().getName(), e);
        }
    }

    private static Method findGetter(Class<?> clazz, String id) throws IntrospectionException {
        for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
            if (pd.getName().equals(id) && pd.getReadMethod() != null) {
                return pd.getReadMethod();
            }
        }
        throw new IllegalArgumentException("no getter for column " + id + " in " + clazz.getName());
    }

    private String nullAlias(ColumnConf column) {
        FormatConf format = column.getFormatConf() != null ? column.getFormatConf() : conf.getFormatConf();
        return format == null ? null : format.getNullAlias();
    }
}
