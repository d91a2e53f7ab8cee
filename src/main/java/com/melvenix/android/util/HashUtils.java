package com.melvenix.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache keys from urls: the lowercase hex MD5 of the url, which is a valid disk cache key.
 */
public class HashUtils {

    public static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
