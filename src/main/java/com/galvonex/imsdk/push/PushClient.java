package com.galvonex.imsdk.push;

import android.content.Context;

import com.galvonex.imsdk.CommandHandler;
import com.galvonex.imsdk.ConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the push back end (PushIMCore): context, token, debug flag, the connection listener and the
 * command handlers that PushConnector reports to.
 */
public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    Context context;
    String openToken;
    boolean debug;
    ConnectionListener connectionListener;
    final List<CommandHandler> commandHandlers = new CopyOnWriteArrayList<>();

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void addCommandHandler(CommandHandler handler) {
        if (!commandHandlers.contains(handler)) {
            commandHandlers.add(handler);
        }
    }
}
