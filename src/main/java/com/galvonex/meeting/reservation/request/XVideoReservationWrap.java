package com.galvonex.meeting.reservation.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A reserved live meeting: its state and, once started, the live room it runs in.
 */
public class XVideoReservationWrap implements IProguardKeeper, Serializable {

    public static class ReservationStatus {
        public static final int STATUS_NOT_START = 0;
        public static final int STATUS_HAS_START = 1;
        public static final int STATUS_END = 2;
    }

    private String reservationId;
    private String title;
    private long startTime;
    private int status;
    private String liveYzjId;

    public String getReservationId() {
        return reservationId;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getLiveYzjId() {
        return liveYzjId;
    }
}
