/*
 * Stand-in for the platform's inventory id generator SDK: a new unique id per call.
 */
package com.huawei.cloudsop.invidgenerator.sdk;

import stubs.inventory.IdRegistry;

public class IDGenerator {
    private static final IDGenerator INSTANCE = new IDGenerator();

    public static IDGenerator getInstance() {
        return INSTANCE;
    }

    public String createID() {
        return IdRegistry.get().newId();
    }
}
