/*
 * Streams a file on disk to an HTTP client as an attachment. setResponse resets the response and
 * adds download and caching headers. zipDownload checks that the file exists, streams it through
 * downLoadFile, and then optionally deletes it. The file name in the Content-Disposition header is
 * encoded by FileGenerateUtil.encodeFileName and then adjusted for spaces and brackets.
 */
package com.huawei.nce.roledetect.business.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.Normalizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileDownloadUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileDownloadUtil.class);

    // 字节流读取byte大小
    private static final int READ_BYTE_SIZE = 1024;

    /**
     * These are the URL-encoded forms of "(", ")" and a space. They are used to rewrite the
     * encoded download file name.
     */
    private static final String LBRACKET = "%28";

    private static final String RBRACKET = "%29";

    private static final String BLANK = "%20";

    private FileDownloadUtil() {}

    /**
     * 设置响应头
     *
     * @param resp HttpServletResponse
     */
    public static void setResponse(HttpServletResponse resp) {
        // reset() discards any headers, status and buffered body set earlier. This method must
        // therefore run before anything else is written to the response.
        resp.reset();
        resp.setContentType("application/octet-stream");
        resp.setHeader("X-Frame-Options", "SAMEORIGIN");
        resp.setHeader("X-XSS-Protection", "1; mode=block");
        resp.setHeader("X-Download-Options", "noopen");
        resp.setHeader("Cache-Control", "no-cache,no-store,must-revalidate,private");
        resp.setHeader("Pragma", "no-cache");
        resp.setHeader("X-Content-Type-Options", "nosniff");
        resp.setHeader("Strict-Transport-Security", "max-age=31536000; includeSubdomains");
        // An Expires date of 0 (the epoch) marks the content as already expired.
        resp.setDateHeader("Expires", 0);
        resp.setHeader("Content-Security-Policy", "default-src 'self'");
    }

    /**
     * Only the status code is set; no body is written.
     */
    public static void writeResponse(HttpServletResponse httpResponse, int httpCode) {
        httpResponse.setStatus(httpCode);
    }

    /**
     * 读取压缩包并下载
     *
     * @param zipFilePath string
     * @param req HttpServletRequest
     * @param resp HttpServletResponse
     * @param delFile 是否删除
     */
    public static void zipDownload(String zipFilePath, HttpServletRequest req, HttpServletResponse resp, boolean delFile)
            throws ServiceException {
        // 1. 读取文件
        String fileFullName = Normalizer.normalize(zipFilePath, Normalizer.Form.NFKC);
        LOGGER.info("zipDownload fileFullName = {}", fileFullName);
        File file = new File(fileFullName);
        // A missing file fails before anything is written to the response.
        if (!file.exists()) {
            LOGGER.error("fileName = {} is not exist.", fileFullName);
            throw new ServiceException("file is not exist");
        }
        // 2. 读取流并下载
        if (!downLoadFile(req, resp, file)) {
            LOGGER.error("downLoad File field, fileName = {}", file.getName());
            throw new ServiceException("downLoad File field");
        }

        // 3.删除临时文件
        if (delFile) {
            // The file is deleted only after a successful download. A failed delete is logged and
            // not thrown.
            if (!file.delete()) {
                LOGGER.error("delete file failed, fileName = {}", file.getName());
            }
        }
    }

    public static void zipDownload(String zipFilePath, HttpServletRequest req, HttpServletResponse resp)
            throws ServiceException {
        // This overload always deletes the file after download.
        zipDownload(zipFilePath, req, resp, true);
    }

    /**
     * 下载文件操作
     *
     * @param req HttpServletRequest
     * @param rsp HttpServletResponse
     * @param file 需要下载的文件
     * @return boolean
     */
    private static boolean downLoadFile(HttpServletRequest req, HttpServletResponse rsp, File file) {
        // The file is copied through this 1024-byte buffer, one read at a time.
        byte[] data = new byte[READ_BYTE_SIZE];
        try (BufferedInputStream bufInputStream = new BufferedInputStream(Files.newInputStream(file.toPath()));
             BufferedOutputStream bufOutputStream = new BufferedOutputStream(rsp.getOutputStream())) {
            // 转码
            String fileName = FileGenerateUtil.encodeFileName(req, file.getName());
            // 把编码后的+替换为%20
            fileName = fileName.replace("+", BLANK);
            // 还原括号
            fileName = fileName.replace(LBRACKET, "(");
            fileName = fileName.replace(RBRACKET, ")");
            // 设置头文件
            rsp.setHeader("Content-Disposition", "attachment; filename=" + "\"" + fileName + "\"");
            // 写出文件流
            int len = bufInputStream.read(data);
            // read returns -1 at end of file. Each chunk writes only the len bytes actually read.
            while (len != -1) {
                bufOutputStream.write(data, 0, len);
                len = bufInputStream.read(data);
            }
            // The buffered output is flushed so the last partial chunk reaches the client before
            // the streams close.
            bufOutputStream.flush();
        } catch (IOException exception) {
            LOGGER.error("downLoadFile IO operated failure.", exception);
            // The IOException is logged and turned into false, and zipDownload then throws a
            // ServiceException.
            return false;
        }
        return true;
    }
}
