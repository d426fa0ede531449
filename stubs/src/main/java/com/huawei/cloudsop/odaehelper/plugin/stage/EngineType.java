/*
 * Stand-in for the data-analytics engine's plug-in API (com.huawei.cloudsop.odaehelper.plugin.stage); the engine itself is played by
 * stubs.srtp.SrtpHostExample. Only the members the project's plug-ins use.
 */
package com.huawei.cloudsop.odaehelper.plugin.stage;

/** The engine a plug-in runs on. */
public enum EngineType {
    SPARK_BATCH
}
