/*
 * Base converter that holds the source type, destination type and set of supported change types,
 * all set once at construction. Its default filter hooks keep every row and only log at trace
 * level. Its protected helpers let subclasses remove rows from the list in place that match a
 * predicate, or debug-log them. They also support checking for empty property values and an
 * instance ID whose value is a list.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

import com.google.common.collect.ImmutableSet;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.util.PropertyNameUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyCollectionUtils;
import com.misara.cbb.common.util.JsonUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

public abstract class AbstractSingleResConverter implements SingleResConverter {

    protected static final Logger         LOGGER = OssLogFactory.getLogger(AbstractSingleResConverter.class);
    protected              EnumResType    srcResType;
    protected              EnumResType    dstResType;
    protected              ImmutableSet<EnumChangeType> supportChangedType;

    @Override
    public EnumResType getSrcResType() {
        return srcResType;
    }

    @Override
    public EnumResType getDstResType() {
        return dstResType;
    }

    @Override
    public Set<EnumChangeType> supportChangeType() {
        // Returns the stored ImmutableSet itself, which the handler consults before calling filter
        // and convert.
        return supportChangedType;
    }

    @Override
    public void filterCorrectAdded(List<Map<String, Object>> srcKeyValueMaps) {
        notFilter();
    }

    @Override
    public void filterCorrectUpdated(List<Map<String, Object>> srcKeyValueMaps) {
        notFilter();
    }

    @Override
    public void filterCorrectDeleted(List<Map<String, Object>> srcKeyValueMaps) {
        notFilter();
    }

    /**
     * Removes every row for which the predicate holds, mutating the list; errMgs is used only in
     * the log text. Example: 5 rows with 2 matching leaves 3 and logs 5 and 3 at info; if nothing
     * matches, nothing is logged.
     */
    protected void removeInvalidDatas(EnumResType resType, List<Map<String, Object>> srcKeyValueMaps,
                                      BiPredicate<Map<String, Object>, EnumResType> predicate, String errMgs){
        final int size = srcKeyValueMaps.size();
        srcKeyValueMaps.removeIf(it -> predicate.test(it, resType));
        if (size > srcKeyValueMaps.size()) {
            LOGGER.info(" filter is {},befor filter size is {}, after filter size is {}", errMgs, size, srcKeyValueMaps.size());
        }

    }

    protected void logWarningDatas(EnumResType resType, List<Map<String, Object>> srcKeyValueMaps,
                                      BiPredicate<Map<String, Object>, EnumResType> predicate, String errMgs){
        // The predicate scan runs only when debug logging is on, and it never changes the list;
        // only the first matching row is printed.
        if (LOGGER.isDebugEnabled()) {
            final List<Map<String, Object>> invalidSrcKeyValues = srcKeyValueMaps.stream().filter(it -> predicate.test(it, resType))
                    .collect(Collectors.toList());
            LOGGER.debug("appPlugin input warning {}. reason {} size={}, sampleSrcKeyValueMaps={}",
                    resType.getResType(), errMgs, invalidSrcKeyValues.size(), getSampleJson(invalidSrcKeyValues));
        }
    }

    protected void removeSrcNotUpdatedDatas(List<Map<String, Object>> srcKeyValueMaps, Set<String> updatedPropertyNames) {
        // Drops rows that contain none of the given property names according to
        // PropertyNameUtils.containsAnyKey; the lambda uses the srcResType field, and the name set
        // serialized as JSON becomes the log message.
        removeInvalidDatas(srcResType, srcKeyValueMaps, (keyValue, resType) -> !PropertyNameUtils.containsAnyKey(keyValue, srcResType, updatedPropertyNames), JsonUtil.toJson(updatedPropertyNames));
    }

    protected boolean emptyString(Map<String, Object> keyValues, EnumResType resType, String propertyName) {
        // The lookup key is the full name built from the resource type and the property name, so a
        // missing key, a null value and a value whose string form is empty all count as empty.
        final Object value = keyValues.get(PropertyNameUtils.getFullName(resType.getResType(), propertyName));
        return value == null || value.toString().isEmpty();
    }

    protected String getSampleJson(List<?> list) {
        if (AnlyCollectionUtils.isEmpty(list)) {
            return "[]";
        }
        // Only the first element is serialized, which keeps log lines short; a null or empty list
        // yields "[]".
        return JsonUtil.toJson(list.subList(0, 1));
    }

    /**
     * 不合法的实例ID：实例ID的值是一个列表
     */
    protected  boolean invalidResInsId(Map<String, Object> keyValues, EnumResType resType) {
        // A missing instance ID is not caught here, because null is never an instance of List.
        return keyValues.get(PropertyNameUtils.getFullName(resType.getResType(), "res_ins_id")) instanceof List;
    }

    private void notFilter() {
        LOGGER.trace("no need filter");
    }

    /**
     * The three arguments are stored as given, with no null checks.
     */
    protected AbstractSingleResConverter(EnumResType srcResType, EnumResType dstResType, ImmutableSet<EnumChangeType> supportChangedType) {
        this.srcResType = srcResType;
        this.dstResType = dstResType;
        this.supportChangedType = supportChangedType;
    }

}
