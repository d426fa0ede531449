/*
 * Stand-in support: one REST call as the in-process dispatcher hands it to a stand-in handler
 * (replaces the platform's HTTP transport to other services).
 */
package stubs.rest;

import java.util.Map;
import java.util.regex.Matcher;

public final class RestCall {
    public final String method;

    public final String path;

    public final Map<String, String> params;

    public final String body;

    public final Map<String, String> headers;

    final Matcher matcher;

    RestCall(String method, String path, Map<String, String> params, String body, Map<String, String> headers,
        Matcher matcher) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.headers = headers;
        this.matcher = matcher;
    }

    /** A group of the handler's path pattern. */
    public String group(int index) {
        return matcher.group(index);
    }

    public String param(String name) {
        return params.get(name);
    }
}
