package com.dornemex.eas.eclite.support.location;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Sends the user to the system's location settings.
 */
public class LocationSupport {

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
