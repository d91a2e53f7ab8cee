package com.galvonex.meeting.module.common;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.MyFileActivity;
import com.galvonex.meeting.common.provider.FileSelect;

/**
 * Opens the host file picker for the meeting module and names the result extras, file id and file
 * name, under which the picked file is read back.
 */
public class FileSelectImpl implements FileSelect {
    @Override
    public String getFileIdKey() {
        return "extra_share_file_id";
    }

    @Override
    public String getFileNameKey() {
        return "extra_share_file_name";
    }

    @Override
    public void selectFile(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, MyFileActivity.class);
        intent.putExtra("titleName", groupId);
        intent.putExtra("wpsShare", true);
        // The launch is the same as WpsShareImpl.selectShareFile except for this result_file_id
        // extra.
        intent.putExtra("result_file_id", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
