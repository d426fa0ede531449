/*
 * Builds files for export. It creates unique file-name prefixes, zips a directory or single file
 * and optionally deletes the source afterwards, reads header lists from a JSON resource on the
 * classpath, formats timestamps, and encodes download file names by user agent. zip walks the
 * source through addEntry and addDirEntry, which call each other to mirror nested folders as zip
 * entries. encodeFileName is also used by FileDownloadUtil when it builds the attachment header.
 */
package com.huawei.nce.roledetect.business.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.util.JsonUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * 文件生成工具类
*/
public final class FileGenerateUtil {
    /**
     * 下划线分隔符
     */
    public static final String UNDER_LINE = "_";
    /**
     * SECURE_RANDOM_LENGTH random digits, each drawn from 0 to SECURE_RANDOM_RANGE-1, form the
     * random suffix of generated prefixes.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FileGenerateUtil.class);

    // 随机数长度
    private static final int SECURE_RANDOM_LENGTH = 6;

    // 随机数范围
    private static final int SECURE_RANDOM_RANGE = 10;

    // 缓存大小
    private static final int BUFFER_SIZE = 1024 * 10;

    private FileGenerateUtil() {}

    /**
     * 生成文件名称前缀
     *
     * @param exportFilenamePrefix 文件名前缀
     * @return 生成的文件名前缀
     */
    public static String generateFilenamePrefix(String exportFilenamePrefix) {
        // The result is the prefix, a 14-digit yyyyMMddHHmmss timestamp and six random digits,
        // joined by underscores. An example shape is "export_<14 digits>_<6 digits>".
        final StringBuilder builder = new StringBuilder();
        final SecureRandom random = new SecureRandom();
        for (int i = 0; i < SECURE_RANDOM_LENGTH; i++) {
            builder.append(random.nextInt(SECURE_RANDOM_RANGE));
        }
        return StringUtils.joinWith(UNDER_LINE,
            exportFilenamePrefix,
            timeStamp2DateOnlyNumber(System.currentTimeMillis()),
            builder.toString());
    }

    /**
     * 压缩文件
     *
     * @param srcFilesDir 临时文件路径
     * @param zipFilePath 压缩包路径
     * @param delSource 是否删除临时文件
     * @throws ServiceException 请求异常
     */
    public static void zip(String srcFilesDir, String zipFilePath, boolean delSource) throws ServiceException {
        LOGGER.info("zip srcFilesDir = {}, zipFilePath = {}, delSource = {}.", srcFilesDir, zipFilePath, delSource);
        File source = new File(srcFilesDir);
        // A missing source fails before any zip file is created.
        if (!source.exists()) {
            LOGGER.error("file is not exists, srcFilesDir = {}", srcFilesDir);
            throw new ServiceException("source is not exists");
        }

        File target = new File(zipFilePath);
        // An existing zip at the target path is deleted first. If that deletion fails, this throws
        // instead of overwriting.
        if (target.exists() && !target.delete()) {
            LOGGER.error("delete target zip file failed, zipFilePath = {}", zipFilePath);
            throw new ServiceException("Zip file exist and can't be deleted");
        }

        try (OutputStream fos = Files.newOutputStream(Paths.get(zipFilePath));
             ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos))) {
            // For a directory, its children are added at the root of the archive without the
            // directory's own name. A single file is added under its file name.
            if (source.isDirectory() && null != source.listFiles()) {
                File[] listFiles = source.listFiles();
                if (listFiles != null) {
                    for (File file : Objects.requireNonNull(listFiles)) {
                        addEntry("", file, zos);
                    }
                }
            } else {
                addEntry("", source, zos);
            }
        } catch (IOException exception) {
            LOGGER.error("zip failed.", exception);
            throw new ServiceException("zip files failed");
        } finally {
            // The source is deleted even when zipping failed, and only after the zip stream has
            // been closed. A ServiceException thrown by the deletion replaces any exception from
            // the try block.
            if (delSource) {
                deleteSrcDirAndFiles(source);
            }
        }
    }

    /**
     * This overload always deletes the source after zipping.
     */
    public static void zip(String tempFilesDir, String zipFilePath) throws ServiceException {
        zip(tempFilesDir, zipFilePath, true);
    }

    /**
     * The entry name is the base prefix plus the file name. Directories recurse through
     * addDirEntry with "name/" as the new base, so nested paths such as "sub/inner.txt" are kept.
     */
    private static void addEntry(String base, File source, ZipOutputStream zos) throws IOException {
        if (source == null) {
            LOGGER.error("source is null");
            return;
        }

        String entry = base + source.getName();
        if (source.isDirectory()) {
            addDirEntry(source, zos, entry);
            return;
        }

        byte[] buffer = new byte[BUFFER_SIZE];

        try (InputStream fis = Files.newInputStream(source.toPath());
             BufferedInputStream bis = new BufferedInputStream(fis, buffer.length)) {
            int read;

            // The entry must be opened before its bytes are written and closed afterwards;
            // otherwise the content lands in the wrong entry.
            zos.putNextEntry(new ZipEntry(entry));
            while ((read = bis.read(buffer, 0, buffer.length)) != -1) {
                zos.write(buffer, 0, read);
            }
            zos.closeEntry();
        }
    }

    /**
     * A null listing (the directory could not be read) is skipped with a warning.
     */
    private static void addDirEntry(File source, ZipOutputStream zos, String entry) throws IOException {
        File[] listFiles = source.listFiles();
        if (Objects.isNull(listFiles)) {
            LOGGER.warn("source.listFiles() is null");
            return;
        }

        String base = entry + "/";
        // An empty directory is stored as an entry ending in "/" so that it is kept in the
        // archive.
        if (listFiles.length == 0) {
            zos.putNextEntry(new ZipEntry(base));
            return;
        }

        for (File file : listFiles) {
            addEntry(base, file, zos);
        }
    }

    private static void deleteSrcDirAndFiles(File directory) throws ServiceException {
        try {
            // forceDelete removes a directory together with all of its contents, or a single file.
            FileUtils.forceDelete(directory);
        } catch (IOException e) {
            LOGGER.error("source deleteDirectory failed.", e);
            throw new ServiceException("source deleteDirectory failed");
        }
    }

    /**
     * 获取JSON中表头
     *
     * @param path 配置文件路径
     * @param fieldsType 导出文件类型
     * @return List
     * @throws ServiceException 请求异常
     */
    public static List<String> getHeadsFromResource(String path, String fieldsType) throws ServiceException {
        // The whole JSON object is read, the value under fieldsType is taken, and that value is
        // serialized and parsed again as a list of strings.
        Map<String, Object> map = readJsonToString(path);
        return JsonUtil.fromJson(JsonUtil.toJson(map.get(fieldsType)), new TypeReference<List<String>>() {});
    }

    private static Map<String, Object> readJsonToString(String path) throws ServiceException {
        Resource itemRes = new ClassPathResource(path);
        String itemInput;
        // Read through the stream so the resource can also come from inside a packaged archive.
        try (InputStream in = itemRes.getInputStream()) {
            // Read through the stream, so the resource may also lie inside a packaged archive.
            itemInput = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LOGGER.error("readJsonToString failed, path = {}", path);
            throw new ServiceException(null, "readJsonToString failed", e);
        }
        return JsonUtil.fromJson(itemInput, new TypeReference<Map<String, Object>>() {});
    }

    /**
     * 时间戳转化为yyyyMMddHHmmss的时间
     *
     * @param timeStamp 时间戳
     * @return date 格式时间
     */
    public static String timeStamp2DateOnlyNumber(long timeStamp) {
        // A new SimpleDateFormat is created on every call because the class is not thread-safe.
        // The default format locale and the default time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault(Locale.Category.FORMAT));
        return sdf.format(timeStamp);
    }

    /**
     * 各浏览器下载文件名时，对文件名进行转码处理
     *
     * @param req          HttpServletRequest
     * @param fileName     待编码的文件名称
     * @return 编码后的文件名称
     */
    public static String encodeFileName(HttpServletRequest req, String fileName) {
        // A request without a User-Agent header is treated like any non-Firefox agent.
        final String agent = StringUtils.defaultString(req.getHeader("USER-AGENT")).toLowerCase(Locale.ROOT);
        // When the agent contains the checked substring, the UTF-8 bytes are reinterpreted as
        // ISO-8859-1 characters, so the header carries the raw UTF-8 bytes. Any other agent gets
        // URL encoding, in which spaces become "+".
        try {
            if (agent.contains("firefox")) {
                return new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
            } else {
                return URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
            }
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("encodeFileName write Response error.", e);
            // UTF-8 is always supported by the platform, so this branch exists only for the
            // checked exception. It returns the name unencoded.
            return fileName;
        }
    }
}
