package com.melvenix.android.dailog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.renhe.yzj.R;

/**
 * The "more" menu of a previewed file: forward it, or open it with another app (once it is on the
 * device).
 */
public class MoreDialog {
    private final Activity activity;
    private final WebFilePresenter presenter;

    public MoreDialog(Activity activity, WebFilePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * @param fileInfo the file shown; "open with" is offered only when it is downloaded
     * @param mode     0 for a chat file
     */
    public void show(KdFileInfo fileInfo, int mode) {
        final boolean local = com.galvonex.filemanager.util2.FileOpenUtils.isDownloaded(fileInfo);
        String[] items = local
                ? new String[]{activity.getString(R.string.longclick_menu_relay), activity.getString(R.string.file_open_with_other_app)}
                : new String[]{activity.getString(R.string.longclick_menu_relay)};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            presenter.forward();
                        } else {
                            presenter.openWithOtherApp();
                        }
                    }
                }).show();
    }
}
