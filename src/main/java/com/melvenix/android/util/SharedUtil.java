package com.melvenix.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.domain.ShareInfo;

/**
 * Shares out of the app through the system's share sheet; the target chosen in the app picks the
 * wording (moments shares only the title and link).
 */
public class SharedUtil {

    private final Context context;

    public SharedUtil(Context context) {
        this.context = context;
    }

    public boolean share(ShareInfo info) {
        StringBuilder text = new StringBuilder();
        if (!info.isShareToFriendCircle && !TextUtils.isEmpty(info.shareContent)) {
            text.append(info.shareContent);
        }
        if (!TextUtils.isEmpty(info.shareUrl)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(info.shareUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, info.shareTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
