/*
 * Builds download URLs for files and sized images on the document REST paths, and picks a group
 * avatar URL. buildDownloadUrl and buildLegacyFileDownloadUrl use ServerConfig.openBaseUrl as the
 * base, while buildFileDownloadUrl takes any base. Each of these three returns null when fileId is
 * null.
 */
package com.galvonex.utils.helper;

import android.support.annotation.NonNull;

import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;

/**
 * 拼接远程文件下载地址
 */
public final class YzjRemoteUrlAssembler {
    /**
     * Each value holds a query fragment that is appended after the fileId parameter to select an
     * image variant. NONE appends nothing, which leaves the plain download.
     */
    public enum DownloadType {
        //原始图片
        ORIGINAL("&original="),
        //大图
        BIG("&big="),
        //缩略图
        THUMBNAIL("&thumbnail="),
        //缩略图 186
        W186("&w186="),
        //缩略图 260
        W260("&w260="),
        //缩略图 280
        W280("&w280="),
        //缩略图 282
        W282("&w282="),
        //缩略图 314
        W314("&w314="),
        //缩略图 360
        W360("&w360="),
        NONE("");

        String mAppendStr = "";

        DownloadType(String appendStr) {
            mAppendStr = appendStr;
        }

        public String getAppendStr() {
            return mAppendStr;
        }
    }

    /**
     * Prefers photoUrl and falls back to headerUrl even when that is empty too. Only a null group
     * gets the default logo URL built by UrlUtils.
     */
    public static String getGroupPhotoUrl(Group group) {
        String url;
        if (group != null) {
            if (!StringUtils2.isEmpty(group.photoUrl)) {
                url = group.photoUrl;
            } else {
                url = group.headerUrl;
            }
        } else {
            url = UrlUtils.buildUrl("home/mobile/images/logo2.png");
        }
        return url;
    }

    /**
     * 获取下载文件的 URL 地址
     *
     * @param fileId   文件 ID
     * @param downType {@link DownloadType} 大图、缩略图
     * @return 返回下载的 URL
     */
    public static String buildDownloadUrl(String fileId,
                                          @NonNull DownloadType downType) {
        // downType must not be null, because getAppendStr is called on it.
        return buildDownloadUrlForFile(ServerConfig.openBaseUrl,
                fileId, downType);
    }

    /**
     * 返回文件的下载服务器地址
     */
    private static String buildDownloadUrlForFile(final String baseUrl,
                                                  final String fileId,
                                                  @NonNull final DownloadType downType) {
        if (fileId == null) {
            return null;
        }

        // With base B, fileId abc and BIG, this gives
        // B/docrest/doc/user/downloadfile?fileId=abc&big=. fileId is inserted exactly as given,
        // with no encoding.
        return baseUrl + "/docrest/doc/user/downloadfile?fileId="
                + fileId + downType.getAppendStr();
    }

    /**
     * 创建文件下载地址
     *
     * @param baseUrl 接入服务器地址
     * @param fileId  服务端文件 ID，为 null 时返回 null
     * @param file    追加在 ? 之后的参数，可为空
     */
    public static String buildFileDownloadUrl(final String baseUrl,
                                              final String fileId,
                                              final String file) {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl).append("/docrest/file/downloadfile/");
        // A null fileId returns null. With fileId abc, an empty or null file gives
        // B/docrest/file/downloadfile/abc, and a file of a=1 gives
        // B/docrest/file/downloadfile/abc?a=1.
        if (fileId != null) {
            if (StringUtils2.isEmpty(file)) {
                builder.append(fileId);
            } else {
                builder.append(fileId).append("?").append(file);
            }

            return builder.toString();
        }

        return fileId;
    }

    /**
     * 文件下载地址（旧）
     */
    @Deprecated
    public static String buildLegacyFileDownloadUrl(String fileId, String file) {
        return buildFileDownloadUrl(ServerConfig.openBaseUrl, fileId, file);
    }
}
