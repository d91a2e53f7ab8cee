package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Shows the forward confirmation for a list of targets (Group or PersonDetail). requestCode is used for
 * the pickers the dialog opens; their results go back through ForwardDialog.handleActivityResult.
 */
public class ForwardDialogHelper {

    public static ForwardDialog show(Activity activity, List<?> targets, Intent content, int requestCode) {
        ForwardDialog dialog = new ForwardDialog(activity, targets, content, requestCode);
        dialog.show();
        return dialog;
    }

    public static ForwardDialog show(Activity activity, List<?> targets, Intent content, int requestCode,
                                     ForwardDialog.OnDismissListener dismissListener) {
        ForwardDialog dialog = show(activity, targets, content, requestCode);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    /**
     * For several persons with no chat yet: the targets are the persons, and sending asks the listener
     * to create the group first.
     */
    public static ForwardDialog show(Activity activity, List<?> targets, Intent content, List<PersonDetail> persons,
                                     int requestCode, ForwardDialog.OnCreateGroupListener createGroupListener,
                                     ForwardDialog.OnDismissListener dismissListener) {
        ForwardDialog dialog = show(activity, targets != null ? targets : persons, content, requestCode, dismissListener);
        dialog.setCreateGroupListener(createGroupListener);
        return dialog;
    }
}
