/*
 * Converts strings to and from VvmCrypt ciphertext, either as hex text or as byte data. Plaintext
 * is encoded as UTF-8 before encryption. decrypt decodes its output as UTF-8 and both decrypt
 * methods trim the result, so whitespace at either end of the original does not survive a round
 * trip. Encryption uses one static VvmCrypt instance shared by all callers, while decrypt builds
 * its own instance on each call.
 */
package com.jaldedor.crypto;

import android.support.v4.app.b_2;

import com.jaldedor.log.AppLogger;
import com.obrorio.utils.vvmcrypt.VvmCrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 字符串加密/解密静态类
 */
public final class StringCipher {
    /**
     * 加密/解密工具实例
     */
    private static VvmCrypt crypter = new VvmCrypt();

    /**
     * 加密字符串
     *
     * @param str 字符串数据
     * @return 密文HEX表示
     */
    public static String encrypt(String str) {
        // Stays null if UTF-8 encoding throws, because the catch only prints the trace.
        byte[] data = null;
        try {
            data = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException err) {
            err.printStackTrace();
        }
        // Encrypts the full byte length with the shared instance and a third argument of 0, then
        // renders the ciphertext as hex.
        return VvmCrypt.bytesToHex(crypter.encrypt(data, data.length, 0));
    }

    /**
     * 解密密文
     *
     * @param str 密文字符串
     * @return 明文字符串
     */
    public static String decrypt(String str) {
        // A fresh instance per call, unlike encrypt, which reuses the static crypter.
        VvmCrypt crypt = new VvmCrypt();
        byte[] data = VvmCrypt.hexToBytes(str);
        byte[] outdata = crypt.decrypt(data, data.length);
        String result = "";
        try {
            result = new String(outdata, "utf-8");
        } catch (UnsupportedEncodingException err) {
            err.printStackTrace();
        }
        // An encoding failure leaves the empty string, which trims to empty; otherwise whitespace
        // is stripped from both ends.
        return result.trim();
    }

    /**
     * 加密字符串
     *
     * @param str 明文字符串
     * @return 密文二进制数据
     */
    public static byte[] encryptToBytes(String str) {
        try {
            byte[] data = str.getBytes("utf-8");
            byte[] crypted = crypter.encrypt(data, data.length, 0);
            return b_2.a(crypted);
        } catch (UnsupportedEncodingException err) {
            err.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        // Reached only when encoding, encryption or b_2.a throws; callers get null instead of an
        // exception.
        return null;
    }

    /**
     * 解密二进制密文
     *
     * @param crypted 密文流
     * @return 明文
     * @throws IOException 读取密文流失败时
     */
    public static String decryptStream(InputStream crypted) throws IOException {
        InputStream stream = b_2.a(crypted);
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        int len;
        // Copies the wrapped stream in 100-byte chunks; the loop ends on the first read that
        // returns 0 or -1.
        while ((len = stream.read(buf, 0, 100)) > 0) {
            buff.write(buf, 0, len);
        }
        byte[] nakedBytes = buff.toByteArray();
        String naked = b_2.a(crypter.decrypt(nakedBytes, nakedBytes.length), "UTF-8").trim();
        // The recovered plaintext is passed to the verbose logger before it is returned.
        AppLogger.verbose(naked);
        return naked;
    }
}
