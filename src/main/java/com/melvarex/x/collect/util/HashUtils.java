/*
 * Returns the SHA-1 of a string's UTF-8 bytes as 40 lowercase hex characters. Each byte is masked
 * to 0–255 and left-padded with 0 when it has one hex digit, so 0x0a becomes "0a".
 */
package com.melvarex.x.collect.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//hash工具类
public class HashUtils {

    public static String sha1(String s) throws NoSuchAlgorithmException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(s.getBytes(Charset.forName("UTF-8")));
        byte[] digest = sha1.digest();
        StringBuffer hexString = new StringBuffer();
        for (byte aVal : digest) {
            String h = Integer.toHexString(0xFF & aVal);
            if (h.length() < 2) {
                hexString.append(0);
            }
            hexString.append(h);
        }

        return hexString.toString();
    }

}
