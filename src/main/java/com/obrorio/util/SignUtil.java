package com.obrorio.util;

import com.jaldedor.log.AppLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要/签名工具: MD5 over the UTF-8 bytes, written as 32 lower-case hex characters (the length
 * that account/UserInfo takes as a ready password). sign has no key of its own, so it gives the
 * same value as digest.
 */
public final class SignUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Returns "" for a null text or when MD5 is not available.
     */
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            return digest(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLogger.error("digest caught ", e);
        }
        return "";
    }

    /**
     * MD5 of the bytes, as 32 lower-case hex characters; "" when MD5 is not available.
     */
    public static String digest(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            AppLogger.error("digest caught ", e);
        }
        return "";
    }

    /**
     * The bytes (a digest) as lower-case hex characters.
     */
    public static String hex(byte[] hash) {
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[hash[i] & 0x0f];
        }
        return new String(out);
    }

    public static String sign(String text) {
        return digest(text);
    }
}
