package com.huawei.nce.ring.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Common part of the custom inventory models that are synced by diff against the inventory.
 * The models are filled and compared by reflection: fields live in the model class or in this
 * class only, every getter has a field of the same name, and there are no static fields.
 */
@Getter
@Setter
public abstract class Base {
    /**
     * long id of the record (res_ins_id)
     */
    private Long uuid;

    /**
     * common uuid made from the native id
     */
    private String commonuuid;

    /**
     * data source id, e.g. U2000Custom
     */
    private String dsrcID;

    /**
     * native id of the record
     */
    private String dsrcResID;

    private String showName;

    /**
     * 1 monitored, 0 not monitored
     */
    private int isMonitored;

    /**
     * 1 city resource, 0 not
     */
    private int isCityResource;

    /**
     * ptn or ip/ipran
     */
    private String domainType;
}
