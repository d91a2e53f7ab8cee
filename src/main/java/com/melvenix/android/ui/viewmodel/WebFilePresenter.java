package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.domain.KdFileInfo;

/**
 * The file actions of the preview's "more" menu: forward the file to a chat, or open it with another app.
 */
public class WebFilePresenter {
    private final Activity activity;
    private final KdFileInfo fileInfo;

    public WebFilePresenter(Activity activity, KdFileInfo fileInfo) {
        this.activity = activity;
        this.fileInfo = fileInfo;
    }

    public void forward() {
        Intent intent = new Intent(activity, ForwardingSelectActivity.class);
        intent.putExtra("ShareMsg", SendMessageItem.fromFileForShare(fileInfo));
        intent.putExtra("is_show_multi_forwarding", false);
        activity.startActivity(intent);
    }

    public void openWithOtherApp() {
        FileOpenUtils.openFileExternally(activity, fileInfo);
    }
}
