package com.galvonex.meeting.audio.provider;

import android.content.Context;

import java.io.File;

/**
 * Host hook for opening and previewing meeting files.
 */
public interface FileOpener {
    void openFile(Context context, File file);

    void previewFile(Context context, File file);

    boolean isEnable();

    String getMimeType();

    /**
     * Directory under which the meeting recordings are kept.
     */
    String getRecordDir();
}
