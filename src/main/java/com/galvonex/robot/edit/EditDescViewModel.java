/*
 * Description model for create mode. It keeps the base submit, so a non-empty description goes
 * straight to result and an empty one shows the description-input tip. obtain returns the
 * activity-scoped instance, which survives activity recreation.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;

public class EditDescViewModel extends AbsRobotEditViewModel {


    public static EditDescViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EditDescViewModel.class);
    }

    public EditDescViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected String getEmptyTip() {
        return CollectionUtils2.getResString(R.string.group_robot_tip_input_desc);
    }
}
