/*
 * Opens a file list for choosing files, configured by the intent extras that startFileList packs.
 * onCreate builds a FileListViewHolder and lets it create the view. The title bar's send button
 * and an unhandled back press both end through its finishSelection, while the close button cancels
 * directly. A RESULT_OK result for request code 20 is passed back to the caller unchanged.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.renhe.yzj.R;
import com.galvonex.ui.viewHolder.FileListViewHolder;

import java.io.Serializable;
import java.util.List;

public class KdNormalFileListActivity extends SwipeBackActivity {

    private FileListViewHolder viewHolder;

    /**
     * Shorter overload that always opens in select-file mode with wpsShare off.
     */
    public static void startFileList(Activity activity, int requestCode,
            String titleName,
            String folderId, int requestType, List<KdFileInfo> list,
            int selectSize) {
        startFileList(activity, requestCode, true, false, titleName, folderId, requestType,
                list, selectSize);
    }

    public static void startFileList(Activity activity, int requestCode,
            boolean selectFileMode, boolean wpsShare,
            String titleName,
            String folderId, int requestType, List<KdFileInfo> list,
            int selectSize) {
        Intent intent = new Intent();
        intent.setClass(activity, KdNormalFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("selectFileMode", selectFileMode);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("folderId", folderId);
        intent.putExtra("requestType", requestType);
        intent.putExtra("selectSize", selectSize);
        // The list is cast to Serializable, so a List that does not implement it throws
        // ClassCastException here; a null list passes through.
        intent.putExtra("fileList", (Serializable) list);
        // The caller's requestCode comes back in the caller's own onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnTextColor(R.color.theme_fc18);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);

        String titleName = getIntent().getStringExtra("titleName");
        // An empty or missing title falls back to the myfile_yunpan string.
        if (StringUtils2.isEmpty(titleName)) {
            mTitleBar.setTopTitle(R.string.myfile_yunpan);
        } else {
            mTitleBar.setTopTitle(titleName);
        }

        mTitleBar.setRightBtnText(R.string.file_send);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button cancels without asking the view holder, unlike back and send.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 // Send passes -1 to finishSelection, while an unhandled back press passes 1.
                 viewHolder.finishSelection(-1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // Request code 20 returns the received data as this screen's OK result and closes it;
            // other codes are ignored.
            case 20:
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The view holder gets the first chance to handle back, and only when it returns false
        // does the screen finish the selection.
        if (!viewHolder.handleBackPressed()) {
            viewHolder.finishSelection(1);
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_main_filelist);
        initActionBar(this);
        viewHolder = new FileListViewHolder(this);
        viewHolder.onCreateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.onDestroyView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }
}
