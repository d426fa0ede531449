/*
 * Kinds of change carried by a source batch and by recorded destination values.
 */
package com.huawei.sqmnetworkservice.invplugin.framework;

public enum EnumChangeType {
    ADD,
    UPDATE,
    DELETE;
}
