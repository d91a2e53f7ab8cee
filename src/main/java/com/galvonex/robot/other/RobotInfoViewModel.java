/*
 * Keeps the robot model and group id for RobotInfoActivity and publishes changes through two
 * LiveData streams: robotLiveData for a new model and finishSignal when the robot was removed.
 * setParams must be called before refresh, because refresh reads the robot id and the group id.
 * New models come either from the settings page result or from a server reload by id.
 */
package com.galvonex.robot.other;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.robot.abs.RobotInfoCallback;
import com.galvonex.robot.request.RobotRequestApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class RobotInfoViewModel extends AndroidViewModel {
    private RobotCtoModel robotModel;
    private String groupId;

    private MutableLiveData<Boolean> finishSignal = new MutableLiveData<>();
    private MutableLiveData<RobotCtoModel> robotLiveData = new MutableLiveData<>();

    public RobotInfoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * ViewModelProviders scopes the instance to the activity, so repeated calls for the same
     * activity return the same object.
     */
    public static RobotInfoViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotInfoViewModel.class);
    }

    /**
     * Called from every onCreate, so the intent values replace any model kept from before.
     */
    public void setParams(RobotCtoModel robotModel, String groupId) {
        this.robotModel = robotModel;
        this.groupId = groupId;
    }

    public MutableLiveData<Boolean> getFinishSignal() {
        return finishSignal;
    }

    public MutableLiveData<RobotCtoModel> getRobotLiveData() {
        return robotLiveData;
    }

    public RobotCtoModel getRobotModel() {
        return robotModel;
    }

    public String getGroupId() {
        return groupId;
    }

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // the settings page either removes the robot or returns an updated model
        if (data != null && resultCode == Activity.RESULT_OK && 12345 == requestCode) {
            // Only non-null data with RESULT_OK and request code 12345 is handled; a true REMOVE
            // flag takes precedence over a returned model, and a result with neither changes
            // nothing.
            if (data.getBooleanExtra("REMOVE", false)) {
                finishSignal.setValue(true);
            } else if (data.hasExtra("CTO_MODEL")) {
                robotModel = (RobotCtoModel) data.getSerializableExtra("CTO_MODEL");
                robotLiveData.setValue(robotModel);
            }
        }
    }

    public void refresh() {
        // Loads the robot by id through the list request; the overridden onRobotLoaded replaces
        // the cached model and notifies observers, which rebinds the activity.
        RobotRequestApi.getRobotById(groupId, robotModel.getRobotId(), new RobotInfoCallback(groupId) {
            @Override
            protected void onRobotLoaded(RobotCtoModel newRobot) {
                robotModel = newRobot;
                robotLiveData.setValue(robotModel);
            }
        });
    }

    public String getCreatorName(String creator) {
        // Returns an empty string when the local store has no record for the id.
        PersonDetail detail = PersonDao.getInstance().queryPersonById(creator);
        if (detail != null)
            return detail.name;
        return "";
    }
}
