package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice meeting server's PPT sharing: a file is submitted for conversion, then shared page by page.
 */
public class PptRequest {

    private static final String PATH = "/openapi/client/v1/livestream/api/voice/ppt/";

    private static Map<String, Object> channel(String channelId) {
        Map<String, Object> body = new HashMap<>();
        body.put("channelId", channelId);
        return body;
    }

    private static Response.Callback<String> forward(final Response.Listener<Boolean> listener) {
        return new Response.Callback<String>() {
            @Override
            protected void onSuccess(String result) {
                listener.deliver(Response.success(Boolean.TRUE));
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.deliver(Response.<Boolean>error(exception));
            }
        };
    }

    private static Response.Callback<String> forwardVoid(final Response.Listener<Void> listener) {
        return new Response.Callback<String>() {
            @Override
            protected void onSuccess(String result) {
                listener.deliver(Response.<Void>success(null));
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.deliver(Response.<Void>error(exception));
            }
        };
    }

    private static Response.Callback<PPTInfoBean> forwardInfo(final Response.Listener<PPTInfoBean> listener) {
        return new Response.Callback<PPTInfoBean>() {
            @Override
            protected void onSuccess(PPTInfoBean result) {
                listener.deliver(Response.success(result));
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.deliver(Response.<PPTInfoBean>error(exception));
            }
        };
    }

    /**
     * Hands a file over for conversion into page images.
     */
    public static void submitShareFile(String channelId, String fileId, String password, Response.Listener<Boolean> listener) {
        Map<String, Object> body = channel(channelId);
        body.put("fileId", fileId);
        body.put("password", password);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "submit"), forward(listener), body).send();
    }

    public static void cancelShareFile(String channelId, String fileId, Response.Listener<Boolean> listener) {
        Map<String, Object> body = channel(channelId);
        body.put("fileId", fileId);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "cancel"), forward(listener), body).send();
    }

    public static void startSharePPT(String channelId, String fileId, final Response.Listener<PPTInfoBean> listener) {
        Map<String, Object> body = channel(channelId);
        body.put("fileId", fileId);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(PATH + "start"), forwardInfo(listener), PPTInfoBean.class, body).send();
    }

    /**
     * The PPT shared in the channel; fails when nothing is shared.
     */
    public static void getPPTInfo(String channelId, int from, final Response.Listener<PPTInfoBean> listener) {
        Map<String, Object> body = channel(channelId);
        body.put("from", from);
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(PATH + "info"), forwardInfo(listener), PPTInfoBean.class, body).send();
    }

    public static void updateCurrentPage(String channelId, int page, Response.Listener<Void> listener) {
        Map<String, Object> body = channel(channelId);
        body.put("currentPageIndex", page);
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "updatePage"), forwardVoid(listener), body).send();
    }

    public static void endSharePPT(String channelId, Response.Listener<Void> listener) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(PATH + "end"), forwardVoid(listener), channel(channelId)).send();
    }
}
