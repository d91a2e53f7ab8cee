/*
 * Video form of MediaQuery. It queries the external video table for rows with size above zero and
 * duration strictly between the two bounds, newest first, and builds a VideoFile carrying a
 * duration. Unlike ImageQuery, it does not check the path or the file's existence.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;

/**
 * 视频文件检索器
 */
public class VideoQuery extends MediaQuery {

    /**
     * The defaults keep every video whose duration is greater than 0 and less than
     * Integer.MAX_VALUE. Both bounds are exclusive, so zero-length videos are excluded.
     */
    private int minDuration = 0;
    private int maxDuration = Integer.MAX_VALUE;

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Video.Media.DATE_TAKEN+" desc";
    }

    /**
     * Must be called before query2, since getSelectionArgs reads the fields at query time. Bounds
     * are exclusive milliseconds: a range of 1000 to 60000 keeps 1001 through 59999. Nothing
     * checks that min is below max; if it is not, no rows match.
     */
    public void setDurationRange(int minDuration,int maxDuration){
        this.minDuration=minDuration;
        this.maxDuration=maxDuration;
    }

    @Override
    protected String[] getProjection() {
        return new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_TAKEN};
    }

    @Override
    protected String getSelection() {
        //过滤大小为0的脏数据，并限定时长范围
        return MediaStore.Video.Media.SIZE + " > 0" + " AND " + MediaStore.Video.Media.DURATION + " > ?" + " AND " + MediaStore.Video.Media.DURATION + " < ?";
    }

    @Override
    protected String[] getSelectionArgs() {
        // These fill the two placeholders in getSelection in order, minimum first.
        return new String[]{String.valueOf(minDuration),String.valueOf(maxDuration)};
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return parseVideo(cursor);
    }

    protected BMediaFile parseVideo(Cursor cursor) {
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        int folderId= cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        VideoFile item = new VideoFile();
        item.setPath(path);
        item.setMime(mime);
        item.setFolderId(folderId);
        item.setFolderName(folderName);
        item.setDuration(duration);
        item.setDateToken(dateTaken);
        item.setLocalId(localId);
        // The thumbnail id is the same media store row id as localId.
        item.setVideoThumbId(localId);
        item.setSize(size);
        return item;
    }
}
