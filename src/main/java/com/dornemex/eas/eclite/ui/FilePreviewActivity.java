package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.ui.filepreview.FilePreviewPresenter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

/**
 * Shows a file (extra "previewfile", a KdFileInfo, or a link with fileid/filename/fileext/filesize):
 * its details, download and preview, run by {@link FilePreviewPresenter}.
 */
public class FilePreviewActivity extends SwipeBackActivity {

    private FilePreviewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_preview);
        initActionBar(this);
        presenter = new FilePreviewPresenter(this);
        presenter.initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }
}
