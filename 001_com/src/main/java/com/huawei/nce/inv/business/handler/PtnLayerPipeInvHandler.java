/*
 * Produces the two fixed PTN layer pipe records, L2 and L3. handle first derives a native id for
 * each layer name. It then asks the inherited helpers for common uuids and long ids keyed by those
 * native ids, and fills one record per layer from the three maps.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.PtnLayerPipe;
import com.huawei.nce.ring.util.NativeIdUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class PtnLayerPipeInvHandler extends BaseHandler {
    @Override
    public List<Base> handle() {
        List<Base> baseList = new ArrayList<>();
        final List<String> layerNames = Arrays.asList("L2", "L3");
        final Map<String, String> nativeIdMap = generateNativeIdList(layerNames);
        final Map<String, String> commonUuidMap = generateCommonUuid(new ArrayList<>(nativeIdMap.values()));
        final Map<String, Long> longIdMap = generateLongId(nativeIdMap);
        layerNames.forEach(layer -> {
            baseList.add(createLayerPipe(nativeIdMap, commonUuidMap, longIdMap, layer));
        });
        return baseList;
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return PtnLayerPipe.class;
    }

    /**
     * Layer L2 gives layerName=[76, 50], 18 characters, so the fixed names never reach the
     * 255-character replacement branch.
     */
    private String getNativeId(String layerName) {
        String nativeId = "layerName=" + Arrays.toString(layerName.getBytes(StandardCharsets.UTF_8));
        if (nativeId.length() > 255) {
            return NativeIdUtil.getNewNativeId("PTN_LayerPipe", nativeId);
        }
        return nativeId;
    }

    private Map<String, String> generateNativeIdList(List<String> names) {
        Map<String, String> map = new HashMap<>();
        names.forEach(name -> {
            map.put(name, getNativeId(name));
        });
        return map;
    }

    /**
     * The common uuid and long id are looked up by the layer's native id, so all three maps must
     * come from the same names.
     */
    private PtnLayerPipe createLayerPipe(Map<String, String> nativeIdMap, Map<String, String> commonUuidMap,
                                         Map<String, Long> longIdMap, String layerName) {
        PtnLayerPipe ptnLayerPipe = new PtnLayerPipe();
        ptnLayerPipe.setIsMonitored(1);
        ptnLayerPipe.setShowName(layerName);
        ptnLayerPipe.setLayerName(layerName);
        ptnLayerPipe.setDsrcID("U2000Custom");
        ptnLayerPipe.setDomainType("ptn");
        ptnLayerPipe.setDsrcResID(nativeIdMap.get(layerName));
        ptnLayerPipe.setCommonuuid(commonUuidMap.get(nativeIdMap.get(layerName)));
        ptnLayerPipe.setUuid(longIdMap.get(nativeIdMap.get(layerName)));
        return ptnLayerPipe;
    }

}
