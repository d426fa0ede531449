package com.huawei.sqmnetworkservice.invplugin.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.helpers.MessageFormatter;

/**
 *
 * anly plugin零散的断言
 *
 */
public final class Assert {
    private static final Logger LOGGER = OssLogFactory.getLogger(Assert.class);

    private Assert() {
    }

    /**
     * 断言的表达式为True
     *
     * @param expression 表达式结果
     * @param errMsg 错误日志
     * @param errArgs 错误日志参数
     */
    public static void isTrue(boolean expression, String errMsg, Object... errArgs) {
        if (!expression) {
            // A failed check is logged here, and only then thrown as IllegalArgumentException; the
            // caller never sees a false return.
            throw createLogEx(errMsg, errArgs);
        }
    }

    /**
     * 断言对像不为空
     *
     * @param object       待断言对像
     * @param errMsg 错误日志
     * @param errArgs      错误日志参数
     */
    public static void notNull(Object object, String errMsg, Object... errArgs) {
        isTrue(object != null, errMsg, errArgs);
    }

    /**
     * 断言对像为空
     *
     * @param object       待断言对像
     * @param errMsg 错误日志
     * @param errArgs      错误日志参数
     */
    public static void isNull(Object object, String errMsg, Object... errArgs) {
        isTrue(object == null, errMsg, errArgs);
    }

    /**
     * 断言集合不为空
     *
     * @param collection 待断言集合
     * @param errMsg 错误日志
     * @param errArgs 错误日志参数
     */
    public static void notEmpty(Collection<?> collection, String errMsg, Object... errArgs) {
        isTrue(!AnlyCollectionUtils.isEmpty(collection), errMsg, errArgs);
    }

    /**
     * 断言Map不为空
     *
     * @param map 待断言Map
     * @param errMsg 错误日志
     * @param errArgs 错误日志参数
     */
    public static void notEmpty(Map<?, ?> map, String errMsg, Object... errArgs) {
        isTrue(!MapUtils.isEmpty(map), errMsg, errArgs);
    }

    /**
     * 断言Array不为空
     *
     * @param array 待断言Array
     * @param errMsg 错误日志
     * @param errArgs 错误日志参数
     */
    @SuppressWarnings("unchecked")
    public static <T, ArgType> void notEmpty(T[] array, String errMsg, ArgType... errArgs) {
        // ArgType only lets typed varargs through; they reach isTrue as a plain Object array.
        isTrue(!ArrayUtils.isEmpty(array), errMsg, errArgs);
    }

    /**
     * 断言字符串不为空
     *
     * @param val  待断言字符串
     * @param errMsg 错误日志
     * @param errArgs 错误日志参数
     */
    public static void notEmpty(String val, String errMsg, Object... errArgs) {
        // Both null and "" fail, but whitespace such as " " passes.
        isTrue(val != null && !val.isEmpty(), errMsg, errArgs);
    }

    /**
     * 创建异常对象
     *
     * @param errMsg 错误日志
     * @param errArgs 错误日志参数
     *
     * @return 异常对象
     */
    @SuppressWarnings("unchecked")
    public static RuntimeException createEx(String errMsg, Object... errArgs) {
        return createEx(null, errMsg, errArgs);
    }

    /**
     * 创建异常信息
     *
     * @param cause 异常对象
     * @param errMsg  错误日志
     * @param errArgs 错误日志参数
     *
     * @return 异常信息
     */
    @SuppressWarnings("unchecked")
    public static RuntimeException createEx(Throwable cause, String errMsg, Object... errArgs) {
        // The message uses SLF4J "{}" placeholders: "id={}" with args [7] gives "id=7". Nothing is
        // logged, and cause may be null.
        return new IllegalArgumentException(MessageFormatter.arrayFormat(errMsg, errArgs).getMessage(), cause);
    }

    /**
     * 创建异常对象并记录错误日志
     *
     * @param errMsg 错误日志
     * @param errArgs 错误日志参数
     *
     * @return 异常对象
     */
    @SuppressWarnings({"unchecked"})
    public static IllegalArgumentException createLogEx(String errMsg, Object... errArgs) {
        IllegalArgumentException ex = new IllegalArgumentException(MessageFormatter.arrayFormat(errMsg, errArgs)
                .getMessage());
        // The exception goes last in the argument list, so SLF4J fills the placeholders from
        // errArgs and logs the exception with its stack trace.
        LOGGER.error(errMsg, ArrayUtils.addAll(errArgs, ex));
        return ex;
    }
}
