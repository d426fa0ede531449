package com.huawei.nce.ring.model.dto;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Inventory data written to the inventory collector: {action, owner, resType, dataType, datas}.
 * dataType is "inv" for records and "relation" for relations.
 */
@Getter
@Setter
public class InvDataModel {
    /**
     * add, update or delete
     */
    private String action;

    private String owner;

    private String resType;

    private String dataType;

    private List<Map<String, Object>> datas;

    public InvDataModel(String action, String owner, String resType, String dataType) {
        this.action = action;
        this.owner = owner;
        this.resType = resType;
        this.dataType = dataType;
    }
}
