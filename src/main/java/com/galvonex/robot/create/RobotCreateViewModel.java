/*
 * Adds robot creation to the shared form model. submitRobot checks the name, then the description,
 * and shows a toast and stops at the first empty one. If an avatar file exists on disk, it uploads
 * the file first and creates the robot with the returned file id; otherwise it creates the robot
 * directly. A successful create posts the response to createResult for the activity and saves a
 * matching robot record for the group on the database thread pool.
 */
package com.galvonex.robot.create;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melvenix.android.dao.ConversationDao;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.request.RobotRequestApi;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;
import java.util.Collections;

public class RobotCreateViewModel extends AbsRobotViewModel {

    public static RobotCreateViewModel obtain(FragmentActivity activity) {
        // Scoped to the activity, so the same instance is returned for that activity and survives
        // configuration changes.
        return ViewModelProviders.of(activity).get(RobotCreateViewModel.class);
    }

    private MutableLiveData<RobotCreateCtoModel> createResult = new MutableLiveData<>();

    public RobotCreateViewModel(@NonNull Application application) {
        super(application);
    }

    MutableLiveData<RobotCreateCtoModel> getCreateResult() {
        return createResult;
    }

    void submitRobot(String groupId) {
        String name = nameValue.getValue();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getApplication(), R.string.group_robot_tip_input_name);
            return;
        }

        String desc = descValue.getValue();
        if (TextUtils.isEmpty(desc)) {
            ToastUtils.show(getApplication(), R.string.group_robot_tip_input_desc);
            return;
        }

        File avatarFile = getAvatarFile().getValue();
        // A missing or deleted file leads to a create with a null image instead of an error; for
        // example, a picked file that was later removed gives createRobot(groupId, name, null,
        // desc).
        if (avatarFile == null || !avatarFile.exists()) {
            createRobot(groupId, name, null, desc);
        } else {
            uploadAvatar(avatarFile.getPath(), new AvatarUploadCallback() {
                @Override
                public void onSuccess(String img) {
                    createRobot(groupId, name, img, desc);
                }
            });
        }
    }

    private void createRobot(final String groupId, final String name, final String img, final String desc) {
        // "" dismisses any upload dialog, since the activity treats an empty message as hide;
        // onFinish later sets null.
        uploadingState.setValue("");
        RobotRequestApi.createRobot(groupId, name, img, desc, 0, new FinishingCallback<RobotCreateCtoModel>() {
            @Override
            protected void onSuccess(RobotCreateCtoModel robot) {
                super.onSuccess(robot);

                FileTrackUtils.track(0);
                // Posted before the local save is queued, so the activity may move on while the
                // save is still pending.
                createResult.setValue(robot);

                // 创建后的robot同步保存到本地
                final RobotCtoModel model = new RobotCtoModel();
                // Built from the submitted values plus the creator, webhook and robot id from the
                // server, because the create response is a different type from the stored record.
                model.robotName = name;
                model.robotImg = img;
                model.robotDesc = desc;
                model.bizType = 0;
                model.createUserId = robot.getCreateUserId();
                model.fullWebhook = robot.getFullWebhook();
                model.robotId = robot.getRobotId();
                model.groupId = groupId;
                model.softDel = 0;
                model.status = 1;
                model.type = 2;
                // The write runs on the database pool, not the main thread; model is final so the
                // Runnable can capture it.
                IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        ConversationDao.saveRobots(groupId, Collections.singletonList(model));
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the loading message once the request ends.
                uploadingState.setValue(null);
            }
        });
    }
}
