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
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] hash = md5.digest(text.getBytes("UTF-8"));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[hash[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            AppLogger.error("digest caught ", e);
        } catch (UnsupportedEncodingException e) {
            AppLogger.error("digest caught ", e);
        }
        return "";
    }

    public static String sign(String text) {
        return digest(text);
    }
}
