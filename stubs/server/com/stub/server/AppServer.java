// Starts the stand-in server with every area's paths and points the app's server address setting at it.
package com.stub.server;

import com.melvenix.android.util.UrlUtils;

/**
 * One stand-in server for a run: the start command and the tests call {@link #start()}.
 */
public final class AppServer {
    private static StubServer server;

    private AppServer() {
    }

    public static synchronized StubServer start() throws java.io.IOException {
        if (server == null) {
            server = new StubServer(0);
            server.add(new CoreRoutes());
            server.add(new ChatRoutes());
            server.add(new ImRoutes());
            server.add(new MeetingRoutes());
            server.add(new CheckinRoutes());
            server.add(new FilesWebRoutes());
            server.add(new RestRoutes());
            server.add(new OutsRoutes());
            server.start();
        }
        UrlUtils.setHost(server.getBaseUrl());
        return server;
    }
}
