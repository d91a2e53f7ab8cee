/*
 * Name model for update mode, holding the robot being edited. A name equal to the robot's current
 * one toasts success and posts null with no request. A new name shows loading and calls the name
 * update API; on success it updates the local conversation store, toasts, and posts the name to
 * result. The nested factory supplies the robot to ViewModelProviders.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melvenix.android.dao.ConversationDao;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.robot.request.RobotRequestApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class UpdateNameViewModel extends EditNameViewModel {

    private RobotCtoModel robot;

    /**
     * Needed because the default factory can only call a one-argument constructor; this one passes
     * the robot along.
     */
    private static class NameViewModelFactory extends ViewModelProvider.AndroidViewModelFactory{

        private Application application;
        private RobotCtoModel robot;

        private NameViewModelFactory(@NonNull Application application, RobotCtoModel ctoModel) {
            super(application);
            this.application = application;
            robot = ctoModel;

        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass; obtain only asks for UpdateNameViewModel.class, so the unchecked
            // cast holds.
            return (T) new UpdateNameViewModel(application, robot);
        }

    }
    /**
     * An instance already held by the activity is returned as is, keeping its original robot; the
     * new factory is then unused.
     */
    public static UpdateNameViewModel obtain(FragmentActivity activity, RobotCtoModel ctoModel){
        return ViewModelProviders.of(activity, new NameViewModelFactory(activity.getApplication(), ctoModel))
                .get(UpdateNameViewModel.class);
    }

    public UpdateNameViewModel(@NonNull Application application, RobotCtoModel ctoModel) {
        super(application);
        robot = ctoModel;
    }

    @Override
    protected boolean handleSubmit(final String name) {
        // TextUtils.equals treats two nulls as equal, and the input here is non-empty after the
        // base check.
        if(TextUtils.equals(name, robot.getRobotName())){
            ToastUtils.showToastById(getApplication(), R.string.group_robot_create_tip_update_success);
            getResult().setValue(null);
        }else {
            // An empty string shows the dialog without text.
            getLoading().setValue("");
            RobotRequestApi.updateRobotName(robot.getRobotId(), name, new MeetingStringCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Hides the dialog; if onSuccess is not reached, result stays unset and the
                    // screen remains open.
                    getLoading().setValue(null);
                }

                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    // Uses the groupId that startUpdate stored on the model.
                    ConversationDao.updateRobotName(robot.getGroupId(), robot.getRobotId(), name);
                    ToastUtils.showToastById(getApplication(), R.string.group_robot_create_tip_update_success);

                    getResult().setValue(name);

                }
            });

        }
        // Always true, since each branch sets result or leaves it to the callback.
        return true;
    }
}
