/*
 * Routes the meeting module's share requests into the host's sharing tools. A rich share goes
 * through SharedUtil with a media message built from the link, text, image path and feed type. A
 * link share is handed to ActivityHelper.openLink.
 */
package com.galvonex.meeting.module.bridge;

import android.app.Activity;

import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.domain.ShareInfo;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.meeting.common.provider.ShareLauncher;

import java.io.File;

public class ShareLauncherImpl implements ShareLauncher {

    @Override
    public void share(Activity activity, String imagePath, int dismissTime, String currentUrl, String feedType, String content, String groupId, File imageFile) {
        // The host's share sheet takes the link and text; dismissTime, groupId and imageFile
        // have no counterpart there.
        new SharedUtil(activity).share(ShareInfo.genMediaMsgFromWeb(currentUrl, content, null, imagePath, feedType));
    }

    @Override
    public void shareLink(Activity activity, String partIds, String fileId, String text, String url, String pushText, String fileName, int shareType) {

        // All eight arguments pass through unchanged and in the same order.
        ActivityHelper.openLink(activity, partIds, fileId, text, url, pushText, fileName, shareType);
    }
}
