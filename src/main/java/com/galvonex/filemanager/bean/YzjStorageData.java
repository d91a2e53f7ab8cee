/*
 * Holds one stored file record with its key, names, extension, size, source link, download time,
 * source name and checked flag, in public fields, and carries it as a Parcelable.
 * generateFileSource builds the source link from a KdFileInfo, preferring its file id over its
 * download URL. Records sort with the most recent downloadTime first.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.utils.Md5Util;
import com.galvonex.request.IProguardKeeper;

import java.net.URLEncoder;

/**
 * 云之家文件数据
 */
public class YzjStorageData implements Parcelable, IProguardKeeper, Comparable<YzjStorageData> {

    public String fileKey;

    /**文件名称*/
    public String fileName;

    /**文件显示名称*/
    public String displayName;

    /**文件后缀名*/
    public String fileExt;

    /**文件大小*/
    public long fileSize;

    /**文件来源*/
    public String source;

    /**下载时间*/
    public long downloadTime;

    /**来源名称*/
    public String sourceName;

    /**是否选择*/
    public boolean isCheck;

    public YzjStorageData() {
    }

    /**
     * Reads the nine fields in writeToParcel's order and decodes the last byte as the checked
     * flag.
     */
    private YzjStorageData(Parcel in) {
        fileKey = in.readString();
        fileName = in.readString();
        displayName = in.readString();
        fileExt = in.readString();
        fileSize = in.readLong();
        source = in.readString();
        downloadTime = in.readLong();
        sourceName = in.readString();
        isCheck = in.readByte() != 0;
    }

    public static final Creator<YzjStorageData> CREATOR = new Creator<YzjStorageData>() {
        @Override
        public YzjStorageData createFromParcel(Parcel in) {
            return new YzjStorageData(in);
        }

        @Override
        public YzjStorageData[] newArray(int size) {
            return new YzjStorageData[size];
        }
    };

    /**
     * Percent-encodes the string as UTF-8 so it can sit inside the query string. If encoding
     * throws, the raw string is returned unchanged.
     */
    private static String encodeURL(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            return url;
        }
    }

    public static String generateFileSource(KdFileInfo fileInfo) {
        String source = null;
        if (fileInfo != null) {
            String fileId = fileInfo.getFileId();
            String downloadUrl = fileInfo.getDownloadUrl();
            if (!TextUtils.isEmpty(fileId)) {
                source = "cloudhub://filedownload?fileId=" + fileId;
            }else if (!TextUtils.isEmpty(downloadUrl)) {
                source = "cloudhub://filedownload?urlmd5=" + Md5Util.md5Hex(downloadUrl) + "&url=" + encodeURL(downloadUrl);
            }
        }
        return source;
    }

    @Override
    public int compareTo(YzjStorageData data) {
        // Compares the other record's time against this one, which puts newer records first. With
        // this=100 and data=200, the result is 1, so this sorts after data. A null argument or a
        // negative time on either side returns 0, and the pair counts as equal.
        if (data == null || data.downloadTime < 0 || downloadTime < 0) {
            return 0;
        }else {
            return Long.valueOf(data.downloadTime).compareTo(downloadTime);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // The isCheck flag is not included in this text.
        return "YzjStorageData{" +
                "fileKey='" + fileKey + '\'' +
                ", fileName='" + fileName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", fileSize=" + fileSize +
                ", source='" + source + '\'' +
                ", downloadTime=" + downloadTime +
                ", sourceName='" + sourceName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor exactly, including the trailing check
        // byte.
        dest.writeString(fileKey);
        dest.writeString(fileName);
        dest.writeString(displayName);
        dest.writeString(fileExt);
        dest.writeLong(fileSize);
        dest.writeString(source);
        dest.writeLong(downloadTime);
        dest.writeString(sourceName);
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }
}
