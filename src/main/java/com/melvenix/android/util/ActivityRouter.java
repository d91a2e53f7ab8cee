package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;

/**
 * Opens screens of other areas by what they show.
 */
public class ActivityRouter {

    public static void openPersonDetail(Activity activity, String personId) {
        Intent intent = new Intent(activity, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", personId);
        activity.startActivity(intent);
    }
}
