package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NetResponse;

import org.json.JSONObject;

/**
 * The ticket of a TicketRequest (data.ticket).
 */
public class TicketResponse extends NetResponse {

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            ticket = data.optString("ticket", null);
        }
    }
}
