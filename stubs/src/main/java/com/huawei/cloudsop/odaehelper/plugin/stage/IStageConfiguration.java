/*
 * Stand-in for the data-analytics engine's plug-in API (com.huawei.cloudsop.odaehelper.plugin.stage); the engine itself is played by
 * stubs.srtp.SrtpHostExample. Only the members the project's plug-ins use.
 */
package com.huawei.cloudsop.odaehelper.plugin.stage;

/** The configuration the engine hands to a stage when it is initialised (the project's plug-ins read none of it). */
public interface IStageConfiguration {
}
