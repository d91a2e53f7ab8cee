/*
 * Answers the meeting module's questions about the host app: its icon and name resources, a
 * resource URI, and an update check started from a given activity.
 */
package com.galvonex.meeting.module.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.meeting.common.provider.AppInfoProvider;
import com.galvonex.update.UpdateChecker;

public class AppInfoImpl implements AppInfoProvider {

    @Override
    public int getAppIcon() {
        return R.drawable.app_icon;
    }

    @Override
    public void checkUpdate(Activity activity) {
        new UpdateChecker(activity).check(true);
    }

    @Override
    public Uri getAppUri(Context context) {
        // The URI is built from the runtime package name plus a fixed numeric path segment, so it
        // follows the package name the app actually runs under.
        return Uri.parse("android.resource://" + context.getPackageName() + "/2131296258");
    }

    @Override
    public String getAppName() {
        return CollectionUtils2.getString(com.tencent.R.string.app_name);
    }
}
