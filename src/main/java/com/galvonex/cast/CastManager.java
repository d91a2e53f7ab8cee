package com.galvonex.cast;

import android.app.Activity;
import android.app.AlertDialog;

import com.renhe.yzj.R;

/**
 * Casting a previewed file to a meeting-room screen. Finding a screen needs a cast receiver on the local
 * network; with none in reach the user is told so.
 */
public class CastManager {
    private static final CastManager INSTANCE = new CastManager();

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public void startCast(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.cast_no_device)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
