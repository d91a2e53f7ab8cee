package com.galvonex.todonoticenew.model;

import android.util.SparseIntArray;

import com.galvonex.todo.res.R;

/**
 * The empty-list tip of each todo type (-1 @me, 0 notifications, 1 approvals, 2 processed,
 * 3 later).
 */
public class TodoNoticeConstants {

    public static final SparseIntArray noDataTipsMap = new SparseIntArray();

    static {
        noDataTipsMap.put(-1, R.string.todo_notice_no_data_at_me);
        noDataTipsMap.put(0, R.string.todo_notice_no_data_notifications);
        noDataTipsMap.put(1, R.string.todo_notice_no_data_approval);
        noDataTipsMap.put(2, R.string.todo_notice_no_data_processed);
        noDataTipsMap.put(3, R.string.todo_notice_no_data_later);
    }
}
