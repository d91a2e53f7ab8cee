/*
 * Connects the audio module's recordings to the host's file tools. It names the record directory
 * and reports whether auto-recording is on from the team setting. It opens a file through the
 * host's file dispatcher and sends a file on to a contact-picking screen.
 */
package com.galvonex.meeting.module.audio;

import android.content.Context;
import android.content.Intent;

import com.galvonex.config.AppConfig;
import com.galvonex.contact.ThirstIntentToPersonContactActivity;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.meeting.audio.provider.FileOpener;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.UriUtils;
import com.melvenix.android.data.settings.TeamConfig;

import java.io.File;

public class FileShareImpl implements FileOpener {
    @Override
    public String getMimeType() {
        return PathUtils.getDefaultMimeType();
    }

    @Override
    public void openFile(Context context, File file) {
        FileOpenUtils.dispatchFile(context, file, false);
    }

    @Override
    public boolean isEnable() {
        return TeamConfig.isAutoRecordVoiceMeeting();
    }

    @Override
    public void previewFile(Context context, File screenFile) {
        Intent lintent = new Intent(Intent.ACTION_SEND);
        lintent.setClass(context, ThirstIntentToPersonContactActivity.class);
        lintent.setDataAndType(UriUtils.fromFile(screenFile), "*/*");
        // Android refuses to start an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK, and the context passed in may not be an Activity.
        lintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lintent);

    }

    @Override
    public String getRecordDir() {
        // Unlike AudioConfigImpl.getLogDir, this path has no trailing separator.
        return new File(AppConfig.getApplication().getFilesDir(), "voice_meeting_record").getAbsolutePath();
    }
}
