package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen with a bundle of extras.
 */
public class ActivityNavigator {

    public static void startActivity(Activity activity, Class<?> target, Bundle extras) {
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }
}
