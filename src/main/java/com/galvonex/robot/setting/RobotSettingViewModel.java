package com.galvonex.robot.setting;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.dao.ConversationDao;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.request.RobotRequestApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;

/**
 * The robot being set up: its name and description come back from the editors (which save them),
 * a picked avatar is uploaded and saved here, and the robot can be deleted.
 */
public class RobotSettingViewModel extends AbsRobotViewModel {

    private RobotCtoModel robot;
    private final MutableLiveData<Boolean> removed = new MutableLiveData<>();

    public RobotSettingViewModel(@NonNull Application application) {
        super(application);
    }

    public static RobotSettingViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotSettingViewModel.class);
    }

    void setRobot(RobotCtoModel robot, String groupId) {
        this.robot = robot;
        robot.setGroupId(groupId);
        nameValue.setValue(robot.getRobotName());
        descValue.setValue(robot.getRobotDesc());
    }

    RobotCtoModel getRobot() {
        return robot;
    }

    MutableLiveData<Boolean> getRemoved() {
        return removed;
    }

    @Override
    public boolean handleActivityResult(int requestCode, Intent data) {
        boolean handled = super.handleActivityResult(requestCode, data);
        robot.robotName = nameValue.getValue();
        robot.robotDesc = descValue.getValue();
        return handled;
    }

    /** An unchanged name comes back as null: the current one is kept. */
    @Override
    protected boolean isNameInvalid(String name) {
        return name == null;
    }

    @Override
    protected boolean isDescInvalid(String desc) {
        return desc == null;
    }

    void updateAvatar(File file) {
        uploadAvatar(file.getPath(), new AvatarUploadCallback() {
            @Override
            public void onSuccess(final String fileId) {
                RobotRequestApi.updateRobotImg(robot.getRobotId(), fileId, new MeetingStringCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        robot.robotImg = fileId;
                        ConversationDao.updateRobot(robot.getGroupId(), robot);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        uploadingState.setValue(null);
                    }
                });
            }
        });
    }

    void deleteRobot() {
        RobotRequestApi.deleteGroupRobot(robot.getRobotId(), robot.getGroupId(), new MeetingStringCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                removed.setValue(true);
            }
        });
    }
}
