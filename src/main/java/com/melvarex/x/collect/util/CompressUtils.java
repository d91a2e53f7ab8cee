/*
 * Converts strings to and from zlib-wrapped deflate bytes with DeflaterOutputStream and
 * InflaterInputStream, using UTF-8 unless a charset is given. compressToBytes encodes the string
 * and deflates it; decompressToString calls inflate and then decodes the result. Null or empty
 * input gives null in both directions. Stream errors are logged, not thrown, so callers must
 * handle null or partial output.
 */
package com.melvarex.x.collect.util;

import com.melvarex.x.log.SWLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressUtils {
    public static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 解压
     *
     * @param bytes
     *            原比特
     * @return 解压后的字符串
     */
    public static String decompressToString(byte[] bytes) {
        return decompressToString(bytes, DEFAULT_CHARSET);
    }

    /**
     * 解压
     * @param bytes 原比特
     * @param charset 字符集
     * @return 解压后的字符串
     */
    public static String decompressToString(byte[] bytes,String charset) {
        // Null or empty input yields null rather than an empty string.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        byte[] decompressBytes = inflate(bytes);
        // Bytes that are not deflate data fail on the first read, leaving an empty result, so null
        // is returned here. Data that fails partway is decoded up to the point of the error.
        if (decompressBytes != null && decompressBytes.length > 0) {
            try {
                return new String(decompressBytes, charset);
            } catch (UnsupportedEncodingException e) {
                SWLog.tag("e").w(e, "deflater uncompress fail");
                return null;
            }
        }
        return null;
    }

    /**
     * 压缩
     *
     * @param str
     *            要压缩的字符串
     * @return 压缩后的字节数组
     */
    public static byte[] compressToBytes(String str) {
        return compressToBytes(str, DEFAULT_CHARSET);
    }

    /**
     * 压缩
     *
     * @param str 要压缩的字符串
     * @param charset 字符集
     * @return 压缩后的字节数组
     */
    public static byte[] compressToBytes(String str,String charset) {
        // A null or empty string gives null, not an empty byte array.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream gzout = null;
        try {
            gzout = new DeflaterOutputStream(out);
            gzout.write(str.getBytes(charset));
        } catch (Exception e) {
            SWLog.tag("e").w(e, "deflater compress fail 1");
        } finally {
            try {
                // Closing finishes the deflate stream, so the output bytes are only complete after
                // this, which is why toByteArray comes after the finally. With an unknown charset,
                // getBytes throws, nothing is written, and close still emits the header and
                // trailer of an empty stream.
                gzout.close();
            } catch (IOException e) {
                SWLog.tag("e").w(e, "deflater compress fail 2");
            }
        }
        return out.toByteArray();
    }

    /**
     * 解压 inflate
     */
    public static byte[] inflate(byte[] in) {
        // Null or empty input gives null.
        if (in == null || in.length == 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteArrayInputStream bis = new ByteArrayInputStream(in);
        InflaterInputStream zipIn = null;
        try {
            zipIn = new InflaterInputStream(bis);
            // Reads in 512-byte chunks until read returns -1. Only the count actually read is
            // copied each time, so a short last read writes just its bytes.
            byte[] buffer = new byte[512];
            int offset = -1;
            while ((offset = zipIn.read(buffer)) >= 0) {
                bos.write(buffer, 0, offset);
            }
        } catch (Exception e) {
            SWLog.tag("e").w(e, "deflater uncompress fail 1");
        } finally {
            try {
                zipIn.close();
            } catch (IOException e) {
                SWLog.tag("e").w(e, "deflater uncompress fail 2");
            }
        }
        // Whatever was inflated before an error is returned, so truncated input gives its decoded
        // prefix rather than null.
        byte[] out = bos.toByteArray();
        return out;
    }

}
