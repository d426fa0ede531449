/*
 * Static string checks for numbers, file paths and file names. isFilePathValid and isFileNameValid
 * return true when the input is rejected, and checkPath and checkFileName negate them so that true
 * means accepted. checkPath always uses the strict character check.
 */
package com.huawei.nce.roledetect.common;

import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用的静态检查方法
 *
 */
public final class CommonChecker {
    /**
     * 文件名匹配正则
     */
    private static final String STRICT_FINENAME = "^[A-Za-z0-9-_./]+$";

    /**
     * 小数匹配正则
     **/
    private static final Pattern PATTERN_INT = Pattern.compile("\\d+\\.\\d+$|-\\d+\\.\\d+$");

    /**
     * 整数匹配正则
     **/
    private static final Pattern PATTERN_FLOAT = Pattern.compile("^\\d+$|-\\d+$");

    /**
     * 科学计数法匹配正则
     */
    private static final Pattern PATTERN_SCIENTIFIC = Pattern.compile("^((-?\\d+\\.?\\d*)[Ee]{1}([+-]?\\d+))$");

    /**
     * 构造函数
     */
    private CommonChecker() {
    }

    /**
     * 判断输入是否为数字
     *
     * @param str 数字字符串
     * @return 输出结果
     */
    public static boolean isNumeric(String str) {
        // 不包含科学计数法
        Matcher intMatcher = PATTERN_INT.matcher(str);
        Matcher floatMatcher = PATTERN_FLOAT.matcher(str);
        // 包含科学计数法
        Matcher scientificMatcher = PATTERN_SCIENTIFIC.matcher(str);
        // matches() requires the whole string to fit one pattern. "12", "-3.5" and "1.5E-3" pass,
        // while "+1", ".5" and "1." fail. A null argument makes Pattern.matcher throw
        // NullPointerException.
        return intMatcher.matches() || floatMatcher.matches() || scientificMatcher.matches();
    }

    /**
     * 判断文件路径是否不合法
     *
     * @param filePath 输入路径
     * @param isStrictCheck 是否开启严格校验
     * @return boolean true表示路径不合法
     */
    public static boolean isFilePathValid(@NotNull String filePath, boolean isStrictCheck) {
        // After NFKC normalization, the path counts as traversing if it contains ../, ..\ or ./
        // anywhere, is exactly .., or ends in /.. or \... So "a/./b" and "x./y" are flagged, while
        // "a/b..c" is not.
        String stdFilePath = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        // 校验是否存在路径遍历
        boolean isPathValid = stdFilePath.contains("..\\") || stdFilePath.contains("../") || stdFilePath.contains("./")
            || stdFilePath.equals("..") || stdFilePath.endsWith("/..") || stdFilePath.endsWith("\\..");
        // Strict mode also flags any character outside the allowed set, so a path containing a
        // backslash is flagged while "dir/file.txt" is not.
        if (isStrictCheck) {
            // 严格校验是否只有路径，文件名，子目录
            return isPathValid || !stdFilePath.matches(STRICT_FINENAME);
        }
        return isPathValid;
    }

    /**
     * 判断文件名是否不合法
     *
     * @param fileName 输入文件名
     * @return boolean true表示文件名不合法
     */
    public static boolean isFileNameValid(@NotNull String fileName) {
        // A blank name is always reported as invalid; '/' is in the allowed set, so "a/b.txt" is
        // not.
        if (StringUtils.isNotBlank(fileName)) {
            String stdFileName = Normalizer.normalize(fileName, Normalizer.Form.NFKC);
            return !stdFileName.matches(STRICT_FINENAME);
        }
        return true;
    }

    /**
     * checkPath
     *
     * @param dstPath 输入路径
     * @return boolean
     */
    public static boolean checkPath(@NotNull String dstPath) {
        return !isFilePathValid(dstPath, true);
    }

    /**
     * checkFileName
     *
     * @param fileName 输入文件名
     * @return boolean
     */
    public static boolean checkFileName(@NotNull String fileName) {
        return !isFileNameValid(fileName);
    }
}
