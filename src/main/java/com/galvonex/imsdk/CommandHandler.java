package com.galvonex.imsdk;

/**
 * Receives the commands pushed by the IM server. handle is called only for names canHandle accepts.
 */
public interface CommandHandler {
    boolean canHandle(String cmd);

    void handle(String cmd, String json);
}
