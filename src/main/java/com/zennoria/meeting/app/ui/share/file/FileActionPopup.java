/*
 * Auto-dismissing popup with two actions for a shared file: one button asks the MeetingShareHelper
 * to retry the share and the other cancels it. Each handler forwards the request and then closes
 * the popup, which also clears the pending auto-dismiss timer.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.view.View;

import com.galvonex.utils.ViewUtils;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.helper.MeetingShareHelper;

public class FileActionPopup extends AutoDismissPopup {
    public FileActionPopup(Context context, MeetingShareHelper actionListener) {
        super(context, actionListener);
    }

    @Override
    void initContent(View contentView) {
        //重试
        ViewUtils.setChildClickListener(
                contentView,
                AppResources.IdResources.meeting_window_file_action_share,
                new ViewUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        // actionListener is already set here because the base constructor assigns
                        // it before calling initContent.
                        actionListener.retryFileShare();
                        dismiss();
                    }
                });
        //删除
        ViewUtils.setChildClickListener(
                contentView,
                AppResources.IdResources.meeting_window_file_action_delete,
                new ViewUtils.ClickListener() {
                    @Override
                    public void onClick() {
                        actionListener.cancelFileShare();
                        dismiss();
                    }
                });
    }

    @Override
    int getLayoutId() {
        return AppResources.LayoutResources.meeting_window_file_action;
    }
}
