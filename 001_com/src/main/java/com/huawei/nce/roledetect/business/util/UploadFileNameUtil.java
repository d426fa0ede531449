/*
 * Validates an uploaded file name and returns a normalized form of it. The name is
 * NFKC-normalized, JSON escape sequences are decoded and all whitespace is removed. The result
 * must then be at most 255 characters, contain a single dot, have no listed special characters in
 * either part and end in .xlsx. Callers receive the normalized name rather than the input, and get
 * a ServiceException on rejection.
 */
package com.huawei.nce.roledetect.business.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

/**
 * 上传文件名校验工具类
 */
public final class UploadFileNameUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(UploadFileNameUtil.class);

    /**
     * 正则表达式常量：所有空白字符
     */
    private static final String REGEX_ALL_WHITESPACE_CHARACTERS = "\\s+";

    /**
     * 正则表达式：非法文件名字符
     */
    private static final Pattern REGEX_INVALID_FILENAME_CHARACTERS = Pattern.compile("[\"`~!@#$%^&*()+=|{}':;,/.<>?！￥…（）—【】‘；：”“’。，、？\\\\]");
    private static final String REGEX_DOT = "\\.";

    /**
     * 文件后缀：xlsx
     */
    private static final String FILE_SUFFIX_XLSX = ".xlsx";

    /**
     * 文件名分隔成两部分
     */
    private static final int FILE_SPLIT_DOT_PART_NUM = 2;

    /**
     * 文件名最大长度：255
     */
    private static final int MAX_FILE_NAME_LENGTH = 255;

    /**
     * 构造函数
     */
    private UploadFileNameUtil() {
    }

    /**
     * 检查传入的文件名.
     * 传入的文件名可能不合法，对文件名做处理，得到合法的文件名。
     * 如果文件名不合法，抛出异常
     *
     * @param requestFileName 请求的文件名
     * @return 合法的文件名
     * @throws ServiceException 文件名为空或者非法
     */
    public static String checkAndGetInputFileName(String requestFileName) throws ServiceException {
        if (AnlyStringUtils.isEmpty(requestFileName)) {
            LOGGER.error("upload filename is null or empty.");
            throw new ServiceException("upload filename is null or empty.");
        }

        // Validation runs on the normalized text, so for example "my report.xlsx" is accepted and
        // returned as "myreport.xlsx".
        String fileName = normalize(requestFileName);
        if (!isValidFileName(fileName)) {
            LOGGER.error("upload filename is invalid, fileName: {}", fileName);
            throw new ServiceException("upload filename is invalid.");
        }
        return fileName;
    }

    private static String normalize(String requestFileName) {
        String fileName = Normalizer.normalize(requestFileName, Normalizer.Form.NFKC);
        if (AnlyStringUtils.isNotEmpty(fileName)) {
            fileName = StringEscapeUtils.unescapeJson(fileName);
            fileName = fileName.replaceAll(REGEX_ALL_WHITESPACE_CHARACTERS, "");
        } else {
            return "";
        }

        return fileName;
    }

    private static boolean isValidFileName(String fileName) {
        if (AnlyStringUtils.isEmpty(fileName) || (fileName.length() > MAX_FILE_NAME_LENGTH)) {
            LOGGER.error("After normalization, upload filename is invalid, fileName: {}", fileName);
            return false;
        }

        // 根据点号分成若干段，检查每段不能有特殊字符
        String[] items = fileName.split(REGEX_DOT);
        if (items.length > FILE_SPLIT_DOT_PART_NUM) {
            return false;
        }
        for (String name : items) {
            if (name.isEmpty()) {
                return false;
            }
            Matcher matcher = REGEX_INVALID_FILENAME_CHARACTERS.matcher(name);
            // 不允许特殊字符
            if (matcher.find()) {
                LOGGER.error("The fileName contains invalid chracters: {}", name);
                return false;
            }
        }
        // The suffix check is case-sensitive, so "a.XLSX" is rejected; with at most two parts,
        // every accepted name is one non-empty base plus .xlsx.
        return fileName.endsWith(FILE_SUFFIX_XLSX);
    }
}
