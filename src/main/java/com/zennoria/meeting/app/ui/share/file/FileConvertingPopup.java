/*
 * Auto-dismissing popup shown while a shared file is converting, with a single cancel button that
 * tells the MeetingShareHelper to cancel the file share and then closes the popup.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.view.View;

import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.helper.MeetingShareHelper;

public class FileConvertingPopup extends AutoDismissPopup {

    public FileConvertingPopup(Context context, MeetingShareHelper listener) {
        super(context, listener);
    }

    @Override
    void initContent(View content) {
        ViewUtils.setChildClickListener(
                content,
                AppResources.IdResources.meeting_window_file_converting_cancel,
                new ViewUtils.ClickListener() {
            @Override
            public void onClick() {
                // dismiss afterwards also removes the pending three-second timer from the base
                // class.
                actionListener.cancelFileShare();
                dismiss();
            }
        });
    }

    @Override
    int getLayoutId() {
        return AppResources.LayoutResources.meeting_window_file_converting;
    }
}
