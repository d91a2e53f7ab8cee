package com.dornemex.eas.eclite.commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone's dialer with the number filled in.
 */
public class CallUtils {

    public static void dial(Activity activity, String phone) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
