package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.renhe.yzj.R;

/**
 * Screen changes of the forward and share pickers.
 */
public class NavigationUtils {

    /**
     * Hands the share carried by the activity's intent to DialogShareChoiceActivity for the group
     * (request code 1).
     */
    public static void forwardToGroup(Activity activity, Group group) {
        Intent intent = new Intent(activity.getIntent());
        intent.setClass(activity, DialogShareChoiceActivity.class);
        intent.putExtra("groupId", group.groupId);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }
}
