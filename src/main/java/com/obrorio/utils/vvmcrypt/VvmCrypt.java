/*
 * Converts between byte arrays and lower-case hex strings and declares native encrypt and decrypt
 * methods from the vvmcrypt library, which loads when the class initializes.
 */
package com.obrorio.utils.vvmcrypt;

public class VvmCrypt {

    static {
        System.loadLibrary("vvmcrypt");
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length);
        int digital;
        for (byte aByte : bytes) {
            // Masking maps the signed byte to 0-255, and a single digit is zero-padded, so -1
            // becomes ff and 10 becomes 0a.
            digital = aByte & 0xFF;
            String d = Integer.toHexString(digital);
            if (d.length() == 1) {
                md5str.append("0").append(d);
            } else {
                md5str.append(d);
            }
        }
        return String.valueOf(md5str);
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else {
            str = str.trim();
            int len = str.length();
            // Trimmed input that is empty or odd in length gives null, as does any unparsable
            // pair; "0aff" gives {10, -1}.
            if (len != 0 && len % 2 != 1) {
                byte[] dest = new byte[len / 2];

                try {
                    for (int i = 0; i < str.length(); i += 2) {
                        dest[i / 2] = (byte) ((Integer.decode("0x" + str.substring(i, i + 2))).intValue());
                    }
                } catch (Exception e) {
                    return null;
                }

                return dest;
            } else {
                return null;
            }
        }
    }

    public native byte[] encrypt(byte[] in, int inLen, int paddingMode);


    public native byte[] decrypt(byte[] in, int inLen);

}
