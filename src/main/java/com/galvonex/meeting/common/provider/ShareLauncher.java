package com.galvonex.meeting.common.provider;

import android.app.Activity;

import java.io.File;

/**
 * Shares an image or a link through the host.
 */
public interface ShareLauncher {

    void share(Activity activity, String imagePath, int dismissTime, String currentUrl, String feedType, String content, String groupId, File imageFile);

    void shareLink(Activity activity, String partIds, String fileId, String text, String url, String pushText, String fileName, int shareType);
}
