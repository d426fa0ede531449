/*
 * Stand-in for the data-analytics engine's plug-in API (com.huawei.cloudsop.odaehelper.plugin.stage.sink); the engine itself is played by
 * stubs.srtp.SrtpHostExample. Only the members the project's plug-ins use.
 */
package com.huawei.cloudsop.odaehelper.plugin.stage.sink;

import com.huawei.cloudsop.odaehelper.plugin.stage.IStageConfiguration;

import java.io.Serializable;

/** A Spark batch sink: initialised, asked to save its input, then closed. */
public interface ISparkBatchSink extends Serializable {
    void initializePlugin(IStageConfiguration configuration);

    void save();

    void close();
}
