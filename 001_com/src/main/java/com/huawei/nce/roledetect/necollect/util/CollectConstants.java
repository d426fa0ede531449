/*
 * Shared constants for configuration collection: REST paths for the file-location, progress and
 * completion calls, timing and retry values, file-system paths under the FTP root, and device
 * command templates whose %s slots take times or file names. Interface fields are implicitly
 * public static final, so any class can use them by qualified name or by implementing the
 * interface.
 */
package com.huawei.nce.roledetect.necollect.util;

import java.io.File;

/**
 * 常量类
 *
 */
public interface CollectConstants {
    String HISTORY_KPIFILE = "historyKpiFile";

    String COMMON_SHARED = "common_shared";

    int MINUTE_20 = 20;

    /**
     * 轮询时间
     */
    int DEFAULT_WAIT_TIME_INTERVAL = 3;

    int FRAGMENTATION_NUM = 300;

    int THREAD_POOL_SIZE = 5;

    String DEFAULT_START_TIME = "1970/01/02,00:00:00";

    /**
     * CommonUtil appends FILE_LOCATION_URL, FILE_PREPARE_PROGRESS_URL or FILE_COMPELETE_URL to
     * this base path to form each request URL, so changing it moves all three calls together.
     */
    String DC_BATH_PATH = "/rest/v1/resource-activation-and-configuration/ne-cfg-backup";

    String FILE_LOCATION_URL = "/file-location";

    String FILE_COMPELETE_URL = "/get-file-complete";

    String FILE_PREPARE_PROGRESS_URL = "/file-prepare-progress";

    String KPI_TASK_DATASET_NAME = "json_data_res_nehealth_kpi_stat_task";

    int WAITING_TIME = 60;

    int POLLING_TIMES = 30;
    // 时间间隔
    int DEFAULT_TIME_INTERVAL = 10;

    // 轮询作业等待时间，默认60s
    int DEFAULT_POLLING_TIME = 60;

    int LONG_DEFAULT_TIME = 360;

    int DEFAULT_SFTP_TIME_INTERVAL = 30;

    String SFTP_STATUS = "collecting";

    int HOURS_PER_DAY = 24;

    int MILIS_PER_SECOND = 1000;

    /**
     * The compiler folds this to the int 60000, well within int range.
     */
    int MILIS_PER_MINUTE = 60 * 1000;

    int SECONDS_PER_MINUTE = 60;

    int MINUTES_PER_HOUR = 60;

    int BUFFER_SIZE = 2048;

    String DIVIDE_LINE = "===============================================================================";

    String LEADING_SPACE = "                 ";

    /**
     * The value is read from the running platform, so it is \n on Unix and \r\n on Windows, and
     * unlike most fields here it is not a compile-time constant.
     */
    String LINE_BREAK = System.lineSeparator();

    /**
     * 文件路径
     */
    String FTP_ROOT_PATH = "/opt/backup/ftpboot";

    /**
     * Joined with File.separator, so on Unix this becomes /opt/backup/ftpboot/ftproot.
     */
    String FTP_FILE_PATH = FTP_ROOT_PATH + File.separator + "ftproot";

    String CLI_FILE_PATH = FTP_FILE_PATH + File.separator + "cli" + File.separator;

    String CONFIG_FILE_PATH = FTP_FILE_PATH + File.separator;

    String TEMP_CONFIG_DIR = FTP_FILE_PATH + File.separator + "dc" + File.separator;

    /**
     * On Unix this resolves to /opt/backup/ftpboot/ftproot/dc/temp/, and the trailing separator
     * lets a file name be appended directly.
     */
    String TEMP_CONFIG_FILE_PATH = TEMP_CONFIG_DIR + "temp" + File.separator;

    /**
     * cmd 命令默认超时时间
     */
    long CMD_TIMEOUT_DEFAULT = 1000L;

    /**
     * 重试次数
     */
    int RETRY_TIMES = 3;

    /**
     * 5.0版本
     */
    String V5_DEVICE_VERSION = "VRP5";

    /**
     * 查看主控板日志列表命令
     */
    String LOG_FILE_LIST_COMMAND = "display logfile log list starttime %s endtime %s";

    /**
     * 查看从控板日志列表命令
     */
    String LOG_FILE_LIST_COMMAND_SLAVE = "display logfile log list starttime %s endtime %s slave";

    /**
     * 查看主控板诊断日志命令
     */
    String DIAG_LOG_FILE_LIST_COMMAND = "display logfile diagnose list starttime %s endtime %s";

    /**
     * 查看从控板诊断日志命令
     */
    String DIAG_LOG_FILE_LIST_COMMAND_SLAVE = "display logfile diagnose list starttime %s endtime %s slave";
    /**
     * 保存日志文件命令
     */
    String SAVE_LOGFILE = "save logfile";
    /**
     * 查看日志详细信息
     */
    String DIR_LOG_FILE = "dir slave#cfcard:/logfile/%s";

    /**
     * Prefix for paths on the slave board, matching the slave# form in the dir commands below.
     */
    String SLAVE_FILE_PATH_PREF = "slave";

    String DIR_ALL_LOG_FILE_LIST_COMMAND = "dir cfcard:/logfile/";

    String DIR_ALL_LOG_FILE_LIST_COMMAND_SLAVE = "dir slave#cfcard:/logfile/";

    String DIAG_LOG_TEMPLATE_NAME = "logbook.xml";

    String DIAG_LOG_TEMPLATE_PATH = "cfcard:/logbook.xml";

    String DIR_DIAG_TEMPLATE_FILE_LIST_COMMAND = "dir logbook.xml";

    String GENERATE_NEW_DIAG_TEMPLATE = "info-center create logbook logbook.xml";

    /**
     * 日志文件分隔符
     */
    String LOG_FILE_SPILT = "#";

    /**
     * 设备已纳管的异常
     */
    String NE_ALREADY_CONNECTED = "protoal ne already connected";

    /**
     * 登录相关异常信息
     */
    String LOGIN_PARAM_ERROR = "No more authentication methods available";

    /**
     * 单次对象化下发命令
     */
    String SINGLE_COLLECT_TASK = "-";
    /**
     * 显示配置命令
     */
    String DISPLAY_CONFIG_COMMAND = "display current-configuration > %s";

    /**
     * 显示配置命令(to-string)
     */
    String DISPLAY_CONFIG_COMMAND_TO_STRING = "display current-configuration";

    /**
     * 删除文件命令
     */
    String DELETE_TEMP_FILE_COMMAND = "delete /quiet %s";

    /**
     * 文件准备完成状态
     */
    String FILE_PREPARE_FINISH = "complete";

    /**
     * 文件准备失败状态
     */
    String FILE_PREPARE_FAILED = "failed";

    /**
     *  UniCollect中获取ip和端口的地址
     */
    String UNICOLLECT_GET_IP = "/rest/unicollectmanagerservice/v3/connectors/info";

    int FILE_PATN_MIN_DEEP = 3;

    int THOUDAND_DIGIT  = 1000;

    int HUNDREAD_DIGIT = 100;

    int TEN_DIGIT = 10;

    /**
     * 一天对应的毫秒数
     */
    long MILLI_SECONDS_PER_DAY = 24 * 3600 * 1000L;

    /**
     * Configuration key for the collection expiry interval, which defaults to 21 both as the
     * string DEFAULT_EXPIRE_INTERVAL and as the long DEFAULT_EXPIRE_INTERVAL_LONG, so keep the two
     * in step.
     */
    String COLLECTION_EXPIRE_INTERVAL_CONFIGNAME = "task.clean.necollect.interval";

    /**
     * 默认是21天
     */
    String DEFAULT_EXPIRE_INTERVAL = "21";

    long DEFAULT_EXPIRE_INTERVAL_LONG = 21;
}
