/*
 * Manages an upload folder named roledetect-upload under the application temp directory. It builds
 * paths inside that folder and creates the folder on demand. checkFile rejects file names whose
 * joined path is not already in canonical form. cleanTempFile keeps the number of files bounded by
 * deleting the oldest ones. The folder itself is checked first, with a limit of 100 files, and
 * then each direct subfolder with a limit of 300 files. Deeper subfolders are not visited.
 */
package com.huawei.nce.roledetect.business.util;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * 文件上传工具类
 */
public final class FileUploadUtil {
    /** 日志句柄 */
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUploadUtil.class);

    /** 上传目录名称 */
    private static final String UPLOAD_DIR_NAME = "roledetect-upload";

    /**
     * This is the file limit for the top-level upload folder.
     */
    private static final int MAX_KEEP_FILE_NUM = 100;

    /**
     * This is the file limit for each direct subfolder of the upload folder.
     */
    private static final int MAX_KEEP_SUBFOLDER_FILE_NUM = 300;

    private FileUploadUtil() {
    }

    /**
     * 获取上传文件的全路径
     *
     * @param fileName 文件名称
     * @return 上传文件的全路径
     */
    public static String getUploadFileFullPath(String fileName) {
        // The file name is joined as given. Callers check it with checkFile before using the path.
        return Paths.get(getUploadFolderPath(), fileName).toString();
    }

    /**
     * 获取上传文件的目录
     *
     * @return 上传文件目录的绝对路径
     */
    public static String getUploadFolderPath() {
        return Paths.get(DefaultEnvUtil.getAppTmpDir(), UPLOAD_DIR_NAME).toString();
    }

    /**
     * 清除临时文件
     */
    public static void cleanTempFile() {
        File folder = new File(getUploadFolderPath());

        // 如果上传文件夹不存在，直接返回
        if (!folder.exists()) {
            return;
        }

        // 1. 先保留100个文件
        cleanTempFile(getUploadFolderPath(), MAX_KEEP_FILE_NUM);

        // 2. 如果有子文件夹，可以保留更多的文件
        File[] files = folder.listFiles();

        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                cleanTempFile(file.getPath(), MAX_KEEP_SUBFOLDER_FILE_NUM);
            }
        }
    }

    /**
     * Only regular files count toward the limit and get deleted. Subfolders are neither counted
     * nor removed here.
     */
    private static void cleanTempFile(String folderPath, int maxKeepFileNum) {
        File folder = new File(folderPath);

        // 1.如果上传文件夹不存在，直接返回
        if (!folder.exists()) {
            return;
        }

        // 2.列出所有文件
        File[] files = folder.listFiles();

        if (files == null) {
            return;
        }

        // 3.用优先队列按最后修改时间排序，最早修改的文件在队首
        final PriorityQueue<File> filesOrderByLastModifiedTime
            = new PriorityQueue<>(Comparator.comparingLong(File::lastModified));

        for (File file : files) {
            if (file.isFile()) {
                filesOrderByLastModifiedTime.add(file);
            }
        }

        // 4.如果在可接受范围内，直接退出
        if (filesOrderByLastModifiedTime.size() < maxKeepFileNum) {
            return;
        }

        // 5.删除最早修改的文件
        while (filesOrderByLastModifiedTime.size() > maxKeepFileNum) {
            File oldestFile = filesOrderByLastModifiedTime.remove();
            // A file that vanished after the listing is skipped. A failed delete is logged, and
            // the file still leaves the queue, so the loop always ends at the limit.
            if (oldestFile.exists()) {
                try {
                    Files.delete(oldestFile.toPath());
                } catch (IOException e) {
                    LOGGER.error("Clean upload folder oldest file fail, reason: {}", new Object[]{e});
                }
            }
        }
    }

    /**
     * 校验文件
     *
     * @param fileName 文件名称
     * @throws ServiceException 路径不规范或目录无法创建
     */
    public static void checkFile(String fileName) throws ServiceException {
        // 根目录文件夹不存在，则创建该目录
        checkAndCreateFolder();
        String uploadFilePath = getUploadFileFullPath(fileName);

        // 规范化文件路径，用于路径访问控制
        // 防止路径遍历攻击，确保在限制的路径内对文件进行操作，而不受其外部路径的影响
        if (!checkCanonicalPath(FileUploadUtil.getUploadFolderPath(), fileName)) {
            LOGGER.error("Upload file path is not equal to its canonical path, uploadFilePath: {}",
                new Object[]{uploadFilePath});
            throw new ServiceException("Upload file path is not equal to its canonical path.");
        }
    }

    /**
     * This returns true only when the joined path already equals its canonical form. Empty
     * arguments and I/O errors give false. The check also fails if the upload folder path itself
     * is not canonical, for example when it includes a symbolic link.
     */
    private static boolean checkCanonicalPath(String dir, String fileName) {
        if (AnlyStringUtils.isEmpty(dir) || AnlyStringUtils.isEmpty(fileName)) {
            return false;
        }
        String filePath = Paths.get(dir, fileName).toString();
        try {
            File file = new File(filePath).getCanonicalFile();
            return file.getCanonicalPath().equals(filePath);
        } catch (IOException e) {
            // 默认不通过
            return false;
        }
    }

    /**
     * 检查上传临时文件夹，没有则自动创建
     */
    public static void checkAndCreateFolder() throws ServiceException {
        Path uploadFolderPath = Paths.get(getUploadFolderPath());
        // 创建文件夹
        if (Files.notExists(uploadFolderPath)) {
            try {
                // createDirectories also creates any missing parent directories. Only a failure to
                // create them throws.
                Files.createDirectories(uploadFolderPath);
            } catch (IOException e) {
                LOGGER.error("Can't create upload folder, reason: {}", new Object[]{e});
                throw new ServiceException("Can't create upload folder.");
            }
        }
    }
}
