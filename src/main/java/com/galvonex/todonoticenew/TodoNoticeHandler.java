/*
 * Abstracts the host-side operations the to-do list needs: opening a notice URL, marking read,
 * building a styled title and saving notice JSON.
 */
package com.galvonex.todonoticenew;

import android.content.Context;
import android.text.SpannableString;

public interface TodoNoticeHandler {

    void openUrl(Context context, String createDate, String url,
                 String appId, String content, String title);
    void markRead(String todoId);

    SpannableString buildTitleSpan(Context context, String appId, String title);

    void saveTodoNotice(String todoNoticeJson);
}
