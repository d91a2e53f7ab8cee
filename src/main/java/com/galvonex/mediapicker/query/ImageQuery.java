/*
 * Image form of MediaQuery. It queries the external images table for rows with size above zero,
 * newest DATE_TAKEN first, and turns each row into a PictureFile. Rows whose path is empty or not
 * on disk are dropped, and so are rows whose MIME type ends in webp.
 */
package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

import java.io.File;

public class ImageQuery extends MediaQuery {

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Images.Media.DATE_TAKEN+" desc";
    }


    @Override
    protected String[] getProjection() {
        // Every column that parseImage reads must appear here, because getColumnIndex returns -1
        // for a column that is not projected.
        return new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Images.Media.DATE_TAKEN};
    }

    @Override
    protected String getSelection() {
        //过滤大小为0的脏数据
        return MediaStore.Files.FileColumns.SIZE + " > 0" ;
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected Object parseCursor(Cursor cursor) {
        return parseImage(cursor);
    }

    /**
     * Returning null makes query2 skip the row. The existence check touches the file system once
     * per row.
     */
    protected BMediaFile parseImage(Cursor cursor){
        long localId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
        int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        //过滤掉文件地址为空，文件不存在的数据
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            return null;
        }
        //过滤掉webp图片
        if (!TextUtils.isEmpty(mime) && mime.endsWith("webp")) {
            return null;
        }
        BMediaFile item = new PictureFile();
        item.setPath(path);
        item.setMime(mime);
        item.setFolderId(folderId);
        item.setFolderName(folderName);
        item.setDateToken(dateTaken);
        item.setLocalId(localId);
        item.setSize(size);
        return item;
    }
}
