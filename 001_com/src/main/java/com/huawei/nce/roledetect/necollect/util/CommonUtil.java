/*
 * Wraps the REST calls of a configuration-file download and some local file helpers.
 * getSftpFileLocation posts a UUID list and returns the file location, getFilePrepareProgress
 * queries preparation by request ID, and notifyGetFileCompeleted reports that ID as done. The two
 * query calls throw on a null or non-200 response, while the notification only logs. The remaining
 * helpers list files under a directory, unpack a zip stream in memory and copy Node fields into a
 * NeInfo.
 */
package com.huawei.nce.roledetect.necollect.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.analyzer.util.JsonUtils;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.analyzer.util.restful.HttpRestClient;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.common.ErrorCode;
import com.huawei.nce.roledetect.necollect.model.NeCfgCompelete;
import com.huawei.nce.roledetect.necollect.model.NeCfgLoc;
import com.huawei.nce.roledetect.necollect.model.NeCfgProgress;
import com.huawei.nce.roledetect.necollect.model.NeInfo;
import com.huawei.nce.roledetect.necollect.model.NeInfoList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CommonUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonUtil.class);

    private CommonUtil() {
    }

    /**
     * 获取网元配置文件的位置
     *
     * @param neInfoList UUID列表
     * @return NeCfgLoc
     * @throws AnlyServiceException 请求失败时抛出
     */
    public static NeCfgLoc getSftpFileLocation(NeInfoList neInfoList) throws AnlyServiceException {
        RestfulResponse resp = HttpRestClient.post(CollectConstants.DC_BATH_PATH + CollectConstants.FILE_LOCATION_URL,
                JsonUtils.toJson(neInfoList));
        NeCfgLoc neCfgLoc;
        // Only status 200 counts as success; any other status, or a null response, throws with the
        // location error code instead of returning null.
        if (resp != null && resp.getStatus() == 200) {
            neCfgLoc = JsonUtils.fromJson(resp.getResponseContent(), new TypeReference<NeCfgLoc>() {
            });
        } else {
            LOGGER.error("[getSftpFileLocation] fail.");
            throw new AnlyServiceException(ErrorCode.GET_NODES_CONF_PACKAGE_FILE_FAIL.getValue());
        }
        return neCfgLoc;
    }

    /**
     * 查询文件准备进度
     *
     * @param requestId 请求ID
     * @return NeCfgProgress
     */
    public static NeCfgProgress getFilePrepareProgress(String requestId) throws AnlyServiceException {
        RestfulParametes restParameters = new RestfulParametes();
        restParameters.put("requestId", requestId);
        RestfulResponse resp = HttpRestClient.get(
                CollectConstants.DC_BATH_PATH + CollectConstants.FILE_PREPARE_PROGRESS_URL, restParameters);
        NeCfgProgress neCfgProgress;
        // As with the location call, a null response or a non-200 status throws, here with the
        // prepare-status error code.
        if (resp != null && resp.getStatus() == 200) {
            neCfgProgress = JsonUtils.fromJson(resp.getResponseContent(), new TypeReference<NeCfgProgress>() {
            });
        } else {
            LOGGER.error("[getFilePrepareProgress] fail, requestId : {}", requestId);
            throw new AnlyServiceException(ErrorCode.GET_CONF_PREPARE_STATUS_FAIL.getValue());
        }
        return neCfgProgress;
    }

    /**
     * 通知文件获取完成
     *
     * @param requestId 请求ID
     */
    public static void notifyGetFileCompeleted(String requestId) {
        NeCfgCompelete cfgCompelete = new NeCfgCompelete(requestId);
        // A bad status and an AnlyServiceException are both only logged, so neither reaches the
        // caller and a failed notification cannot stop the caller's flow.
        try {
            RestfulResponse resp = HttpRestClient.post(
                    CollectConstants.DC_BATH_PATH + CollectConstants.FILE_COMPELETE_URL, JsonUtils.toJson(cfgCompelete));
            if (resp == null || resp.getStatus() != 200) {
                LOGGER.error("Notify get file completed error, requestId : {}", requestId);
            }
        } catch (AnlyServiceException e) {
            LOGGER.error("Notify get file completed error.");
        }
    }

    /**
     * 递归收集目录下所有文件的路径
     *
     * @param file     目录
     * @param fileList 文件路径列表
     */
    public static void buildUnzipFiles(File file, List<String> fileList) {
        File[] files = file.listFiles();
        // listFiles returns null when the argument is not a directory or an I/O error occurs, so
        // such input adds nothing to the list.
        if (files == null) {
            return;
        }
        for (File tempFile : files) {
            // Recursion collects files at every depth; entries that are neither directories nor
            // files are skipped.
            if (tempFile.isDirectory()) {
                buildUnzipFiles(tempFile, fileList);
            }
            if (tempFile.isFile()) {
                try {
                    // Canonical paths have relative parts and links resolved, and a path that
                    // cannot be resolved is logged and left out of the list.
                    fileList.add(tempFile.getCanonicalPath());
                } catch (IOException e) {
                    LOGGER.error("Get path error", e);
                }
            }
        }
    }

    /**
     * 解压zip输入流
     *
     * @param inputStream zip输入流
     * @return InputStream
     */
    public static InputStream deCompress(InputStream inputStream) throws AnlyServiceException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ZipInputStream zis = new ZipInputStream(inputStream)) {
            // All file entries are joined in archive order into one in-memory buffer with no
            // boundary between them, so files of 3 and 5 bytes give a single 8-byte stream, and
            // the whole content must fit in memory.
            ZipEntry entry = zis.getNextEntry();
            byte[] data = new byte[CollectConstants.BUFFER_SIZE];
            // Directory entries are skipped; every file entry is read.
            while (entry != null) {
                if (!entry.isDirectory()) {
                    // read returns -1 at the end of the current entry, which ends this loop after
                    // copying up to 2048 bytes per pass.
                    for (int len = zis.read(data); len > 0; len = zis.read(data)) {
                        bos.write(data, 0, len);
                    }
                }
                entry = zis.getNextEntry();
            }
            zis.closeEntry();
            // Closing the try resources also closes the caller's input stream through
            // ZipInputStream, while the returned stream reads only from the copied byte array.
            return new ByteArrayInputStream(bos.toByteArray());
        } catch (IOException e) {
            LOGGER.error("Decompress file error.", e);
            // The IOException is wrapped so that callers deal with a single exception type.
            throw new AnlyServiceException(e);
        }
    }

    /**
     * 将Node转换为NeInfo
     *
     * @param node NodeInfo
     * @return NeInfo
     */
    public static NeInfo transferToNeInfo(Node node) {
        // Plain field-by-field copy, so node must not be null; resId takes the node id, and
        // commonuuid takes the value of getRssUuid.
        NeInfo neInfo = new NeInfo();
        neInfo.setIpAddress(node.getManagementIp());
        neInfo.setProductName(node.getDetailDeviceSubType());
        neInfo.setProductVersion(node.getDetailProductVersion());
        neInfo.setPlatformVersion(node.getDetailPlatformVersion());
        neInfo.setShowName(node.getName());
        neInfo.setResId(node.getId());

        neInfo.setCommonuuid(node.getRssUuid());

        return neInfo;
    }
}
