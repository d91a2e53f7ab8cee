package com.galvonex.todonoticenew;

public final class TodoNoticeHandlerHolder {
    private static TodoNoticeHandler handler;

    public static void setHandler(TodoNoticeHandler mHandler) {
        handler = mHandler;
    }

    public static TodoNoticeHandler getHandler() {
        return handler;
    }
}
