/*
 * Stand-in for the platform's i18n text lookup (com.huawei.cloudsop.sys.util.i18n.ResourceUtil). Texts come from the
 * project's property bundles i18n/<language>_<COUNTRY>.properties (UTF-8) on the class path, all files of that name
 * merged; the locale defaults to the system one (setting oss.locale). A key missing in the locale's bundle is looked
 * up in en_US; a key found nowhere gives the key itself.
 */
package com.huawei.cloudsop.sys.util.i18n;

import com.misara.cbb.common.util.SysEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResourceUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ResourceUtil.class);

    private static final Locale FALLBACK = Locale.US;

    private static final Map<Locale, Properties> BUNDLES = new ConcurrentHashMap<>();

    private ResourceUtil() {
    }

    public static String getMessage(String key) {
        return getMessage(key, SysEnvironment.getLocale());
    }

    public static String getMessage(String key, Locale locale) {
        if (key == null) {
            return null;
        }
        Locale loc = locale == null ? SysEnvironment.getLocale() : locale;
        String text = bundle(loc).getProperty(key);
        if (text == null && !FALLBACK.equals(loc)) {
            text = bundle(FALLBACK).getProperty(key);
        }
        if (text == null) {
            LOG.warn("no i18n text for key {} in locale {}", key, loc);
            return key;
        }
        return text;
    }

    private static Properties bundle(Locale locale) {
        return BUNDLES.computeIfAbsent(locale, ResourceUtil::load);
    }

    private static Properties load(Locale locale) {
        Properties props = new Properties();
        String name = "i18n/" + locale.toString() + ".properties";
        try {
            Enumeration<URL> urls = ResourceUtil.class.getClassLoader().getResources(name);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream();
                    Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    props.load(reader);
                }
            }
        } catch (IOException e) {
            LOG.error("cannot read i18n bundle {}", name, e);
        }
        return props;
    }
}
