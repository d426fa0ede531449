/*
 * Extracts ZIP archives into a target directory. It rejects entries with unsafe names, entries
 * that resolve outside the directory, more than 4096 entries, and extracted data above a byte
 * limit. unzip opens the file and hands it to unzipFromInputStream. For each entry, that method
 * validates the name, then either creates the directory or builds the parent folders with
 * createFile and copies the bytes in 4096-byte chunks. isFilePathValid is public too and returns
 * true when a path is rejected.
 */
package com.huawei.nce.roledetect.necollect.util;

import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.validation.constraints.NotNull;

import org.apache.commons.io.FileUtils;

/**
 * 配置数据采集zip工具类
 */
public final class ZipUtil {
    private static final OssLog LOGGER = OssLogFactory.getLogger(ZipUtil.class);

    private ZipUtil() {}

    private static final int BUFFER = 4096;

    private static final int INVALID_LENGTH = -1;

    private static final String STRICT_FINENAME = "^[A-Za-z0-9-_./]+$";

    // 解压文件数量上限
    private static final int MAX_FILE_NUM = 4096;
    // 解压文件大小上限
    private static final int MAX_UNZIPPED_SIZE = 1048576000;

    /**
     * 解压压缩文件
     *
     * @param zipFileName 压缩文件名
     * @param dstPath 解压路径
     * @return 最后解压的条目名
     * @throws IOException IOException
     */
    public static String unzip(String zipFileName, String dstPath) throws IOException {
        // 获取流
        return unzipFromInputStream(FileUtils.openInputStream(new File(zipFileName)), dstPath);
    }

    /**
     * 从输入流解压到指定目录
     *
     * @param inputStream 输入流
     * @param dstPath 解压路径
     * @return 最后解压的条目名
     */
    public static String unzipFromInputStream(InputStream inputStream, String dstPath) throws IOException {
        // Stays "" if the archive has no entries, and that is what is returned.
        String fileName = "";
        try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
            byte[] buffers = new byte[BUFFER];
            ZipEntry zipEntry;
            int totalSize = 0;
            int totalNum = 0;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // 获取zip文件名
                fileName = zipEntry.getName();
                // 获取zip文件名 判断压缩文件合法性
                if (isFilePathValid(fileName, true)) {
                    LOGGER.error("The entryName is illegal, and the entryName is {}", fileName);
                    throw new IOException("The entryName is illegal");
                }
                // 文件路径校验 防止跳出指定目录
                checkFileName(fileName, dstPath);
                // 如果到达文件数量上限则退出
                if (++totalNum > MAX_FILE_NUM) {
                    LOGGER.error("Too many files to unzip");
                    throw new IOException("Too many files to unzip");
                }
                if (zipEntry.isDirectory()) {
                    unzipDirectoryEntry(dstPath, zipEntry);
                    continue;
                }
                // 创建文件并写入文件内容
                File file = createFile(dstPath, fileName);
                try (OutputStream outputStream = FileUtils.openOutputStream(file)) {
                    int readLength;
                    // 判断解压文件和是否超过文件大小上限
                    while (totalSize <= MAX_UNZIPPED_SIZE) {
                        readLength = zipInputStream.read(buffers, 0, BUFFER);
                        if (readLength == INVALID_LENGTH) {
                            break;
                        }
                        outputStream.write(buffers, 0, readLength);
                        totalSize += readLength;
                    }

                    // 如果文件太大则退出
                    if (totalSize > MAX_UNZIPPED_SIZE) {
                        LOGGER.error("File being unzipped is too big");
                        throw new IOException("File being unzipped is too big");
                    }
                }
            }
            // 返回最后一个条目名
            return fileName;
        } catch (IOException ioe) {
            // Logged and rethrown unchanged; the zip stream is already closed by then.
            LOGGER.error("unzip failed, IOException occur");
            throw ioe;
        }
    }

    private static void checkFileName(String entryName, String intendedDir) throws IOException {
        File f = new File(intendedDir, entryName);
        String canonicalPath = f.getCanonicalPath();
        File iD = new File(intendedDir);
        String canonicalID = iD.getCanonicalPath();
        // A plain string-prefix test on the two canonical paths.
        if (!canonicalPath.startsWith(canonicalID)) {
            throw new IOException("File is outside extraction target directory.");
        }
    }

    private static void unzipDirectoryEntry(String dstPath, ZipEntry zipEntry) throws IOException {
        // NFKC-normalized like the names checked in isFilePathValid before the directories are
        // created.
        String ditPath = Normalizer.normalize(dstPath + File.separator + zipEntry.getName(), Normalizer.Form.NFKC);
        File dir = new File(ditPath);
        // 当dir不存在时，mkdirs会自动创建多层目录，区别于mkdir
        mkdirsIfNotExists(dir);
    }

    private static void mkdirsIfNotExists(File file) throws IOException {
        if (file.exists()) {
            return;
        }
        if (!file.mkdirs()) {
            LOGGER.error("mkdirs failed");
            throw new IOException("mkdirs failed");
        }
    }

    /**
     * Builds the parent folders for an entry and returns the target File without creating it;
     * openOutputStream creates the file itself. Example: "a/b/c.txt" creates dstPath/a/b and
     * returns dstPath/a/b/c.txt.
     */
    private static File createFile(String dstPath, String fileName) throws IOException {
        String[] dirs;
        if (fileName.contains(System.getProperty("file.separator"))) {
            dirs = fileName.split(System.getProperty("file.separator"));
        } else {
            dirs = new String[] {fileName};
        }
        // 创建文件夹
        File file = new File(
                Optional.ofNullable(dstPath).orElseThrow(() -> {
                            LOGGER.error("createFile mkdirs failed, dstPath={}", dstPath);
                            return new IOException("createFile mkdirs failed, dstPath=" + dstPath);
                        })
        );

        if (dirs.length > 1) {
            for (int index = 0; index < dirs.length - 1; index++) {
                // 根据zip文件，创建相应的目录
                file = new File(file, dirs[index]);
            }
            // 创建目录
            mkdirsIfNotExists(file);
            file = new File(file, dirs[dirs.length - 1]);
        } else {
            mkdirsIfNotExists(file);
            file = new File(file, dirs[0]);
        }
        return file;
    }

    /**
     * 判断文件路径是否合法
     *
     * @param filePath 文件路径
     * @param isStrictCheck 是否严格判断 true - 严格判断 false - 不开启严格判断
     * @return 是否合法：true 不合法 false 合法
     */
    public static boolean isFilePathValid(@NotNull String filePath, boolean isStrictCheck) {
        // Normalizing first folds compatibility forms, such as fullwidth dots and slashes, into
        // ASCII before the substring tests.
        String stdFilePath = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        // "../" also contains "./", so "./" alone covers it; "a/./b" is rejected while "a.b/c"
        // passes.
        boolean isPathValid = !stdFilePath.contains("..\\") && !stdFilePath.contains("../")
                && !stdFilePath.contains("./");
        if (isStrictCheck) {
            // Strict mode also rejects any character outside the pattern, such as spaces or
            // backslashes.
            return !isPathValid || !stdFilePath.matches(STRICT_FINENAME);
        }
        return !isPathValid;
    }
}
