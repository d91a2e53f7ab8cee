/*
 * Holds one media item read from the device media store: its store id, bucket id and name, path,
 * MIME type, size, a date value and, for videos, a duration. It also carries a map of
 * caller-defined values keyed by int, set and read through setTag and getTag.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BMediaFile implements Serializable {

    private long localId;
    private int folderId;
    private String path;//文件路径

    private String mime;
    private String folderName;

    private long size;//文件大小
    /**
     * The image and video queries fill this from DATE_TAKEN, which is in milliseconds.
     * FolderGrouper sorts on it, newest first.
     */
    private long dateToken;//文件时间：以日期形式呈现
    private long duration;//仅当文件为视频时才生效

    /**
     * Keys are chosen by callers. Putting a value under a key that is already present replaces the
     * earlier value.
     */
    private Map<Integer,Object> mTags=new HashMap<>();

    /**
     * The cast is unchecked, so a value of the wrong type fails with ClassCastException at the
     * caller's assignment. An id never set returns null.
     */
    public <T> T getTag(int id){
        return (T)mTags.get(id);
    }

    public <T> void setTag(int index,T item){
        mTags.put(index,item);
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public long getDateToken() {
        return dateToken;
    }

    /**
     * Returns null when the token is zero or negative. Otherwise it reads the token as epoch
     * milliseconds and formats it as a four-digit year, a slash and a two-digit month in the
     * default time zone. Locale.ENGLISH keeps the digits ASCII.
     */
    public String getDisplayDateModify(){
        if (dateToken<=0){
            return null;
        }
        Date date=new Date(dateToken);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM", Locale.ENGLISH);
        return  simpleDateFormat.format(date);
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getLocalId() {
        return localId;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getMime() {
        return mime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
