package com.galvonex.networksdk;

/**
 * The server's time, kept from the Date header of the last reply as an offset to the device clock,
 * and the open token sent with requests (sign-in is not part of this build: the token comes from
 * the system property yzj.openToken).
 */
public class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    private volatile long offset;
    private volatile String openToken = System.getProperty("yzj.openToken", "stub-open-token");

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    public void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken == null ? "" : openToken;
    }
}
