/*
 * Returns the MD5 of a string's bytes, encoded in the platform default charset, as 32 uppercase
 * hex characters; null input gives "", a digest failure gives null.
 */
package com.galvonex.utils;

import java.security.MessageDigest;

public class Md5Util {

    public static final String md5Hex(String source) {
        if (source == null)
            return "";
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            //这个str转为byte数组
            byte[] strTemp = source.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            //byte数组
            byte[] md = mdTemp.digest();
            int j = md.length;
            //32位的字符数组
            char[] str = new char[j * 2];
            int k = 0;

            // 运用for循环，通过位运算将每个字节转为16进制字符。
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, and the 0xf mask keeps only
                // the high nibble: byte 0xAB gives 'A' here and 'B' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
