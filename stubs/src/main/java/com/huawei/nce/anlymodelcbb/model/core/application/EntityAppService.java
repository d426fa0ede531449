/*
 * Stand-in for the analysis model CBB's entity service (EntityAppService, a Spring bean): answers entity queries from
 * the in-memory inventory (stubs.inventory.InventoryStore) rows of the requested resource type, mapped onto the
 * requested model class by property name; the model's "id" is the row key (res_ins_id, else uuid, else resId).
 */
package com.huawei.nce.anlymodelcbb.model.core.application;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.EntityDataDto;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.EntityQueryCondition;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.EntityTypeDto;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.query.Pageable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import stubs.inventory.InventoryStore;

@Service
public class EntityAppService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EntityAppService.class);

    private static final ObjectMapper MAPPER = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** The rows of the type that meet the condition's filter, in store order, cut to the condition's page. */
    public <T> EntityDataDto<T> findByQueryCondition(EntityQueryCondition condition, EntityTypeDto type) {
        List<T> matched = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : InventoryStore.get().rows(type.getResourceType())
            .entrySet()) {
            if (condition.getEntityInvFilter() == null || condition.getEntityInvFilter().test(entry.getValue())) {
                matched.add(toEntity(entry.getKey(), entry.getValue(), type));
            }
        }
        Pageable page = condition.getPageable();
        List<T> result = matched;
        if (page != null) {
            int from = Math.max(0, (page.getPageIndex() - 1) * page.getPageSize());
            int to = Math.min(matched.size(), from + page.getPageSize());
            result = from >= to ? new ArrayList<>() : new ArrayList<>(matched.subList(from, to));
        }
        LOGGER.debug("entity query {} {} -> {} of {}", type.getResourceType(), condition, result.size(),
            matched.size());
        return new EntityDataDto<>(result);
    }

    /** The rows of the type with the given ids (ids without a row are left out), in the order of the ids. */
    public <T> List<T> findByIds(List<String> ids, EntityTypeDto type) {
        Map<String, Map<String, Object>> rows = InventoryStore.get().rows(type.getResourceType());
        List<T> result = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> row = rows.get(id);
            if (row != null) {
                result.add(toEntity(id, row, type));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T toEntity(String key, Map<String, Object> row, EntityTypeDto type) {
        Map<String, Object> entity = new java.util.LinkedHashMap<>(row);
        entity.putIfAbsent("id", key);
        return (T) MAPPER.convertValue(entity, type.getObjectClazz());
    }
}
