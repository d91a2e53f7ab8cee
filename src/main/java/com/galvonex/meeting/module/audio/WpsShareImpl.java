package com.galvonex.meeting.module.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galvonex.meeting.audio.provider.MeetingActions;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.util.ActivityHelper;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.SchemeOutUtil;
import com.renhe.yzj.R;

/**
 * Backs the audio module's document-sharing actions with one fixed external package. It opens that
 * app and launches the host file picker in share mode. It also names the storage permission the
 * flow needs and the settings page where that permission can be granted.
 */
public class WpsShareImpl implements MeetingActions {

    @Override
    public String getSelectedFileKey() {
        return "extra_share_file";
    }

    @Override
    public String getShareContent() {
        // The same package string that openMeetingCenter opens, returned here as the share
        // content.
        return "cn.wps.moffice_eng";
    }

    @Override
    public String getShareUrl() {
        return SchemeOutUtil.wpsShareUrl;
    }

    @Override
    public void openMeetingCenter(Activity activity) {
        ActivityHelper.openApp(activity, "cn.wps.moffice_eng");
    }

    @Override
    public void selectShareFile(Activity activity, String groupId, int requestCode) {
        Intent intent = new Intent(activity, MyFileActivity.class);
        intent.putExtra("titleName", groupId);
        intent.putExtra("wpsShare", true);
        // The picked file comes back to the caller's onActivityResult under requestCode; titleName
        // carries the group id.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getRequiredPermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public String getPermissionName() {
        return CollectionUtils2.getString(R.string.meeting_permission_storage);
    }

    @Override
    public void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI built from this app's package name makes the settings screen open this
        // app's own details page, where the permission can be granted by hand.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
