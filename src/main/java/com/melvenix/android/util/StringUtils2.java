package com.melvenix.android.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and file-size formatting.
 */
public class StringUtils2 {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNull(String s) {
        return isEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0 || "null".equalsIgnoreCase(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean hasText(String s) {
        return !isBlank(s);
    }

    public static boolean isHttpUrl(String s) {
        return s != null && (s.toLowerCase(Locale.US).startsWith("http://") || s.toLowerCase(Locale.US).startsWith("https://"));
    }

    /**
     * Links that are downloads of packages rather than pages.
     */
    public static boolean isExcludedUrl(String url) {
        return url != null && url.toLowerCase(Locale.US).split("\\?")[0].endsWith(".apk");
    }

    public static boolean isChineseName(String name) {
        return name != null && CHINESE_NAME.matcher(name).matches();
    }

    /**
     * Message ids made on the device before the server has given the message its id are UUIDs.
     */
    public static boolean isTempMsgId(String msgId) {
        return msgId != null && UUID_PATTERN.matcher(msgId).matches();
    }

    public static boolean isImagePath(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
                || p.endsWith(".bmp") || p.endsWith(".webp");
    }

    /**
     * Names the app shows for no real person (empty names).
     */
    public static boolean isReservedName(String name) {
        return isBlank(name);
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatFileSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return formatFileSize(0L);
        }
        try {
            return formatFileSize((long) Double.parseDouble(size));
        } catch (NumberFormatException e) {
            return size;
        }
    }

    public static String formatSize(String size) {
        return formatFileSize(size);
    }

    public static String formatSizeWithUnit(String size) {
        return formatFileSize(size);
    }
}
