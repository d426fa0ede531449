package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * PTN layer pipe inventory (L2 or L3 layer).
 */
@Getter
@Setter
public class PtnLayerPipe extends Base {
    private String layerName;
}
