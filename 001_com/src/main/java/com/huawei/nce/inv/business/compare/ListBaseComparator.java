/*
 * Splits two lists of Base records into added, updated and deleted rows, matching records by uuid.
 * Each row maps field keys to values taken from the Comparator's field diff. Rows accumulate in
 * the three lists across calls on one instance. isListEqual reports equality only while all three
 * lists are empty.
 */
package com.huawei.nce.inv.business.compare;

import com.huawei.nce.ring.model.Base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.util.CollectionUtils;

public class ListBaseComparator extends Comparator<Base>{
    private List<Map<String,Object>> deleteList = new ArrayList<>();
    private List<Map<String,Object>> updateList = new ArrayList<>();
    private List<Map<String,Object>> addList = new ArrayList<>();

    @Override
    public boolean isListEqual(List<Base> pre, List<Base> post) {
        fetchDiffFields(pre, post);
        return deleteList.isEmpty() && updateList.isEmpty() && addList.isEmpty();
    }

    @Override
    public void fetchDiffFields(List<Base> preList, List<Base> postList) {
        // When a uuid is listed twice, its last record is kept.
        Map<Long, Base> preMap = convertToMap(preList);
        Map<Long, Base> postMap = convertToMap(postList);
        List<Long> uuIdList = new ArrayList<>(postMap.keySet());
        // The loop walks a copy of the keys, so it can remove entries from postMap. Example: pre
        // uuids {1,2} and post {2,3} give 3 added, 2 checked for update, 1 deleted.
        for(Long uuid : uuIdList){
            Base pre = preMap.get(uuid);
            Base base = postMap.get(uuid);
            if(pre == null){
                addList.add(convertFieldInfoToMap(getSingleDiffFields(null,base),uuid));
            }else{
                // The always-reported id keys alone are no change; a record with no other
                // difference is not updated.
                List<FieldInfo> diffFields = getSingleDiffFields(pre, base);
                if (diffFields.stream().anyMatch(f -> !Objects.deepEquals(f.getPreValue(), f.getPostValue()))) {
                    updateList.add(convertFieldInfoToMap(diffFields, uuid));
                }
            }
            postMap.remove(uuid);
            preMap.remove(uuid);
        }
        // Whatever remains in preMap after the loop exists only in the old list.
        preMap.forEach((uuid, base) -> {
            List<FieldInfo> fields = getSingleDiffFields(base, null);
            Map<String,Object> map = new HashMap<>(16);
            // Deleted rows hold the old values, and no uuid or res_ins_id entries are added here.
            fields.forEach(fieldInfo -> map.put(fieldInfo.getFieldName(),fieldInfo.getPreValue()));
            deleteList.add(map);
        });
    }

    private Map<String,Object> convertFieldInfoToMap(List<FieldInfo> fieldInfoList, Long uuid){
        Map<String,Object> map = new HashMap<>(16);
        // An empty diff yields an empty row without the id entries.
        if (CollectionUtils.isEmpty(fieldInfoList)){
            return map;
        }
        for(FieldInfo fieldInfo : fieldInfoList){
            map.put(fieldInfo.getFieldName(),fieldInfo.getPostValue());
        }
        // The id entries are set after the fields, so they override any field with the same key.
        map.put("uuid", uuid);
        map.put("res_ins_id", uuid);
        return map;
    }

    private Map<Long, Base> convertToMap(List<Base> bases){
        Map<Long, Base> map = new HashMap<>();
        bases.forEach(base -> {
            Base base1 = map.put(base.getUuid(), base);
        });
        return map;
    }

    public List<Map<String, Object>> getDeleteList() {
        return deleteList;
    }

    public List<Map<String, Object>> getUpdateList() {
        return updateList;
    }

    public List<Map<String, Object>> getAddList() {
        return addList;
    }
}
