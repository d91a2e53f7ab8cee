package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the entry URL of a light app for the team (mid) and the app (appid), with an
 * optional page of the app (urlParam). The answer is {url, titleBgColor, titlePbColor}.
 */
public class LightAppURLReq extends Request<LightAppURLReq.Result> {

    private String mid;
    private String appid;
    private String urlParam;

    public LightAppURLReq(Response.Listener<Result> listener) {
        super(POST, UrlUtils.buildUrl("appcenter/rest/lightapp/getUrl"), listener);
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUrlParam(String urlParam) {
        this.urlParam = urlParam;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("appid", appid);
        params.put("urlParam", urlParam);
        return params;
    }

    @Override
    protected Result parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            Result result = new Result();
            result.url = json.optString("url");
            result.titleBgColor = json.optString("titleBgColor", null);
            result.titlePbColor = json.optString("titlePbColor", null);
            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * The light app's URL and the colours of its title bar and progress bar.
     */
    public static class Result {
        private String url;
        private String titleBgColor;
        private String titlePbColor;

        public String getUrl() {
            return url;
        }

        public String getTitleBgColor() {
            return titleBgColor;
        }

        public String getTitlePbColor() {
            return titlePbColor;
        }
    }
}
