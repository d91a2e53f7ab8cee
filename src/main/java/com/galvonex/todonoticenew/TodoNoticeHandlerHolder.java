package com.galvonex.todonoticenew;

public final class TodoNoticeHandlerHolder {
    private static TodoNoticeHandler handler = new AppTodoNoticeHandler();

    public static void setHandler(TodoNoticeHandler mHandler) {
        handler = mHandler;
    }

    public static TodoNoticeHandler getHandler() {
        return handler;
    }
}
