package com.galvonex.request;

/**
 * Adds a message to the user's schedule; the result names the schedule entry's page.
 */
public class AddScheduleRequest {

    public static class ScheduleResult {
        public String url;
    }
}
