package com.huawei.nce.ring.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Native ids (FDNs) of the resources this service writes to the inventory. An inventory object name cannot be longer
 * than 255 characters, so a longer id is replaced by a short one derived from it: the same long id always gives the
 * same short id, and different long ids give different short ids.
 */
public final class NativeIdUtil {
    /**
     * Longest native id the inventory accepts.
     */
    public static final int MAX_FDN_LEN = 255;

    /**
     * Longest text cutOff returns, leaving room for a "Type=" prefix within MAX_FDN_LEN.
     */
    private static final int MAX_CUT_LEN = 240;

    /**
     * Hex characters of the digest kept by cutOff.
     */
    private static final int CUT_DIGEST_LEN = 16;

    private NativeIdUtil() {
    }

    /**
     * New native id for a native id that is too long: the type, "=", and the SHA-256 digest of the old id in hex,
     * e.g. "Location=3f0a...". The result is 65 characters longer than the type.
     *
     * @param type resource type, the prefix of the new id
     * @param nativeId the original (too long) native id
     * @return the new native id
     */
    public static String getNewNativeId(String type, String nativeId) {
        return type + "=" + sha256Hex(nativeId);
    }

    /**
     * Native id "type=name" of a resource named by the user; when longer than MAX_FDN_LEN it is replaced by
     * getNewNativeId of it.
     *
     * @param type resource type
     * @param name resource name
     * @return a native id of at most MAX_FDN_LEN characters (for types shorter than 190 characters)
     */
    public static String getNativeIdWithTooLongLength(String type, String name) {
        String nativeId = type + "=" + name;
        return nativeId.length() > MAX_FDN_LEN ? getNewNativeId(type, nativeId) : nativeId;
    }

    /**
     * Cuts a native id part down to at most 240 characters. A longer text keeps its first characters and ends with
     * "~" and 16 hex characters of its digest, so two long texts with the same beginning still differ.
     *
     * @param text native id part
     * @return the text itself, or its cut form
     */
    public static String cutOff(String text) {
        if (text == null || text.length() <= MAX_CUT_LEN) {
            return text;
        }
        String digest = sha256Hex(text).substring(0, CUT_DIGEST_LEN);
        return text.substring(0, MAX_CUT_LEN - CUT_DIGEST_LEN - 1) + "~" + digest;
    }

    private static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text)
                .getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte one : hash) {
                hex.append(Character.forDigit((one >> 4) & 0xF, 16)).append(Character.forDigit(one & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 not available", e);
        }
    }
}
