/*
 * Stand-in support: the in-process dispatcher that replaces HTTP calls to other services. Every platform REST client
 * stand-in hands its call here; the call goes to the handler whose method and path pattern match, an unknown path
 * answers 404.
 */
package stubs.rest;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RestRouter {
    private static final Logger LOGGER = LoggerFactory.getLogger(RestRouter.class);

    private static final RestRouter INSTANCE = new RestRouter();

    private final List<Route> routes = new CopyOnWriteArrayList<>();

    private RestRouter() {
        Iterator<RestHandlerSet> sets = ServiceLoader.load(RestHandlerSet.class).iterator();
        while (true) {
            try {
                if (!sets.hasNext()) {
                    break;
                }
                sets.next().register(this);
            } catch (ServiceConfigurationError | RuntimeException e) {
                // one broken handler set must not take the others' paths down; its own paths answer 404
                LOGGER.error("stand-in handler set not loaded", e);
            }
        }
    }

    public static RestRouter get() {
        return INSTANCE;
    }

    /** Adds a handler for a method ("GET", "POST", "PUT", "DELETE" or "*") and a path regex (matched whole). */
    public void add(String method, String pathRegex, RestHandler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    /**
     * Dispatches one call. The url may be absolute or a path, and may carry a query string; its query parameters are
     * merged under the given ones.
     */
    public RestReply dispatch(String method, String url, Map<String, String> params, String body,
        Map<String, String> headers) {
        URI uri = URI.create(url.replace(" ", "%20").replace("\"", "%22").replace("[", "%5B").replace("]", "%5D")
            .replace("{", "%7B").replace("}", "%7D").replace("|", "%7C"));
        String path = uri.getPath();
        Map<String, String> all = new LinkedHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                all.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        if (params != null) {
            all.putAll(params);
        }
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(path);
            if ((route.method.equals("*") || route.method.equalsIgnoreCase(method)) && matcher.matches()) {
                try {
                    return route.handler.handle(new RestCall(method, path, all, body,
                        headers == null ? Collections.emptyMap() : headers, matcher));
                } catch (Exception e) {
                    LOGGER.warn("stand-in handler of {} {} failed", method, path, e);
                    return new RestReply(500, "{\"error\":\"" + e + "\"}");
                }
            }
        }
        LOGGER.info("no stand-in for {} {}: 404", method, path);
        return RestReply.notFound(path);
    }

    private static final class Route {
        final String method;

        final Pattern pattern;

        final RestHandler handler;

        Route(String method, Pattern pattern, RestHandler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }
}
