/*
 * Stand-in for the analysis-inventory CBB's equipment-to-domain configuration: which domains ("ip", "ptn", ...) each
 * NE product name belongs to. Built on each call from the inventory store's NE rows (type named by the setting
 * "equne.domain.resType", default "NE"): each row's productName maps to the domains listed in its domainType
 * (comma separated).
 */
package com.huawei.nce.anly.inv.cbb;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import stubs.Settings;
import stubs.inventory.InventoryStore;

public final class EquNeAndDomainMgr {
    private static final EquNeAndDomainMgr INSTANCE = new EquNeAndDomainMgr();

    private EquNeAndDomainMgr() {
    }

    public static EquNeAndDomainMgr getInstance() {
        return INSTANCE;
    }

    /** Product name to the set of its domains. */
    public Map<String, Set<String>> getDomainMap() {
        Map<String, Set<String>> domainMap = new LinkedHashMap<>();
        String type = Settings.get("equne.domain.resType", "NE");
        for (Map<String, Object> row : InventoryStore.get().rows(type).values()) {
            Object productName = row.get("productName");
            Object domainType = row.get("domainType");
            if (productName == null || domainType == null || String.valueOf(productName).isEmpty()) {
                continue;
            }
            Set<String> domains = domainMap.computeIfAbsent(String.valueOf(productName), k -> new LinkedHashSet<>());
            for (String domain : String.valueOf(domainType).split(",")) {
                if (!domain.trim().isEmpty()) {
                    domains.add(domain.trim());
                }
            }
        }
        return domainMap;
    }
}
