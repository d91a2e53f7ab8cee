/*
 * Routes incoming meeting links to whichever handler claims them. Each method walks a joiner list
 * from MeetingApi in that list's order. It hands the request to the first joiner whose isSupported
 * accepts the type or action and returns true; with no match it returns false. Uri links add one
 * built-in case, live reservations, checked after the registered joiners.
 */
package com.galvonex.meeting.module.dispatch;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.dornemex.eas.eclite.model.Group;
import com.renhe.yzj.R;
import com.galvonex.meeting.common.provider.MeetingApi;
import com.galvonex.meeting.common.provider.joiner.GroupJoiner;
import com.galvonex.meeting.common.provider.joiner.JsonJoiner;
import com.galvonex.meeting.common.provider.joiner.UriJoiner;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.reservation.request.ReservationRequest;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;
import com.galvonex.meeting.reservation.ui.ReservateLiveActivity;
import com.galvonex.meeting.video.impl.VideoJoinImpl;

import org.json.JSONObject;

import java.util.List;

public class LinkDispatcher {

    public static boolean dispatchJson(Activity act, String type, JSONObject jsonObject) {
        List<JsonJoiner> jsonJoiners = MeetingApi.getInstance().getJsonJoiners();
        for (JsonJoiner jsonJoiner : jsonJoiners) {
            if (jsonJoiner.isSupported(type)) {
                // The cast needs act to be a FragmentActivity, and it only runs once a joiner has
                // matched.
                jsonJoiner.join((FragmentActivity) act, jsonObject);
                return true;
            }
        }
        return false;
    }

    public static boolean dispatchUri(String action, final FragmentActivity activity, Uri uri) {
        List<UriJoiner> uriJoins = MeetingApi.getInstance().getUriJoiners();
        for (UriJoiner uriJoiner : uriJoins) {
            if (uriJoiner.isSupported(action)) {
                uriJoiner.join(activity, uri);
                return true;
            }
        }


        // Checked only after no registered UriJoiner claimed the action, so a joiner for
        // liveReservation would take precedence.
        if (TextUtils.equals(action, "liveReservation")) {
            // The loading dialog stays up until the query answers; both success and failure
            // dismiss it first.
            LoadingHelper.getInstance().show(activity, CollectionUtils2.getString(R.string.please_waiting), true, false);
            new ReservationRequest().queryReservation(uri.getQueryParameter("reservationId"), new ReservationRequest.ReservationCallback<XVideoReservationWrap>() {
                @Override
                public void onResult(boolean isOk, XVideoReservationWrap reservation, String errorMsg) {
                    LoadingHelper.getInstance().dismiss();
                    // A failed query or a null reservation ends silently once the dialog closes.
                    if (isOk && reservation != null) {
                        // A reservation that has started is joined at once by its live id; any
                        // other status opens the reservation screen instead.
                        if (XVideoReservationWrap.ReservationStatus.STATUS_HAS_START == reservation.getStatus()) {
                            new VideoJoinImpl()
                                    .join(activity, reservation.getLiveYzjId(), IJoinMeeting.FromType.OTHER);
                        } else {
                            ReservateLiveActivity.open(activity, reservation);
                        }
                    }
                }
            });
            // True is returned as soon as the query is sent, before its answer arrives.
            return true;
        }
        return false;
    }

    /**
     * A chat's app action: the group joiners get the chat's target user.
     */
    public static boolean dispatch(String action, FragmentActivity activity, Group group, String targetUserId) {
        // targetUserId is passed where dispatchGroup takes its pushText.
        return dispatchGroup(action, activity, group, targetUserId);
    }

    public static boolean dispatchGroup(String action, final FragmentActivity activity, Group group, String pushText) {
        List<GroupJoiner> groupJoiners = MeetingApi.getInstance().getGroupJoiners();
        for (GroupJoiner joiner : groupJoiners) {
            if (joiner.isSupported(action)) {

                joiner.join(activity, group, pushText);
                return true;
            }
        }

        return false;
    }
}
