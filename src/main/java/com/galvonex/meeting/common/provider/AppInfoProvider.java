package com.galvonex.meeting.common.provider;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * The host app's icon, name, resource URI (the call ringtone) and update check.
 */
public interface AppInfoProvider {

    int getAppIcon();

    void checkUpdate(Activity activity);

    Uri getAppUri(Context context);

    String getAppName();
}
