/*
 * Stand-in for the data-analytics engine's plug-in API (com.huawei.cloudsop.odaehelper.plugin.stage.annotation); the engine itself is played by
 * stubs.srtp.SrtpHostExample. Only the members the project's plug-ins use.
 */
package com.huawei.cloudsop.odaehelper.plugin.stage.annotation;

import com.huawei.cloudsop.odaehelper.plugin.stage.EngineType;
import com.huawei.cloudsop.odaehelper.plugin.stage.StageType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Registers a plug-in class with the engine. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    String name();

    String version();

    EngineType engineType();

    StageType stageType();
}
