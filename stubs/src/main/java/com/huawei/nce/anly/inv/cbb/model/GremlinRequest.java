/*
 * Stand-in for the analysis-inventory CBB's RSS graph query body: a Gremlin script, its bound parameters (for example
 * "ids") and the properties to return.
 */
package com.huawei.nce.anly.inv.cbb.model;

import java.util.List;
import java.util.Map;

public class GremlinRequest {
    private final String script;

    private final Map<String, Object> params;

    private final List<String> fields;

    public GremlinRequest(String script, Map<String, Object> params, List<String> fields) {
        this.script = script;
        this.params = params;
        this.fields = fields;
    }

    public String getScript() {
        return script;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
