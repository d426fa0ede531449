/*
 * Holds one module's name and its enable flag, with Lombok getters and setters.
 */
package com.huawei.nce.roledetect.db.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * 功能描述：NeModuleEnableStatusEntity
 */
@Getter
@Setter
public class NeModuleEnableStatusEntity {
    private String moduleName;
    private boolean enableStatus;
}
