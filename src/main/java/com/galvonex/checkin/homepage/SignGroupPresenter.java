/*
 * Sits between screens and two models. Calls for groups, setup and check points go straight to
 * GroupModel or CheckPointModel, and each model callback is forwarded to the one listener
 * registered for its kind. Both models are created with this presenter as their callback, so
 * results from either arrive on the methods below. Each listener slot holds a single listener, a
 * setter replaces the previous one, and a result that arrives while its slot is null is dropped
 * silently. Both setup outcomes, onSetupResult and onSetupError, go to the same SetupListener.
 */
package com.galvonex.checkin.homepage;

import android.support.annotation.Nullable;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.homepage.model.CheckPointModel;
import com.galvonex.checkin.homepage.model.GroupModel;

import java.util.List;

/**
 * 规则设置、考勤组、签到点相关接口的统一回调
 */
public class SignGroupPresenter  implements CheckPointModel.CheckPointCallback , GroupModel.GroupModelCallback{
    private GroupModel groupModel = new GroupModel(this);
    private CheckPointModel signModel = new CheckPointModel(this);
    private SetupListener setupListener;
    private GroupListListener groupListListener;
    private GroupDetailCallback groupDetailCallback;
    private GroupInfoListener groupInfoListener;
    private GroupNamesListener groupNamesListener;
    private CheckPointListener checkPointListener;

    public void saveGroupSetup(SignGroupSetupInfo setupInfo) {
        groupModel.saveSetup(setupInfo);
    }

    public void setCheckPointListener(CheckPointListener checkPointListener) {
        this.checkPointListener = checkPointListener;
    }

    public void setGroupInfoListener(GroupInfoListener groupInfoListener) {
        this.groupInfoListener = groupInfoListener;
    }

    public void setGroupNamesListener(GroupNamesListener groupNamesListener) {
        this.groupNamesListener = groupNamesListener;
    }

    public void setGroupDetailCallback(GroupDetailCallback groupDetailCallback) {
        this.groupDetailCallback = groupDetailCallback;
    }

    public void setGroupListListener(GroupListListener groupListListener) {
        this.groupListListener = groupListListener;
    }

    public void setSetupListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onSetupResult(boolean success, SignGroupSetupInfo setupInfo) {
        if(setupListener != null){
            setupListener.onSetupResult(success,setupInfo);
        }
    }

    /**
     * Name and type lists may be null, as the annotations allow, and are passed on unchanged.
     */
    @Override
    public void onGroupNames(boolean success, @Nullable List<String> groupNames, @Nullable List<String> groupTypes) {
        if(groupNamesListener != null){
            groupNamesListener.onGroupNames(success,groupNames,groupTypes);
        }
    }

    public void reloadGroups(){
        groupModel.reloadGroups();
    }

    public void updateGroup(SignGroupInfo groupInfo){
        groupModel.updateGroup(groupInfo);
    }

    @Override
    public void onGroupDetail(boolean success, SignGroupInfo signGroupInfo) {
        if(groupDetailCallback != null){
            groupDetailCallback.onGroupDetail(success,signGroupInfo);
        }
    }

    /**
     * Paging values are passed through unchanged, and the page comes back through onGroupList.
     */
    public void loadGroupList(int pageNum, int pageSize) {
        groupModel.loadGroupList(pageNum,pageSize);
    }

    /**
     * A null group is ignored. A group without an id is sent as operation 0 and one with an id as
     * operation 1, so the id decides which save path GroupModel takes; deleteGroup uses 2.
     */
    public void saveGroup(SignGroupInfo groupInfo) {
        if(groupInfo  == null)return;
        if(groupInfo.getGroupId() == null){
            groupModel.operateGroup(0,groupInfo);
        }else{
            groupModel.operateGroup(1,groupInfo);
        }
    }

    @Override
    public void onGroupInfo(boolean success, SignGroupInfo signGroupInfo) {
        if(groupInfoListener != null){
            groupInfoListener.onGroupInfo(success,signGroupInfo);
        }
    }

    /**
     * Check-point lookups started by fetchSignGroup come back here and are forwarded as
     * onCheckPoints.
     */
    @Override
    public void onFindResult(boolean success, List<CheckPointInfo> checkPointInfoList) {
        if(checkPointListener != null){
            checkPointListener.onCheckPoints(success,checkPointInfoList);
        }
    }


    public void deleteGroup(SignGroupInfo groupInfo) {
        if(groupInfo  == null)return;
        groupModel.operateGroup(2,groupInfo);
    }

    @Override
    public void onGroupList(boolean success, List<SignGroupInfo> list) {
        if(groupListListener != null){
            groupListListener.onGroupList(success,list);
        }
    }

    @Override
    public void onSaveResult(boolean success, String groupId, String errString) {

    }

    @Override
    public void onSetupError(boolean success, String status) {
        if(setupListener != null){
            setupListener.onSetupError(success,status);
        }
    }

    /**
     * locationId goes to findPointForEdit of CheckPointModel, and the result reaches
     * CheckPointListener through onFindResult.
     */
    public void fetchSignGroup(String locationId) {
        signModel.findPointForEdit(locationId);
    }

    /**
     * Each interface below matches one listener slot, so a screen implements only the ones it
     * needs.
     */
    public interface CheckPointListener{
        void onCheckPoints(boolean success, List<CheckPointInfo> checkPointInfoList);
    }
    public interface GroupInfoListener{
        void onGroupInfo(boolean success, SignGroupInfo signGroupInfo);
    }
    public interface GroupNamesListener{
        void onGroupNames(boolean success, @Nullable List<String> groupNames, @Nullable List<String> groupTypes);
    }
    public interface GroupListListener{
        void onGroupList(boolean success, List<SignGroupInfo> signGroupInfoList);
    }
    public interface GroupDetailCallback{
        void onGroupDetail(boolean success, SignGroupInfo signGroupInfo);
    }
    public interface SetupListener{
        void onSetupResult(boolean success,SignGroupSetupInfo setupInfo);
        void onSetupError(boolean success,String status);
    }
}
