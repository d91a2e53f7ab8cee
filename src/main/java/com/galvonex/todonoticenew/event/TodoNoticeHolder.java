package com.galvonex.todonoticenew.event;

import com.galvonex.todonoticenew.data.TodoNotice;

public class TodoNoticeHolder {
    private TodoNotice todoNotice;

    public TodoNoticeHolder(TodoNotice todoNotice) {
        this.todoNotice = todoNotice;
    }

    public TodoNotice getTodoNotice() {
        return todoNotice;
    }
}
