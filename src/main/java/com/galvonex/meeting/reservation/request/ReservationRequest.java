package com.galvonex.meeting.reservation.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Reservations of live meetings on the server.
 */
public class ReservationRequest {

    public interface ReservationCallback<T> {
        void onResult(boolean isOk, T result, String errorMsg);
    }

    public void queryReservation(String reservationId, final ReservationCallback<XVideoReservationWrap> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("reservationId", reservationId);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/reservation/get"),
                new Response.Listener<XVideoReservationWrap>() {
                    @Override
                    protected void onSuccess(XVideoReservationWrap result) {
                        callback.onResult(true, result, null);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        callback.onResult(false, null, exception.getErrorMessage());
                    }
                }, XVideoReservationWrap.class, body).send();
    }
}
