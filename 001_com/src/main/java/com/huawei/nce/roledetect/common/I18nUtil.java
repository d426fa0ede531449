/*
 * Looks up localized messages and writes operation log entries. Messages come from the Spring bean
 * named messageResource, which is fetched on every call. The locale comes from the HTTP request,
 * from the system environment, or from the JVM default in the methods without a context. The write
 * methods resolve an operation name, the shared operation source key and a detail message, then
 * pass them with a success flag to OperLogUtils; the failure variants put detailMsg into the
 * detail message as its argument.
 */
package com.huawei.nce.roledetect.common;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqm.uiframework.OperLogUtils;
import com.misara.cbb.common.util.SysEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.MessageSource;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * 国际化工具类
 */
public final class I18nUtil {
    private static final String EMPTY_VALUE = "";

    private static final String MESSAGE_RESOURCE_BEAN_NAME = "messageResource";

    private I18nUtil() {
    }

    /**
     * 从messageResource中获取id对应消息, 使用传入locale
     *
     * @param key 消息ID
     * @param locale 本地locale
     * @return 获取消息
     */
    public static String getI18nValue(String key, Locale locale) {
        return getI18nValue(key, Collections.emptyList(), locale);
    }

    /**
     * 从messageResource中获取id对应消息，并将args填入消息值中
     *
     * @param key 消息ID
     * @param args 消息入参
     * @param locale locale
     * @return 消息
     */
    public static String getI18nValue(String key, List<String> args, Locale locale) {
        // Any bean type other than ResourceBundleMessageSource, or a null result, gives an empty
        // string instead of a message.
        Object defaultMessageSource = SpringBeanHelper.getBean(MESSAGE_RESOURCE_BEAN_NAME);
        if (defaultMessageSource instanceof ResourceBundleMessageSource) {
            ResourceBundleMessageSource messageResource = (ResourceBundleMessageSource) defaultMessageSource;
            // Each element of args fills the matching {n} placeholder, so a one-element list fills
            // {0}.
            return messageResource.getMessage(key, args.toArray(), locale);
        }
        return EMPTY_VALUE;
    }

    /**
     * 根据传入的MessageSource获取国际化消息
     *
     * @param messageSource 传入
     * @param key 国际化ID
     * @param locale 本地语言
     * @return 国际化消息
     */
    public static String getI18nValue(MessageSource messageSource, String key, Locale locale) {
        return messageSource.getMessage(key, null, locale);
    }

    /**
     * 从context中获取locale
     *
     * @param context http context
     * @return locale
     */
    public static Locale getLocale(HttpContext context) {
        // Only an exact match with Locale.US selects English; every other request locale,
        // including en_GB or plain en, falls back to Simplified Chinese.
        return Locale.US.equals(context.getHttpServletRequest().getLocale()) ? Locale.US : Locale.SIMPLIFIED_CHINESE;
    }

    /**
     * 获取默认locale
     *
     * @return 默认locale
     */
    public static Locale getLocale() {
        // Unlike the context variant, any language code containing "en" selects Locale.US here.
        return isEnglish() ? Locale.US : Locale.SIMPLIFIED_CHINESE;
    }

    /**
     * 判断系统语言是否为英文
     *
     * @return true: 英文; false: 非英文
     */
    public static boolean isEnglish() {
        Locale locale;
        try {
            locale = SysEnvironment.getLocale();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the environment lookup is treated as non-English.
            return false;
        }
        if (StringUtils.isNotEmpty(locale.getLanguage())) {
            // The check uses contains rather than equals against the language code "en"; an empty
            // language gives false.
            return locale.getLanguage().contains(Locale.ENGLISH.getLanguage());
        }
        return false;
    }

    /**
     * 写入日志
     *
     * @param context context
     * @param operationCode operationCode
     * @param operationDetailCode operationDetailCode
     * @param detailMsg detailMsg
     */
    public static void writeFailedLog(HttpContext context, String operationCode, String operationDetailCode,
            String detailMsg) {
        Locale locale = I18nUtil.getLocale(context);

        // The operation source is always resolved from the same shared key, and detailMsg becomes
        // argument {0} of the detail message.
        OperLogUtils.writeLog(context, false, I18nUtil.getI18nValue(operationCode, locale),
                I18nUtil.getI18nValue(CommonConstants.OPERATION_SOURCE, locale),
                I18nUtil.getI18nValue(operationDetailCode, Collections.singletonList(detailMsg), locale));
    }

    /**
     * 写入日志
     *
     * @param operationCode operationCode
     * @param operationDetailCode operationDetailCode
     * @param detailMsg detailMsg
     */
    public static void writeFailedLogWithoutContext(String operationCode, String operationDetailCode,
            String detailMsg) {
        // These context-free variants use the JVM default locale, not the system locale read by
        // getLocale().
        OperLogUtils.writeLog(false, I18nUtil.getI18nValue(operationCode, Locale.getDefault()),
                I18nUtil.getI18nValue(CommonConstants.OPERATION_SOURCE, Locale.getDefault()),
                I18nUtil.getI18nValue(operationDetailCode, Collections.singletonList(detailMsg), Locale.getDefault()));
    }

    /**
     * 写入日志
     *
     * @param context context
     * @param operationCode operationCode
     * @param operationDetailCode operationDetailCode
     */
    public static void writeSucceedLog(HttpContext context, String operationCode, String operationDetailCode) {
        Locale locale = I18nUtil.getLocale(context);

        OperLogUtils.writeLog(context, true, I18nUtil.getI18nValue(operationCode, locale),
                I18nUtil.getI18nValue(CommonConstants.OPERATION_SOURCE, locale),
                I18nUtil.getI18nValue(operationDetailCode, locale));
    }

    /**
     * 写入日志
     *
     * @param operationCode operationCode
     * @param operationDetailCode operationDetailCode
     */
    public static void writeSucceedLogWithoutContext(String operationCode, String operationDetailCode) {
        // Success entries resolve the detail message without arguments.
        OperLogUtils.writeLog(true, I18nUtil.getI18nValue(operationCode, Locale.getDefault()),
                I18nUtil.getI18nValue(CommonConstants.OPERATION_SOURCE, Locale.getDefault()),
                I18nUtil.getI18nValue(operationDetailCode, Locale.getDefault()));
    }
}
