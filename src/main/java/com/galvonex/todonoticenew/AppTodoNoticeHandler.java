package com.galvonex.todonoticenew;

import android.content.Context;
import android.text.SpannableString;

import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.data.settings.TeamConfig;

/**
 * The app's side of the todo notices: opens a todo's page in its light app and keeps the todo
 * counts with the team's settings.
 */
class AppTodoNoticeHandler implements TodoNoticeHandler {

    @Override
    public void openUrl(Context context, String createDate, String url, String appId, String content, String title) {
        WebLauncher.startAppWithTitleAndUrl(context, appId, title, url);
    }

    @Override
    public void markRead(String todoId) {
        // The read mark is sent by TodoNoticeViewModel.markRead; nothing is kept here.
    }

    @Override
    public SpannableString buildTitleSpan(Context context, String appId, String title) {
        return new SpannableString(title);
    }

    @Override
    public void saveTodoNotice(String todoNoticeJson) {
        TeamConfig.setTodoNoticeParent(todoNoticeJson);
    }
}
