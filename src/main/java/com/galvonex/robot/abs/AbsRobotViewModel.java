/*
 * Holds the editable state of a robot form as LiveData the activity observes: the chosen avatar
 * file, the name, the description and a loading message. It also does the shared work of applying
 * edit results and uploading the avatar. initPicker stores the picker so that handleActivityResult
 * can pass later activity results to it first. Subclasses override the three check hooks, which
 * accept everything by default, and call uploadAvatar before their own submit request.
 */
package com.galvonex.robot.abs;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.helper.PhotoPickerHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class AbsRobotViewModel extends AndroidViewModel {

    /**
     * Set only after the picker returns a file that shouldSkipAvatar does not reject.
     */
    private MutableLiveData<File> avatarFile = new MutableLiveData<>();
    protected MutableLiveData<String> nameValue = new MutableLiveData<>();
    protected MutableLiveData<String> descValue = new MutableLiveData<>();
    /**
     * Non-empty means a loading dialog with that text is shown; null or empty hides it.
     */
    protected MutableLiveData<String> uploadingState = new MutableLiveData<>();
    private PhotoPickerHelper imagePicker;

    public AbsRobotViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 检测本次回调是否被消费
     */
    public boolean handleActivityResult(int requestCode, Intent data) {
        // The picker is asked first, so its request codes take priority; before initPicker has run
        // it is null and skipped.
        if (imagePicker != null && imagePicker.onActivityResult(requestCode, data)) {
            return true;
        }

        // A 1001 result counts as consumed even when data is null or isNameInvalid rejects the
        // NAME extra, so nothing after this handles it; the name is updated only when both checks
        // pass.
        if (requestCode == 1001) {
            if (data != null) {
                String name = data.getStringExtra("NAME");
                if (!isNameInvalid(name)) {
                    nameValue.setValue(name);
                }
            }
            return true;
        }

        // The same rule applies to 1002 and the DESC extra.
        if (requestCode == 1002) {
            if (data != null) {
                String desc = data.getStringExtra("DESC");
                if (!isDescInvalid(desc)) {
                    descValue.setValue(desc);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * 上传头像
     */
    protected void uploadAvatar(String filePath, AvatarUploadCallback callback) {
        // Shows the upload message before the request starts; both failure paths below reset it to
        // null, while success leaves it for the caller's callback to replace.
        uploadingState.setValue(CollectionUtils2.getString(R.string.group_robot_create_tip_upload));
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onFail(NetworkException e) {
                uploadingState.setValue(null);
            }

            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                // An empty or null result list counts as a failure: the dialog is dismissed and
                // callback is not called.
                if (CollectionUtils.isEmpty(result)) {
                    uploadingState.setValue(null);
                    return;
                }
                // Only the first returned file's id is passed on, since one path was sent.
                callback.onSuccess(result.get(0).getFileId());
            }
        });
        request.setFilePaths(Collections.singletonList(filePath));
        request.setTag(request.toString());
        request.setBizType("avatar");
        request.setOpenFile(true);
        NetworkManager.getInstance().execute(request);
    }

    public interface AvatarUploadCallback {
        void onSuccess(String fileId);
    }

    /**
     * 名称校验
     */
    protected boolean isNameInvalid(String name) {
        // The default accepts every name; returning true makes handleActivityResult drop the
        // edited value.
        return false;
    }

    /**
     * 简介校验
     */
    protected boolean isDescInvalid(String desc) {
        return false;
    }

    /**
     * 头像选择后校验，若不匹配则自动丢弃
     */
    protected boolean shouldSkipAvatar(File avatarFile) {
        // Returning true throws away the picked file and keeps the previous avatar.
        return false;
    }

    public MutableLiveData<File> getAvatarFile() {
        return avatarFile;
    }

    public MutableLiveData<String> getNameValue() {
        return nameValue;
    }

    public MutableLiveData<String> getDescValue() {
        return descValue;
    }

    MutableLiveData<String> getUploadingState() {
        return uploadingState;
    }

    /**
     * Each call replaces the stored picker, so only the latest one receives activity results.
     */
    void initPicker(Activity activity) {
        imagePicker = new PhotoPickerHelper(activity);
        imagePicker.showPickOptions(new PhotoPickerHelper.FileResultCallback() {
            @Override
            public void onFileResult(File file) {
                if (shouldSkipAvatar(file)) {
                    return;
                }
                avatarFile.setValue(file);
            }
        });
    }
}
