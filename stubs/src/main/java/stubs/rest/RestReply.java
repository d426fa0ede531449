/*
 * Stand-in support: the answer of an in-process REST handler (status and body text).
 */
package stubs.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class RestReply {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public final int status;

    public final String body;

    public RestReply(int status, String body) {
        this.status = status;
        this.body = body;
    }

    /** 200 with the value written as JSON (a String is sent as it is). */
    public static RestReply ok(Object value) {
        if (value instanceof String) {
            return new RestReply(200, (String) value);
        }
        try {
            return new RestReply(200, MAPPER.writeValueAsString(value));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static RestReply notFound(String path) {
        return new RestReply(404, "{\"error\":\"no such path: " + path + "\"}");
    }
}
