/*
 * Accepts or rejects one CSV row in either of two modes. When the paired lists are empty or of
 * unequal length, the row's value in the column property must be non-blank and in the filter set.
 * Otherwise, at each position, the column named in propertyList must be present and must equal the
 * row's column named at the same position in filterList.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.biz.util.CollectionUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InvFileFilter implements InvFileFilterInterface {
    private String property = "";

    private List<String> propertyList = Collections.emptyList();

    private Set<String> filter = Collections.emptySet();

    private List<String> filterList =Collections.emptyList();

    public InvFileFilter(String property, Set<String> filter) {
        this.property = property;
        this.filter = filter;
    }

    public InvFileFilter(String property, List<String> filter) {
        this.property = property;
        this.filter = new HashSet<>(filter);
    }

    public InvFileFilter(List<String> propertyList, List<String> filterList) {
        this.propertyList = propertyList;
        this.filterList = filterList;
    }

    @Override
    public boolean check(Map<String, String> record) {

        // Example: property uuid with the set {a} accepts a row whose uuid is a and rejects a
        // missing or blank uuid; the list constructor leaves property empty, so unequal lists fall
        // back to a lookup of the empty column name.
        if ((CollectionUtil.isEmpty(propertyList) || CollectionUtil.isEmpty(filterList))
            || (propertyList.size() != filterList.size())) {
            String uuid = record.get(property);
            if (null == uuid || uuid.trim().isEmpty()) {
                return false;
            }
            return this.filter.contains(uuid);
        }
        for (int i = 0; i < propertyList.size(); i++) {
            if (null == propertyList.get(i)) {
                return false;
            }
            String value = record.get(propertyList.get(i));
            if (null == value) {
                return false;
            }
            if (!value.equals(record.get(filterList.get(i)))) {
                return false;
            }
        }
        return true;
    }
}
