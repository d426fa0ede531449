/*
 * Loads one i18n properties file from the classpath when the class is initialized. Lookups are
 * then served from that single table, and a missing key gives an empty string.
 */
package com.misara.srv.sysconfig.ring.iprancommon;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class I18nResource {
    private static final Logger LOGGER = OssLogFactory.getLogger(I18nResource.class);
    private static final Properties PROPERTIES = new Properties();

    static {
        boolean success = false;
        String filePath = "/i18n/" + getLocaleString() + ".properties";
        try (InputStream in = I18nResource.class.getResourceAsStream(filePath);BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"))) {
            PROPERTIES.load(reader);
            success = true;
        } catch(IOException ex){
            LOGGER.error("load properties file exception.");
        }finally {
            // This runs whether or not the load succeeded. After an IOException, the table may be
            // empty or only partly filled.
            LOGGER.warn("read i18n file success={}", success);
        }
    }

    private static String getLocaleString() {
        String ossLang = DefaultEnvUtil.getOssLang();
        LOGGER.info("getOssLang={}", ossLang);
        // Only an OSS language of zh_CN, in any letter case, picks the Chinese file. Every other
        // value, including null, falls back to en_US.
        return "zh_CN".equalsIgnoreCase(ossLang) ? "zh_CN" : "en_US";
    }

    private I18nResource() {
    }

    public static String get(String key) {
        return PROPERTIES.getProperty(key, "");
    }
}
