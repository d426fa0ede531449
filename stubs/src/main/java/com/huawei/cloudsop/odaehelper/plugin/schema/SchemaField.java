/*
 * Stand-in for the data-analytics engine's plug-in API (com.huawei.cloudsop.odaehelper.plugin.schema); the engine itself is played by
 * stubs.srtp.SrtpHostExample. Only the members the project's plug-ins use.
 */
package com.huawei.cloudsop.odaehelper.plugin.schema;

import java.io.Serializable;

/** One field of a record schema: its name and type name (string, int, long, double, boolean). */
public class SchemaField implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String name;

    private final String type;

    public SchemaField(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + ":" + type;
    }
}
