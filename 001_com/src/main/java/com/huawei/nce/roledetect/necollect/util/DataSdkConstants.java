/*
 * Constants for uploading collected device data: append/overwrite flags, age limits in
 * milliseconds, the file type, an SFTP port and a service prefix.
 */
package com.huawei.nce.roledetect.necollect.util;

/**
 * 配置文件下发上报使用的常量类
 */
public final class DataSdkConstants {
    /** 是否空间向app上传数据，追加模式 ,true-追加模式，false-覆盖模式 **/
    public static final boolean IS_APPEND_NEDATA_UPLOAD_MODE = true;

    /** 是否空间向app上传数据，追加模式 ,true-追加模式，false-覆盖模式 **/
    public static final boolean IS_NOT_APPEND_NEDATA_UPLOAD_MODE = false;

    /** 当前时间 ~参数查询出来的时间 时间过长 取配置数据的频率上限,30*60*60*1000(ms) **/
    public static final long NEDATA_COLLECT_FREQUENCE_MAX = 108000000L;

    /** 离线配置脚本周期 **/
    public static final long NEDATA_COLLECT_CLI_AGING = 172800000L;

    /** 话单日志上报周期 **/
    public static final long NEDATA_COLLECT_LOG_AGING = 10800000L;
    /** 上传文件类型 **/
    public static final String NEDATA_COLLECT_FILE_TYPE_ZIP = "zip";

    /**
     * 22 is the standard SSH/SFTP port.
     */
    public static final int NEDATA_SFTP_SERVER_PORT = 22;

    public static final String NE_DATA_SERVICE_PREFIX = "2317";

    private DataSdkConstants() {
    }
}
