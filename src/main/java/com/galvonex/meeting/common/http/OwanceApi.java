/*
 * Posts a meeting-type body to a caller-supplied URL, passed through UrlUtils.buildUrl, as an
 * asynchronous JSON request. fetchOwance parses the reply into OwanceModel, while pushOneKey sets
 * the oneKeyPush flag and hands back the raw response text.
 */
package com.galvonex.meeting.common.http;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.http.bean.OwanceBean;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

public class OwanceApi {

    public static void fetchOwance(int meetingType, String url, Response.Callback<OwanceModel> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(url), callback, OwanceModel.class, new OwanceBean(meetingType, false)).send();
    }

    public static void pushOneKey(int meetingType, String url, Response.Callback<String> callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(url), callback, new OwanceBean(meetingType, true)).send();
    }
}
