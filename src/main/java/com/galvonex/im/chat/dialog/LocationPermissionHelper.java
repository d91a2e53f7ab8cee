package com.galvonex.im.chat.dialog;

import android.app.Activity;

import com.renhe.yzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Explains, before the place picker opens, that the chat will use the location.
 */
public class LocationPermissionHelper {

    public static void showTipDialog(Activity activity, MyDialogBase.DialogButtonListener confirmListener) {
        DialogUtils.createTwoButtonDialog(activity, activity.getString(R.string.location_permission_tip_title),
                activity.getString(R.string.location_permission_tip), activity.getString(R.string.cancel), null,
                activity.getString(R.string.sure), confirmListener);
    }
}
