package com.huawei.nce.ring.export;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * generate GenerateRowMap
 *
 */
public interface GenerateRowMap {
    /**
     * Get Row Map
     *
     * @param dataList data list
     * @param keyList title list
     * @return List<Map<String, Object>> list
     */
    List<Map<String, Object>> getRowMap(Collection<?> dataList, List<String> keyList);
}
