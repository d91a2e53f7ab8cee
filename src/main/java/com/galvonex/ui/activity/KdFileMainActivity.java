package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.melvenix.android.domain.KdFileInfo;

import java.util.ArrayList;

/**
 * The group's files to pick one from; the pick comes back as select_files (a list of KdFileInfo).
 */
public class KdFileMainActivity extends ChatDirectoryDetailActivity {

    public static void start(Activity activity, boolean selectMode, boolean showSecFile, String groupId, int requestCode) {
        Intent intent = new Intent(activity, KdFileMainActivity.class);
        intent.putExtra("selectFileMode", selectMode);
        intent.putExtra("extra_show_secfile", showSecFile);
        intent.putExtra("extra_groupid", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onFileClick(KdFileInfo file) {
        if (!getIntent().getBooleanExtra("selectFileMode", false)) {
            super.onFileClick(file);
            return;
        }
        ArrayList<KdFileInfo> picked = new ArrayList<>();
        picked.add(file);
        Intent data = new Intent();
        data.putExtra("select_files", picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
