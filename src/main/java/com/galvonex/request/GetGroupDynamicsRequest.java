package com.galvonex.request;

import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches the dynamics (announcement and workflow banners) of a group changed since a time.
 */
public class GetGroupDynamicsRequest extends PureJSONRequest<GetGroupDynamicsRequest.Result> {

    private String groupId;
    private long lastUpdateTime;

    public GetGroupDynamicsRequest(Response.Listener<Result> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/groupDynamics.action"), listener);
    }

    public void setParam(String groupId, long lastUpdateTime) {
        this.groupId = groupId;
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).put("lastUpdateTime", lastUpdateTime).toString();
    }

    @Override
    protected Result parse(String data) throws ParseException {
        try {
            return new Gson().fromJson(data == null ? "{}" : data, Result.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }

    public static class Result {
        public List<ChatBannerBean> dynamics;
    }
}
