package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewholder.MyFileRecentFragment;
import com.renhe.yzj.R;

/**
 * "My files": the recent files with uploads, downloads and collections, also used to pick files
 * (extras selectFileMode, wpsShare, result_file_id...), run by {@link MyFileRecentFragment}.
 */
public class MyFileActivity extends SwipeBackActivity {

    private MyFileRecentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myfile);
        initActionBar(this);
        fragment = new MyFileRecentFragment(this);
        fragment.initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        fragment.onDestroyView();
        super.onDestroy();
    }
}
