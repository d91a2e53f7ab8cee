/*
 * Holds the count and source id for four kinds of pending items: to read, to approve, process
 * later and mentions. obtain builds it from JSON with Gson. getUnReadCount sums the four counts.
 * clearTodoCount zeroes one count and saves the whole object as JSON through the holder's handler,
 * so a later obtain on that saved string sees the cleared count.
 */
package com.galvonex.todonoticenew.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.todonoticenew.TodoNoticeHandlerHolder;

/**
 * 待办提醒
 */

public class TodoNotice implements IProguardKeeper {

    //等待我阅 数量和 数据来源
    public int waitReadCount;
    public TodoSource waitReadUndealtodo;
    //待批审批数量和 数据来源
    public int waitApprovalCount;
    public TodoSource waitApprovalUndealtodo;
    //稍后处理数量和 数据来源
    public int laterProcessCount;
    public TodoSource laterProcesstodo;
    //@我的 数量和 数据来源
    public int atCount;
    public TodoSource atUndealtodo;


    //获取 待处理总数
    public int getUnReadCount() {
        return waitReadCount + waitApprovalCount + laterProcessCount + atCount;
    }


    /**
     * A null or empty string gives a fresh instance with all counts 0 and all sources null.
     * Malformed JSON makes Gson throw.
     */
    public static TodoNotice obtain(String string) {
        if (!TextUtils.isEmpty(string)) {
            return new Gson().fromJson(string, TodoNotice.class);
        }
        return new TodoNotice();
    }

    public static class TodoSource {
        //待办id
        public String todosourceid;

        public boolean isEffective() {
            return !TextUtils.isEmpty(todosourceid);
        }
    }


    /**
     * Type -1 clears mentions, 0 clears to-read, 1 clears approvals and 3 clears process-later.
     * Any other value, such as 2, changes nothing but is still saved.
     */
    public void clearTodoCount(int todoType) {
        switch (todoType) {
            case -1:
                atCount = 0;
                break;
            case 0:
                waitReadCount = 0;
                break;
            case 1:
                waitApprovalCount = 0;
                break;
            case 3:
                laterProcessCount = 0;
                break;
        }
        Gson gson = new Gson();
        String string = gson.toJson(this);
        TodoNoticeHandlerHolder.getHandler().saveTodoNotice(string);

    }
}
