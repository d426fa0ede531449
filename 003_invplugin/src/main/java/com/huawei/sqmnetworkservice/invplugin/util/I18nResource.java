/*
 * Serves localized strings from a properties file on the classpath, chosen from the OSS language:
 * zh_CN selects the Chinese bundle, any other value the English one. The file is loaded lazily on
 * the first get under double-checked locking.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Internationalization resource class
 *
 */
public final class I18nResource {
    private static final Logger LOGGER = OssLogFactory.getLogger(I18nResource.class);

    private static Properties properties = new Properties();

    /**
     * Volatile so that a thread reading true without taking the lock also sees the properties
     * loaded before it.
     */
    private static volatile boolean hasLoaded;

    private static final Object LOCK = new Object();

    private I18nResource() {}

    /**
     * get
     *
     * @param key key
     * @return value
     */
    public static String get(String key) {
        if (!hasLoaded) {
            synchronized (LOCK) {
                if (!hasLoaded) {
                    // A failed load leaves the flag false, so every later get tries again.
                    hasLoaded = loadProperties();
                }
            }
        }

        // A missing key, or a file that never loaded, yields "" rather than null.
        return properties.getProperty(key, "");
    }

    private static String getLocaleString() {
        String ossLang = DefaultEnvUtil.getOssLang();
        LOGGER.info("getOssLang={}", ossLang);
        return "zh_CN".equalsIgnoreCase(ossLang) ? "sqmNetworkService_zh_CN" : "sqmNetworkService_en_US";
    }

    private static boolean loadProperties() {
        // Example: language zh_CN resolves to "/i18n/sqmNetworkService_zh_CN.properties".
        String filePath = "/i18n/" + getLocaleString() + ".properties";
        InputStream in = I18nResource.class.getResourceAsStream(filePath);
        if (null == in) {
            LOGGER.error("Properties file {} can not be read now! Please make sure the file is exist.", filePath);
            return false;
        }

        // The UTF-8 reader lets non-Latin text load directly, and try-with-resources closes both
        // the reader and the stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            properties.load(reader);
            LOGGER.warn("read i18n file success.");
        } catch (IOException e) {
            LOGGER.error("load properties file exception. {}", filePath);
            return false;
        }

        return true;
    }
}
