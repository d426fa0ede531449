/*
 * Stand-in support: the settings of the stand-ins and the start, read once from the properties file named by the
 * system property "ringservice.config" (else "ringservice.properties" on the class path). A system property of the
 * same name overrides each key. Relative paths are taken from the working folder.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class Settings {
    private static final Properties PROPS = load();

    private Settings() {
    }

    private static Properties load() {
        Properties props = new Properties();
        String file = System.getProperty("ringservice.config");
        try {
            if (file != null) {
                try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                    props.load(reader);
                }
            } else {
                try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("ringservice.properties")) {
                    if (in != null) {
                        props.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read settings " + file, e);
        }
        return props;
    }

    /**
     * Makes every setting of the file a system property too (one already set stays), so that code which reads system
     * properties sees the settings.
     */
    public static void publish() {
        for (String key : PROPS.stringPropertyNames()) {
            if (System.getProperty(key) == null) {
                System.setProperty(key, PROPS.getProperty(key).trim());
            }
        }
    }

    public static String get(String key, String defaultValue) {
        String value = System.getProperty(key);
        if (value == null) {
            value = PROPS.getProperty(key);
        }
        return value == null ? defaultValue : value.trim();
    }

    public static String get(String key) {
        return get(key, null);
    }

    public static int getInt(String key, int defaultValue) {
        String value = get(key);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    /** A path setting, relative paths taken from the working folder. */
    public static Path path(String key, String defaultValue) {
        return Paths.get(get(key, defaultValue)).toAbsolutePath().normalize();
    }
}
