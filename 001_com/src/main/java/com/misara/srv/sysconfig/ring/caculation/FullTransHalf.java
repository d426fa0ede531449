/*
 * Normalizes text by replacing three listed CJK punctuation marks with ASCII ones, applying
 * Unicode NFKC normalization, then removing every plain space.
 */
package com.misara.srv.sysconfig.ring.caculation;

import java.text.Normalizer;

/**
 * Transfer full-width characters to half-width
 */
public class FullTransHalf {

    static final char DBC_SPACE = ' ';// 空格

    static final String[] CN_SYMBOL = new String[]{ // 需要转换成半角符号的非unicode字符
            "。",
            "【", "】"};

    static final String[] EN_SYMBOL = new String[]{ // 对应的半角符号
            ".",
            "[", "]"};

    public static String fullToHalf(String src) {

        if (src == null) {
            return null;
        }
        String newSrc = src;
        for (int i = 0; i < CN_SYMBOL.length; i++) {
            // Done before NFKC because NFKC leaves these marks unchanged.
            newSrc = newSrc.replaceAll(CN_SYMBOL[i], EN_SYMBOL[i]);
        }
        // NFKC maps full-width letters and digits to ASCII, e.g. "ＡＢ１" becomes "AB1", and the
        // ideographic space to U+0020, so the loop below removes it too.
        String enStr = Normalizer.normalize(newSrc, Normalizer.Form.NFKC); // 转化形似数字、英文
        StringBuffer stringBuffer = new StringBuffer(enStr.length());
        char[] chars = enStr.toCharArray();
        for (int i = 0; i < enStr.length(); i++) {

            // Only U+0020 is dropped; tabs and other whitespace are kept.
            if (chars[i] != DBC_SPACE) {
                stringBuffer.append(chars[i]); // 去除空格
            }
        }
        return stringBuffer.toString();
    }
}
