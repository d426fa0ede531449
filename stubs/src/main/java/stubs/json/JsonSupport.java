/*
 * Stand-in support: the one Jackson mapper behind the platform JSON helpers stand-ins (JsonUtil, JsonUtils,
 * JSONParser, RestTransferUtil). Unknown properties are skipped; bad input gives IllegalArgumentException.
 */
package stubs.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one shared Jackson mapper that skips unknown properties and can write beans without
 * properties, and wraps Jackson read and write errors in IllegalArgumentException. typeOf strips
 * spaces and parses a pattern such as "{0}<{1},{2}>" by recursive descent: each "{n}" takes
 * classes[n], and a following "<...>" list becomes its type parameters. Text left over after the
 * parse, or a number with no class, is rejected.
 */
public final class JsonSupport {
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private JsonSupport() {
    }

    public static ObjectMapper mapper() {
        return MAPPER;
    }

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("cannot write JSON: " + e.getOriginalMessage(), e);
        }
    }

    public static <T> T fromJson(String json, JavaType type) {
        if (json == null) {
            throw new IllegalArgumentException("JSON text is null");
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("cannot read JSON: " + e.getOriginalMessage(), e);
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, MAPPER.constructType(clazz));
    }

    public static <T> T fromJson(String json, TypeReference<T> type) {
        return fromJson(json, MAPPER.getTypeFactory().constructType(type));
    }

    public static <T> T fromFile(File file, Class<T> clazz) {
        try {
            return MAPPER.readValue(file, clazz);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read JSON file " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * The type written as a pattern of numbered place holders, e.g. "{0}<{1},{2}>" or "{0}<{1}<{2},{3}>>", with
     * the classes in the place of the numbers.
     */
    public static JavaType typeOf(String pattern, Class<?>... classes) {
        Parser parser = new Parser(pattern.replace(" ", ""), classes);
        JavaType type = parser.parse();
        if (parser.pos != parser.text.length()) {
            throw new IllegalArgumentException("bad type pattern " + pattern);
        }
        return type;
    }

    private static final class Parser {
        private final String text;

        private final Class<?>[] classes;

        private int pos;

        Parser(String text, Class<?>[] classes) {
            this.text = text;
            this.classes = classes;
        }

        JavaType parse() {
            if (pos >= text.length() || text.charAt(pos) != '{') {
                throw new IllegalArgumentException("bad type pattern " + text);
            }
            int end = text.indexOf('}', pos);
            if (end < 0) {
                throw new IllegalArgumentException("bad type pattern " + text);
            }
            int index = Integer.parseInt(text.substring(pos + 1, end));
            if (index < 0 || index >= classes.length) {
                throw new IllegalArgumentException("no class for {" + index + "} in " + text);
            }
            Class<?> raw = classes[index];
            pos = end + 1;
            TypeFactory factory = MAPPER.getTypeFactory();
            if (pos < text.length() && text.charAt(pos) == '<') {
                pos++;
                List<JavaType> params = new ArrayList<>();
                params.add(parse());
                while (text.charAt(pos) == ',') {
                    pos++;
                    params.add(parse());
                }
                if (text.charAt(pos) != '>') {
                    throw new IllegalArgumentException("bad type pattern " + text);
                }
                pos++;
                return factory.constructParametricType(raw, params.toArray(new JavaType[0]));
            }
            return factory.constructType(raw);
        }
    }
}
