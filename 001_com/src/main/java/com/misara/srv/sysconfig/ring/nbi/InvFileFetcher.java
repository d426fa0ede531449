/*
 * Asks a remote performance-inventory service over REST to export inventory or relation data as
 * CSV files. It then polls the returned session until the export finishes and returns the files
 * whose paths pass the secure-directory check. exportInvData and exportRelData each call a
 * doExport method and retry it up to three times; each doExport call passes its session id and
 * retry number to waitInvFilesExport, whose wait limit grows with the retry number. readCSVFiles
 * turns such files into header-keyed row maps, optionally filtered, while clearCsvFiles and
 * cleanExpiredFiles delete exported files under the shared export directory.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.google.common.collect.Lists;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.FileUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.csv.CSVReader;
import com.misara.srv.sysconfig.ring.common.MonitorInstanceResponse;
import com.misara.srv.sysconfig.ring.common.PerfInventoryFileResponse;
import com.misara.srv.sysconfig.ring.common.RelDataFileResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.FileSystemUtils;

public final class InvFileFetcher {

    /**
     * Pause between status polls in waitInvFilesExport, so a 60-minute limit allows about 360
     * polls.
     */
    private static final int WAITINVFILESEXPORT_SLEEP_SECONDS = 10;

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingMgrServiceImpl.class);

    private static final String FILEINVDATA_URL =
            "/rest/perfinvolapanlyservice/v1/fileinvdata/solutiontype/all/resspec/";

    private static final String FILERELDATA_URL =
            "/rest/perfinvolapanlyservice/v1/filereldata/resspec/";

    private static final String FILEINVDATA_STATUS_URL = "/rest/perfinvolapanlyservice/v1/sessionstatus/sessionid/";

    /**
     * Guards the lazy creation of the singleton in getInstance.
     */
    private static final Object LOCK = new Object();

    /**
     * Extra attempts after the first one, so one export call sends at most four requests.
     */
    private static final int EXPORTINVDATA_RETRY_MAX = 3;

    /**
     * Base pause in seconds before a retry; exportInvData adds it again after every retry, while
     * exportRelData keeps it fixed.
     */
    private static final int EXPORTDATA_RETRY_INTERVAL = 60;

    //60min 第一次超时时间
    private static final int FIRST_WAITINVFILESEXPORT_TIMEOUT = 60 * 60 * 1000;

    //75min 第二次超时时间
    private static final int SECOND_WAITINVFILESEXPORT_TIMEOUT = 4500000;

    //90min 第三次超时时间
    private static final int THIRD_WAITINVFILESEXPORT_TIMEOUT = 5400000;

    /**
     * Maps the retry number to the export wait limit in milliseconds; retry 3, the last one, has
     * no entry and falls back to the 60-minute limit through getOrDefault.
     */
    private static final Map<Integer, Integer> RETRY_TIMES_2_TIMEOUT = new HashMap<>();

    static {
        RETRY_TIMES_2_TIMEOUT.put(0, FIRST_WAITINVFILESEXPORT_TIMEOUT);
        RETRY_TIMES_2_TIMEOUT.put(1, SECOND_WAITINVFILESEXPORT_TIMEOUT);
        RETRY_TIMES_2_TIMEOUT.put(2, THIRD_WAITINVFILESEXPORT_TIMEOUT);
    }

    private static final int HTTP_SUCCESS = 200;

    /**
     * Used as both the request timeout and the idle timeout of the export calls: 15 minutes in
     * milliseconds.
     */
    private static final int REST_TIMEOUT = 15 * 60 * 1000;

    // 定义保存监控周期的范围
    private static final int EXPIRED_BEGIN_DATE = 35;

    /**
     * Together with EXPIRED_BEGIN_DATE this bounds cleanExpiredFiles to the day folders from 35
     * days back through 5 days back, about 31 folders; newer and older folders are left alone.
     */
    private static final int EXPIRED_END_DATE = 5;

    /**
     * instance
     */
    private static InvFileFetcher instance;

    /**
     * 构造方法
     */
    private InvFileFetcher() {
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static InvFileFetcher getInstance() {

        // The null check runs under LOCK on every call, so concurrent first calls still create
        // only one instance.
        synchronized (LOCK) {
            if (null == instance) {
                instance = new InvFileFetcher();
            }
        }
        return instance;
    }

    /**
     * Walks one day at a time and deletes each existing export/YYYY/MM/DD/ folder with its
     * contents; a failed deletion is only logged, so one undeletable day does not stop the rest.
     */
    public void cleanExpiredFiles() {
        String exportDir = getExportDir();
        LOGGER.warn("cleanExpiredFiles {}", exportDir);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -EXPIRED_BEGIN_DATE);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DATE, -EXPIRED_END_DATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        LOGGER.warn("cleanExpiredFiles from {} to {}", sdf.format(calendar.getTimeInMillis()),
                sdf.format(endCalendar.getTimeInMillis()));
        // Both calendars are taken almost at the same instant and keep the same time of day, so
        // stepping by whole days reaches the end day and includes it.
        while (calendar.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
            // Calendar months are zero-based, hence the +1; month and day are zero-padded, so the
            // path has the form export/YYYY/03/07/.
            String path = String.format(Locale.ENGLISH, "%s%d/%02d/%02d/", exportDir, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
            LOGGER.warn("cleanExpiredFiles path: {}", path);
            Path dir = Paths.get(path);
            if (dir.toFile().exists()) {
                boolean cleanSuccess;
                try {
                    cleanSuccess = FileSystemUtils.deleteRecursively(dir);
                } catch (IOException e) {
                    cleanSuccess = false;
                }
                if (cleanSuccess) {
                    LOGGER.warn("delete path success, path: {}", path);
                } else {
                    LOGGER.error("delete path failed, path: {}", path);
                }
            }
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Appends a slash only when it is missing, so a share dir of a/b and one of a/b/ both give
     * a/b/export/.
     */
    public String getExportDir() {
        String home = DefaultEnvUtil.getAppShareDir();
        if (!home.endsWith("/")) {
            home = home + "/";
        }
        return home + "export/";
    }

    /**
     * Returns null both when no record comes back and when the field count differs from the
     * header; readInvList then skips that row and keeps reading instead of stopping.
     */
    private Map<String, String> getRecord(File csvFile, CSVReader reader, String[] header,
            Map<String, Integer> headerMap) throws IOException {
        String[] content = reader.readNextRecord();
        if (content == null) {
            LOGGER.warn("content data is null.");
            return null;
        }
        if (content.length != header.length) {
            LOGGER.warn("content data length error in csv file {}", csvFile.getName());
            return null;
        }
        Map<String, String> record = new HashMap<>(header.length);
        for (String columName : header) {
            // With duplicate header names headerMap holds the last index, so each copy of that
            // name gets the rightmost column's value.
            String value = content[headerMap.get(columName)];
            record.put(columName, value);
        }
        return record;
    }

    /**
     * 读取 csv 解析成 通用对象
     */
    public List<Map<String, String>> readCSVFiles(File[] csvFiles, InvFileFilterInterface filter) {
        // Rows from all files go into this one list; when an IOException ends the current file,
        // the rows it already added stay here.
        List<Map<String, String>> invList = Lists.newArrayList();

        for (File csvFile : csvFiles) {
            if (!FileUtil.isInSecureDir(csvFile.toPath())) {
                LOGGER.warn("file not in secure dir.");
                continue;
            }
            CSVReader reader = null;
            try {
                reader = new CSVReader(csvFile);
                String[] header = null;
                // The first record is taken as the header that names the columns of every later
                // row.
                if (reader.hasNext()) {
                    header = reader.readNextRecord();
                }

                if (header == null || header.length == 0) {
                    LOGGER.warn("csv file is empty : {}", csvFile.getName());
                    continue;
                }
                readInvList(filter, invList, csvFile, reader, header);
            } catch (IOException e) {
                LOGGER.error("Parse csv file error");
            } finally {
                // Closing in finally releases the file even after a parse error; a failed close is
                // only logged.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        LOGGER.error("reader close error.");
                    }
                }
            }
        }
        return invList;
    }

    /**
     * Appends each row that getRecord returns and the filter accepts; a null filter accepts every
     * row.
     */
    private void readInvList(InvFileFilterInterface filter, List<Map<String, String>> invList, File csvFile,
            CSVReader reader, String[] header) throws IOException {
        Map<String, String> record;
        // The index map is built once per file and reused for all its rows.
        Map<String, Integer> headerMap = getIndexMap(header);
        while (reader.hasNext()) {
            record = getRecord(csvFile, reader, header, headerMap);
            if (Objects.isNull(record)) {
                continue;
            }
            if (null != filter && !filter.check(record)) {
                continue;
            }
            invList.add(record);
        }
    }

    /**
     * Deletes each CSV and then tries its parent folder. A file is deleted only when its folder
     * and the file pass the secure-dir check and its canonical path starts with the export root. A
     * null or empty array does nothing, while a null entry, an entry without a parent, or an
     * IOException from path resolution ends the whole loop.
     */
    public void clearCsvFiles(File[] csvFiles) {
        if (null == csvFiles || csvFiles.length == 0) {
            return;
        }
        String exportDir = getExportDir();
        try {
            for (File csvFile: csvFiles) {
                if (csvFile == null || csvFile.getParentFile() == null) {
                    return;
                }
                File dir = csvFile.getParentFile().getCanonicalFile();
                if (FileUtil.isInSecureDir(dir.toPath())) {
                    if (dir.exists()) {
                        String csvPath = csvFile.getCanonicalPath();
                        if (FileUtil.isInSecureDir(csvFile.toPath()) && csvPath.startsWith(exportDir)) {
                            if (csvFile.exists()) {
                                boolean success = csvFile.delete();
                                LOGGER.warn("delete file {} {}", csvFile.getName(), success);
                            }
                        }
                        // File.delete removes a folder only when it is empty, so the folder goes
                        // once its last file is gone; earlier attempts on a shared folder just log
                        // false.
                        boolean success = dir.delete();
                        LOGGER.warn("delete dir {} {}", dir.getName(), success);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.warn("clearCsvFiles error");
        }
    }

    /**
     * FILEINVDATA 导出数据
     *
     * @return csv files
     */
    public File[] exportInvData(String resType, String[] propertyList) {
        // Example: when every attempt returns nothing, requests go out with retry 0, 1, 2 and 3,
        // with pauses of 60, 120 and 180 seconds in between, and an empty array is returned.
        int retry = 0;
        int retryInterval = EXPORTDATA_RETRY_INTERVAL;
        LOGGER.warn("exportInvData resType: {}, retry: {}, retryInterval: {},timeout is {}", resType,
                retry, retryInterval, RETRY_TIMES_2_TIMEOUT.getOrDefault(retry, FIRST_WAITINVFILESEXPORT_TIMEOUT));
        File[] csvFiles = doExportInvData(resType, propertyList, retry);
        // retry++ compares the old value, so the loop body runs for retry 1 to 3 and stops at the
        // first non-empty result.
        while (ArrayUtils.isEmpty(csvFiles) && retry++ < EXPORTINVDATA_RETRY_MAX) {
            try {
                // An interrupt is logged and ends the retries.
                TimeUnit.SECONDS.sleep(retryInterval);
            } catch (InterruptedException e) {
                LOGGER.error("exportInvData error", e);
                Thread.currentThread().interrupt();
                break;
            }
            LOGGER.warn("exportInvData resType: {}, retry: {}, retryInterval: {},timeout is {}", resType,
                    retry, retryInterval, RETRY_TIMES_2_TIMEOUT.getOrDefault(retry, FIRST_WAITINVFILESEXPORT_TIMEOUT));
            csvFiles = doExportInvData(resType, propertyList, retry);
            retryInterval += EXPORTDATA_RETRY_INTERVAL;
        }
        return csvFiles;
    }

    /**
     * Starts one inventory export with the property names sent as a JSON array, then waits for its
     * files. A non-200 reply or a ServiceException or IllegalArgumentException gives an empty
     * array, which exportInvData treats as a reason to retry.
     */
    private File[] doExportInvData(String resType, String[] propertyList, int retry) {
        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(REST_TIMEOUT);
        restfulOptions.setOption("idletimeout", REST_TIMEOUT);
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.put("propertyList", JsonUtil.toJson(propertyList));
        try {
            RestfulResponse restfulResponse = restAdapter.get((FILEINVDATA_URL + resType), restfulParametes,
                                                                  restfulOptions);
            if (null != restfulResponse && restfulResponse.getStatus() == HTTP_SUCCESS) {
                String resJson = restfulResponse.getResponseContent();
                PerfInventoryFileResponse perfInventoryFileResponse =
                                (PerfInventoryFileResponse) JsonUtil.fromJson(resJson,
                                                                                  PerfInventoryFileResponse.class);
                // The retry number is passed on, so each later attempt waits longer for the export
                // to finish.
                return waitInvFilesExport(perfInventoryFileResponse.getSessionID(), retry);
            }
        } catch (ServiceException | IllegalArgumentException e) {
            LOGGER.error("exportInvData error: {}", resType, e);
        }

        return new File[0];
    }

    /**
     * On any failure this returns the default-constructed response instead of null, so
     * waitInvFilesExport keeps polling rather than failing.
     */
    private MonitorInstanceResponse getInvFileExportStatus(String sessionID) {
        MonitorInstanceResponse resp = new MonitorInstanceResponse();
        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        try {
            RestfulResponse restfulResponse = restAdapter
                            .get((FILEINVDATA_STATUS_URL + sessionID), new RestfulParametes());
            if (null != restfulResponse && restfulResponse.getStatus() == HTTP_SUCCESS) {
                String resJson = restfulResponse.getResponseContent();
                resp = (MonitorInstanceResponse) JsonUtil.fromJson(resJson, MonitorInstanceResponse.class);
            }
        } catch (ServiceException | IllegalArgumentException e) {
            LOGGER.error("getFileExportStatus error", e);
        }
        return resp;
    }

    /**
     * 等待文件导出
     *
     * @param sessionID sessionID
     * @return File[]
     */
    private File[] waitInvFilesExport(String sessionID, int retry) {
        // Polls every 10 seconds until the session reports finished. The limit is 60, 75 or 90
        // minutes for retry 0, 1 or 2, and 60 minutes for any other retry.
        MonitorInstanceResponse monitorInstanceResponse = getInvFileExportStatus(sessionID);
        long startTime = System.currentTimeMillis();
        long cost = 0;
        while (!monitorInstanceResponse.isFinished()) {
            try {
                TimeUnit.SECONDS.sleep(WAITINVFILESEXPORT_SLEEP_SECONDS);
            } catch (InterruptedException e) {
                LOGGER.error("doWaitFilesExport error", e);
                Thread.currentThread().interrupt();
                // The interrupt flag is restored, so the next sleep in exportInvData or
                // exportRelData throws at once and the retries stop.
                return new File[0];
            }
            monitorInstanceResponse = getInvFileExportStatus(sessionID);
            // Exceeding the limit abandons the session and returns an empty array, which the
            // caller treats as a failed attempt.
            if (cost > RETRY_TIMES_2_TIMEOUT.getOrDefault(retry, FIRST_WAITINVFILESEXPORT_TIMEOUT)) {
                LOGGER.error("waitFilesExport timeout, cost: {}ms", cost);
                return new File[0];
            }
            cost = System.currentTimeMillis() - startTime;
        }
        // Files whose paths fail the secure-dir check are dropped without a log, so a finished
        // export can still produce an empty array and cause a retry.
        List<String> fileNameList = monitorInstanceResponse.getFilenames();
        List<File> fileList = new ArrayList<>(fileNameList.size());
        for (String fileName : fileNameList) {
            File file = new File(fileName);
            if (FileUtil.isInSecureDir(file.toPath())) {
                fileList.add(file);
            }
        }
        File[] csvFiles = new File[fileList.size()];
        return fileList.toArray(csvFiles);
    }

    /**
     * Maps each header name to its column index; for a repeated name the later index overwrites
     * the earlier one.
     */
    private Map<String, Integer> getIndexMap(String[] head) {
        Map<String, Integer> indexMap = new HashMap<>();
        List<String> headList = Arrays.asList(head);
        int len = headList.size();
        for (int i = 0; i < len; i++) {
            indexMap.put(headList.get(i), i);
        }
        return indexMap;
    }

    /**
     * 导出关系数据
     *
     * @param resType srcType
     * @param dstType dstType
     * @return FileList
     */
    public File[] exportRelData(String resType, String dstType) {
        // Same retry scheme as exportInvData but with a fixed 60-second pause, so a call that
        // keeps failing sends four requests with three one-minute waits.
        int retry = 0;
        File[] csvFiles = doExportRelData(resType, dstType, retry);
        while (ArrayUtils.isEmpty(csvFiles) && retry++ < EXPORTINVDATA_RETRY_MAX) {
            try {
                TimeUnit.SECONDS.sleep(EXPORTDATA_RETRY_INTERVAL);
            } catch (InterruptedException e) {
                LOGGER.error("exportRelationData error", e);
                Thread.currentThread().interrupt();
                break;
            }
            LOGGER.warn("exportRelationData retry {}", retry);
            csvFiles = doExportRelData(resType, dstType, retry);
        }
        return csvFiles;
    }

    /**
     * Starts one relation export for resType, adding dstType only when it is non-empty, then waits
     * for the session like doExportInvData; any failure gives an empty array.
     */
    private File[] doExportRelData(String resType, String dstType, int retry) {
        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        RestfulOptions restfulOptions = new RestfulOptions();
        restfulOptions.setRestTimeout(REST_TIMEOUT);
        restfulOptions.setOption("idletimeout", REST_TIMEOUT);
        RestfulParametes restfulParametes = new RestfulParametes();
        if (StringUtils.isNotEmpty(dstType)) {
            restfulParametes.put("dstResType", dstType);
        }
        try {
            RestfulResponse restfulResponse = restAdapter.get((FILERELDATA_URL + resType), restfulParametes,
                                                                  restfulOptions);
            if (null != restfulResponse && restfulResponse.getStatus() == HTTP_SUCCESS) {
                String resJson = restfulResponse.getResponseContent();
                RelDataFileResponse relDataFileResponse =
                                (RelDataFileResponse) JsonUtil.fromJson(resJson, RelDataFileResponse.class);
                return waitInvFilesExport(relDataFileResponse.getSessionID(), retry);
            }
        } catch (ServiceException | IllegalArgumentException e) {
            LOGGER.error("exportRelationData error , resType ：{}", resType);
        }
        return new File[0];
    }
}
