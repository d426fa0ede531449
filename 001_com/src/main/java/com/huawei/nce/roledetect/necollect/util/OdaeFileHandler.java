/*
 * Sends file streams to named ODAE file datasets through one process-wide singleton.
 * uploadFileByMode builds a FileEvent from the FileHandler and gets a connection from a
 * per-dataset cache, which creates each connection once, under a lock. It sends the event and
 * decrements that dataset's usage counter in finally. A status of -1 or any connection or IO error
 * becomes a NeDataServiceException; otherwise the status is returned.
 */
package com.huawei.nce.roledetect.necollect.util;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.huawei.nce.roledetect.common.ErrorCode;
import com.huawei.nce.roledetect.necollect.model.FileHandler;
import com.huawei.nce.roledetect.necollect.model.NeDataServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class OdaeFileHandler {

    private static final OssLog LOGGER = OssLogFactory.getLogger(OdaeFileHandler.class);

    private static final OdaeFileHandler INSTANCE = new OdaeFileHandler();

    /** 连接操作接口 **/
    private static final DatasetConnHelper DATASETHELPER = DatasetConnHelper.getInstance();

    private static final int HDFS_RETURN_STATUS_ERROR = -1;

    /**
     * Connections are reused across uploads; nothing in this class removes an entry.
     */
    private static final Map<String, IFileDatasetConn> CONN_CACHE = new ConcurrentHashMap<>();

    /**
     * Per-dataset count of uploads that have taken a connection and not yet finished.
     */
    private static final Map<String, AtomicInteger> CONN_NUM = new ConcurrentHashMap<>();

    private OdaeFileHandler() {
        // do not called from outer
    }

    public static OdaeFileHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 上传文件(isAppendMode为false)
     *
     * @param dataset 数据集名
     * @param fileHandler 文件句柄
     * @param partitionPolicyName 分区策略名
     * @return 上传状态
     * @throws NeDataServiceException exception
     */
    public int uploadFileByAppend(String dataset, FileHandler fileHandler, String partitionPolicyName)
        throws NeDataServiceException {
        // Passes false, which uploadFileByMode's javadoc defines as overwrite mode.
        return uploadFileByMode(dataset, fileHandler, partitionPolicyName, false);
    }

    /**
     * 上传文件（ 可选模式）
     *
     * @param dataset 数据集名
     * @param fileHandler 文件句柄
     * @param partPolicyName 分区策略名
     * @param isAppendMode true追加模式；false 覆盖模式
     * @return 上传状态
     * @throws NeDataServiceException exception
     */
    public int uploadFileByMode(String dataset, FileHandler fileHandler, String partPolicyName, boolean isAppendMode)
        throws NeDataServiceException {
        LOGGER.debug("[uploadFileByMode] begin upload dataset={}, fileHandler={}, partPolicyName={}, isAppendMode={}",
                dataset, fileHandler, partPolicyName, isAppendMode);
        FileEvent fileEvent = new FileEvent(fileHandler.getInputStream(), fileHandler.getFileName(), partPolicyName,
                fileHandler.getFileSize());
        int status;
        try {
            IFileDatasetConn fileDataSetConn = createDatasetConn(dataset);
            status = fileDataSetConn.sendEvent(fileEvent, isAppendMode, true);
        } catch (DatasetNotFoundException | IOException | ServerException e) {
            LOGGER.error("[uploadFileByMode] upload dataset={} hdfs file error, fileHandler={}， exception={}", dataset,
                    fileHandler, e);
            throw new NeDataServiceException(e);
        } finally {
            // This runs even when createDatasetConn throws. The counter entry is created first
            // thing in that method, so the lookup in closeDatasetConn always finds it.
            closeDatasetConn(dataset);
        }
        if (status == HDFS_RETURN_STATUS_ERROR) {
            LOGGER.error(
                    "upload dataset={} fail, fileHandler={}, partPolicyName={}, isAppendMode={}, status={}",
                    dataset, fileHandler, partPolicyName, isAppendMode, status);
            throw new NeDataServiceException(ErrorCode.SEND_FILE_TO_HDFS_FAIL.getValue());
        }
        return status;
    }

    /**
     * Synchronized on the singleton so two threads cannot both create and cache a connection for
     * the same dataset; the ConcurrentHashMap alone would not guard the get-then-put.
     */
    private synchronized IFileDatasetConn createDatasetConn(String dataset)
        throws ServerException, DatasetNotFoundException {
        // Example: an absent key becomes 1, and an existing 2 is incremented and rewrapped as 3.
        CONN_NUM.compute(dataset, (k, v) -> v == null ? new AtomicInteger(1) : new AtomicInteger(v.incrementAndGet()));
        IFileDatasetConn conn = CONN_CACHE.get(dataset);
        if (conn == null) {
            conn = DATASETHELPER.createFileConn(dataset, new HashMap<>());
            CONN_CACHE.put(dataset, conn);
        }
        return conn;
    }

    private void closeDatasetConn(String dataset) {
        CONN_NUM.get(dataset).decrementAndGet();
    }
}
