/*
 * Description model for update mode, holding the robot being edited. Submitting the robot's
 * current description toasts success and posts null without a request. Different text shows
 * loading and calls the description update API; on success it writes the description to the local
 * conversation store, toasts, and posts it to result. The factory lets ViewModelProviders build it
 * with the robot.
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

public class UpdateDescViewModel extends EditDescViewModel {

    private RobotCtoModel robot;

    /**
     * The default factory only calls a one-argument constructor, so this one carries the robot
     * into the two-argument constructor.
     */
    private static class DescViewModelFactory extends ViewModelProvider.AndroidViewModelFactory{

        private Application application;
        private RobotCtoModel robot;

        private DescViewModelFactory(@NonNull Application application, RobotCtoModel ctoModel) {
            super(application);
            this.application = application;
            robot = ctoModel;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass; obtain only requests UpdateDescViewModel.class, so the unchecked
            // cast holds.
            return (T) new UpdateDescViewModel(application, robot);
        }

    }
    /**
     * If the activity already holds an instance, that one is returned with its first robot and the
     * new factory goes unused.
     */
    public static UpdateDescViewModel obtain(FragmentActivity activity, RobotCtoModel ctoModel){
        return ViewModelProviders.of(activity, new DescViewModelFactory(activity.getApplication(), ctoModel))
                .get(UpdateDescViewModel.class);
    }

    public UpdateDescViewModel(@NonNull Application application, RobotCtoModel ctoModel) {
        super(application);
        robot = ctoModel;
    }


    @Override
    protected boolean handleSubmit(final String content) {
        if(TextUtils.equals(content, robot.getRobotDesc())){
            ToastUtils.showToastById(getApplication(), R.string.group_robot_create_tip_update_success);
            getResult().setValue(null);
        }else {
            // An empty string shows the dialog with no text.
            getLoading().setValue("");
            RobotRequestApi.updateRobotDesc(robot.getRobotId(), content, new MeetingStringCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Only onSuccess sets result, so if it is not reached the dialog closes here
                    // while the screen stays open.
                    getLoading().setValue(null);
                }

                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    ConversationDao.updateRobotDesc(robot.getGroupId(), robot.getRobotId(), content);
                    ToastUtils.showToastById(getApplication(), R.string.group_robot_create_tip_update_success);
                    getResult().setValue(content);

                }
            });

        }
        // Always true, because each branch either sets result or leaves it to the callback.
        return true;
    }
}
