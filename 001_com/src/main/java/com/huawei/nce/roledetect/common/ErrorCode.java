/*
 * Error codes for this module, each pairing a code string with Chinese and English message texts.
 * Every code is built by prefixing its four-character suffix with 0x2317, so "0025" becomes
 * "0x23170025" and DEFAULT becomes "0x2317ffff".
 */
package com.huawei.nce.roledetect.common;

/**
 * 错误码
 */
public enum ErrorCode {
    /**
     * 查询5GSERVICE网元信息失败
     */
    QUERY_5GSERVICE_NODES_FAIL(buildCode("0025"), "查询5GSERVICE网元信息失败",
            "failed to query the 5G service information."),
    /**
     * 获取网元配置打包文件失败
     */
    GET_NODES_CONF_PACKAGE_FILE_FAIL(buildCode("0026"), "获取网元配置打包文件失败",
            "failed to obtain the device configuration package."),
    /**
     * 获取网元配置打包文件准备状态失败
     */
    GET_CONF_PREPARE_STATUS_FAIL(buildCode("0027"), "获取网元配置打包文件准备状态失败",
            "failed to obtain the preparation status of the device configuration package."),
    /**
     * 网元配置文件准备失败
     */
    NODES_CONF_PREPARE_FAIL(buildCode("0028"), "网元配置文件准备失败",
            "failed to prepare the device configuration file."),
    /**
     * 检查网元配置文件准备状态超时
     */
    CHECK_NODES_CONF_PREPARE_STAUTS_TIMEOUT(buildCode("0029"), "检查网元配置文件准备状态超时",
            "device configuration file preparation timed out."),

    /**
     * 获取网元信息失败
     */
    GET_NE_INFO_FAIL(buildCode("0032"), "获取网元信息失败", "failed to obtain device information."),

    /**
     * 同步文件失败
     */
    SYN_FILE_FAIL(buildCode("0041"), "同步文件失败", "Failed to synchronize the file."),

    /**
     * 发送文件到hdfs文件系统失败
     */
    SEND_FILE_TO_HDFS_FAIL(buildCode("0013"), "发送文件到HDFS文件系统失败({0})", "failed to send the file to HDFS file system({0})."),
    /**
     * 输入参数不合法
     */
    INPUT_PARAM_INVALID(buildCode("0006"), "输入参数非法", "the input parameter is invalid."),
    /**
     * 错误的默认枚举
     */
    DEFAULT(buildCode("ffff"), "默认", "default");

    private String code;
    private String zhValue;
    private String enValue;

    ErrorCode(String code, String zhValue, String enValue) {
        this.code = code;
        this.zhValue = zhValue;
        this.enValue = enValue;
    }

    /**
     * Called from the constant declarations; it uses only a literal, so no static field has to be
     * initialized before the constants are built.
     */
    private static String buildCode(String code) {
        return "0x2317" + code;
    }

    /**
     * 获取value
     *
     * @return value
     */
    public String getValue() {
        // Returns the Chinese text whatever the locale; the English text is available only through
        // getEnValue.
        return getZhValue();
    }

    public String getCode() {
        return code;
    }

    public String getZhValue() {
        return zhValue;
    }

    public String getEnValue() {
        return enValue;
    }
}
