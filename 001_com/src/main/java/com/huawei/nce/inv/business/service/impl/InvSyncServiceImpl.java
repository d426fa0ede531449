/*
 * Compares a full snapshot of one inventory resource type with the rows already stored, and
 * publishes the differences to Kafka. handleBases reads the stored rows through invQueryProxy and
 * turns each into a Base by reflection. ListBaseComparator then splits the difference into add,
 * update and delete lists, and each list goes to send. send stamps every record with a common UUID
 * from longIdProxy and posts the records in chunks of 500. The reflection helpers share
 * clazzFieldMap, a cache filled as a side effect of getTblFields.
 */
package com.huawei.nce.inv.business.service.impl;

import com.google.common.collect.Lists;
import com.huawei.nce.inv.business.compare.ListBaseComparator;
import com.huawei.nce.inv.business.factory.LoggerFactory;
import com.huawei.nce.inv.business.kafka.producer.KafkaProducer;
import com.huawei.nce.inv.business.proxy.InvQueryProxy;
import com.huawei.nce.inv.business.service.InvSyncService;
import com.huawei.nce.ring.convert.TypeConverter;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.dto.InvDataMsg;
import com.huawei.sqmnetworkservice.invplugin.util.LongIdProxy;
import com.huawei.nce.ring.util.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Service;

@Service
public class InvSyncServiceImpl implements InvSyncService {
    private static final MisaRaLogger LOGGER = LoggerFactory.getCustomLogger();

    @Resource
    private InvQueryProxy invQueryProxy;

    @Resource
    private LongIdProxy longIdProxy;

    @Resource
    private KafkaProducer kafkaProducer;

    /**
     * Maps each Base subclass to its Java-field-name to column-name pairs; only getTblFields
     * writes it, and nothing here removes entries.
     */
    private final Map<Class<? extends Base>, Map<String, String>> clazzFieldMap = new HashMap<>();

    @Override
    public void handleBases(String taskId, List<Base> baseList, Class<? extends Base> clazz) {
        List<Base> currentBases = queryCurrentBases(clazz);
        String tblName = clazz.getSimpleName();
        LOGGER.warn("[{}] the size in current database is {}", tblName, currentBases.size());
        ListBaseComparator comparator = new ListBaseComparator();
        // Only when the comparator reports a difference are the three lists fetched and sent, in
        // the order add, update, delete, under the same taskId; an equal list sends nothing.
        if (!comparator.isListEqual(currentBases, baseList)) {
            add(taskId, clazz, comparator.getAddList(), "inv");
            update(taskId, clazz, comparator.getUpdateList(), "inv");
            delete(taskId, clazz, comparator.getDeleteList(), "inv");
        } else {
            LOGGER.warn("no data need to add/update/delete, resType is {}", tblName);
        }
    }

    @Override
    public void update(String taskId, Class<? extends Base> clazz, List<Map<String, Object>> updateList,
        String dataType) {
        // The resource name, not the simple class name logged in handleBases, becomes the log tag
        // and the PTN.-prefixed message type in send.
        String tableName = ResourceUtil.getResourceName(clazz);
        send(taskId, tableName, "modify", updateList);
        LOGGER.warn("[{}] success to update inventory to DB, the size is {}", tableName, updateList.size());
    }

    @Override
    public void add(String taskId, Class<? extends Base> clazz, List<Map<String, Object>> addList, String dataType) {
        String tableName = ResourceUtil.getResourceName(clazz);
        send(taskId, tableName, "add", addList);
        LOGGER.warn("[{}] success to add inventory to DB, the size is {}", tableName, addList.size());
    }

    @Override
    public void delete(String taskId, Class<? extends Base> clazz, List<Map<String, Object>> deleteList,
        String dataType) {
        String tableName = ResourceUtil.getResourceName(clazz);
        send(taskId, tableName, "delete", deleteList);
        LOGGER.warn("[{}] success to delete inventory, the size is {}", tableName, deleteList.size());
    }

    /**
     * Looks up all dsrcResID values in one batch call and writes each returned UUID into its map
     * as resId, changing the caller's maps in place. dsrcResID must hold a String or the cast
     * throws, and an id missing from the returned map gets a null resId.
     */
    private void fillCommonUuid(String resType, List<Map<String, Object>> mapList) {
        List<String> nativeIds = new ArrayList<>();
        mapList.forEach(map -> nativeIds.add((String) map.get("dsrcResID")));
        Map<String, String> uuidMap = longIdProxy.getCommonUuidList(nativeIds, resType);
        mapList.forEach(map -> map.put("resId", uuidMap.get((String) map.get("dsrcResID"))));
    }

    private void send(String taskId, String resType, String action, List<Map<String, Object>> list) {
        fillCommonUuid(resType, list);
        // One message object and one timestamp serve every chunk; only objList changes between
        // sends. For example, 1,201 records go out as three messages of 500, 500 and 201, and an
        // empty list sends none.
        InvDataMsg invDataMsg = new InvDataMsg(action, System.currentTimeMillis(), "PTN."
            + resType, taskId);
        List<List<Map<String, Object>>> lists = Lists.partition(list, 500);
        lists.forEach(data -> {
            invDataMsg.setObjList(data);
            kafkaProducer.send(invDataMsg);
        });
    }

    public List<Map<String, Object>> convertBoToTblRecords(Class<? extends Base> clazz,
        List<Map<String, Object>> records) {
        // Fills the cache lazily when this runs before any query for clazz; the list getTblFields
        // returns is discarded, since only its side effect is needed.
        if (MapUtils.isEmpty(clazzFieldMap.get(clazz))) {
            getTblFields(getBoFields(clazz), clazz);
        }
        Map<String, String> tblFieldMap = clazzFieldMap.get(clazz);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : records) {
            Map<String, Object> map = new HashMap<>();
            // Each key is renamed to its column name. A key with no cached mapping becomes a null
            // key, so if two such keys appear, only the later value survives.
            record.forEach((key, value) -> {
                map.put(tblFieldMap.get(key), value);
            });
            list.add(map);
        }
        return list;
    }

    private List<Base> queryCurrentBases(Class<? extends Base> clazz) {
        List<Field> fieldList = getBoFields(clazz);
        List<String> fields = getTblFields(fieldList, clazz);
        String tblName = ResourceUtil.getResourceName(clazz);
        List<Map<String, Object>> mapList = invQueryProxy.queryInventory(tblName, fields);
        List<Base> results = new ArrayList<>();
        mapList.forEach(record -> {
            Base base = createRecord(fieldList, record, clazz);
            if (base != null) {
                results.add(base);
            }
        });
        return results;
    }

    /**
     * Takes fields from clazz and its direct superclass only, so fields declared higher up are
     * neither queried nor set; static fields are included too.
     */
    private List<Field> getBoFields(Class<? extends Base> clazz) {
        List<Field> fieldList = new ArrayList<>();
        fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
        fieldList.addAll(Arrays.asList(clazz.getSuperclass().getDeclaredFields()));
        return fieldList;
    }

    /**
     * The column name is the Field annotation's value when present, otherwise the Java field name.
     * The list keeps fieldList order, and each pair is also cached in clazzFieldMap.
     */
    private List<String> getTblFields(List<Field> fieldList, Class<? extends Base> clazz) {
        List<String> fields = new ArrayList<>();
        for (Field field : fieldList) {
            com.huawei.nce.ring.model.Field annotation = field.getAnnotation(com.huawei.nce.ring.model.Field.class);
            Map<String, String> fieldMap = clazzFieldMap.computeIfAbsent(clazz, s -> new HashMap<>());
            if (annotation != null) {
                fields.add(annotation.value());
                fieldMap.put(field.getName(), annotation.value());
            } else {
                fields.add(field.getName());
                fieldMap.put(field.getName(), field.getName());
            }
        }
        return fields;
    }

    /**
     * Reads each column with the same annotation-or-name key used by the query and converts it to
     * the field's type; setAccessible allows writing private fields. Without an accessible
     * no-argument constructor, the error is logged and null is returned, which queryCurrentBases
     * drops.
     */
    private Base createRecord(List<Field> fieldList, Map<String, Object> record, Class<? extends Base> clazz) {
        try {
            Base bo = clazz.newInstance();
            for (Field field : fieldList) {
                com.huawei.nce.ring.model.Field annotation = field.getAnnotation(com.huawei.nce.ring.model.Field.class);
                String key = annotation != null ? annotation.value() : field.getName();
                field.setAccessible(true);
                field.set(bo, TypeConverter.convert(record.get(key), field.getType()));
            }
            return bo;
        } catch (InstantiationException | IllegalAccessException e) {
            LOGGER.error("create Base instance or set property value error", e);
            return null;
        }
    }
}
