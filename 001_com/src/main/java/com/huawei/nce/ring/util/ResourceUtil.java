package com.huawei.nce.ring.util;

import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.PtnLayerPipe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Inventory resource names of the custom inventory models. The name is the one used by the sync
 * request (syncResType), the handler registry and the inventory queries; it is the model's simple
 * class name unless the inventory names the resource otherwise.
 */
public final class ResourceUtil {
    private static final Map<Class<? extends Base>, String> RESOURCE_NAMES;

    static {
        Map<Class<? extends Base>, String> names = new HashMap<>();
        names.put(PtnLayerPipe.class, "PTN_LayerPipe");
        RESOURCE_NAMES = Collections.unmodifiableMap(names);
    }

    private ResourceUtil() {
    }

    /**
     * get the inventory resource name of a model
     *
     * @param clazz model class
     * @return resource name, e.g. City, LocationPipe, PTN_LayerPipe
     */
    public static String getResourceName(Class<? extends Base> clazz) {
        return RESOURCE_NAMES.getOrDefault(clazz, clazz.getSimpleName());
    }
}
