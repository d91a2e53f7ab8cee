package com.galvonex.checkin.data;

/**
 * 离线签到凭证：token 与服务端时间
 */
public class DAttendClockTokenBean {
    private String token;
    private long time;

    public String getToken() {
        return token;
    }

    public long getTime() {
        return time;
    }
}
