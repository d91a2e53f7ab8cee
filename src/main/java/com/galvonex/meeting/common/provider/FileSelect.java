package com.galvonex.meeting.common.provider;

import android.app.Activity;

/**
 * Opens the host's file picker for result; the chosen file's id and name come back under the two keys.
 */
public interface FileSelect {

    String getFileIdKey();

    String getFileNameKey();

    void selectFile(Activity activity, String groupId, int requestCode);
}
