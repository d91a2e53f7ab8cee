/*
 * Describes one file or directory by name, path, date, size, suffix, index and child count, and
 * passes it between components as a Parcelable. Entries sort by their file name, ignoring case.
 * Both the Parcel constructor and writeToParcel handle all nine fields in the same fixed order, so
 * a field added to one must be added to the other at the same position.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 文件封装
 */
public class FileEntry implements Parcelable, Comparable{

    private String fileId;

    /**文件名称*/
    private String fileName;

    /**文件路径*/
    private String filePath;

    /**文件日期*/
    private long date;

    /**文件大小*/
    private long fileSize;

    /**是否是目录*/
    private boolean directory;

    /**文件后缀*/
    private String suffix;

    private int index;

    private int childCount;

    public FileEntry() {
    }

    /**
     * Reads in the order writeToParcel writes: fileId, fileName, filePath, date, fileSize, the
     * directory byte, suffix, index and childCount.
     */
    private FileEntry(Parcel in) {
        fileId = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        date = in.readLong();
        fileSize = in.readLong();
        directory = in.readByte() != 0;
        suffix = in.readString();
        index = in.readInt();
        childCount = in.readInt();
    }

    public static final Creator<FileEntry> CREATOR = new Creator<FileEntry>() {
        @Override
        public FileEntry createFromParcel(Parcel in) {
            return new FileEntry(in);
        }

        @Override
        public FileEntry[] newArray(int size) {
            return new FileEntry[size];
        }
    };

    public int getChildCount() {
        return childCount;
    }

    /**
     * Lower-cases both names and compares them, so "apple" sorts before "Banana" with a negative
     * result. If the other entry is null or either name is null or empty, it returns 0 and the two
     * count as equal.
     */
    public int compareName(FileEntry entry) {
        int result = 0;
        if (entry != null && !TextUtils.isEmpty(entry.getFileName()) && !TextUtils.isEmpty(getFileName())) {
            result = getFileName().toLowerCase().compareTo(entry.getFileName().toLowerCase());
        }
        return result;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        FileEntry entry = (FileEntry) o ;
        return compareName(entry);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String toString() {
        // Prints only the name, path, date, size, directory flag and suffix. fileId, index and
        // childCount are left out.
        return "YzjFile{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", date=" + date +
                ", fileSize=" + fileSize +
                ", isDirectory=" + directory +
                ", suffix='" + suffix + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay in step with the Parcel constructor, because a Parcel is read back
        // by position.
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(date);
        dest.writeLong(fileSize);
        dest.writeByte((byte) (directory ? 1 : 0));
        dest.writeString(suffix);
        dest.writeInt(index);
        dest.writeInt(childCount);
    }
}
