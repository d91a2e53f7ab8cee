package com.melvenix.android.event;

import android.net.Uri;

/**
 * A group-file link was opened; uri carries folderId and folderName.
 */
public class GroupFileSchemeEvent {

    private final Uri uri;

    public GroupFileSchemeEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
