/*
 * Stand-in for the data-analytics engine's plug-in API (com.huawei.cloudsop.odaehelper.plugin.stage); the engine itself is played by
 * stubs.srtp.SrtpHostExample. Only the members the project's plug-ins use.
 */
package com.huawei.cloudsop.odaehelper.plugin.stage;

/** The role of a plug-in in a pipeline. */
public enum StageType {
    SINK
}
