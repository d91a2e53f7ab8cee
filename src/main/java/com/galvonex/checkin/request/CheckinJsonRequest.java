package com.galvonex.checkin.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * 签到接口的请求：以 JSON 提交，结果是服务端返回的整个 JSON（success、errorCode、error、data）。
 * 签到的业务错误码（1004、1006、10004 等）在 success 为 false 时也要交给调用方，所以不按通用的外层拆包。
 */
public abstract class CheckinJsonRequest extends PureJSONRequest<JSONObject> {

    public CheckinJsonRequest(String path, Response.Listener<JSONObject> listener) {
        super(UrlUtils.buildUrl(path), listener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            return Response.error(new NetworkException(response.getStatusCode(), "HTTP " + response.getStatusCode()));
        }
        try {
            return Response.success(parse(new String(response.getData(), Charset.forName("UTF-8"))));
        } catch (ParseException e) {
            return Response.error(e);
        }
    }

    @Override
    protected JSONObject parse(String body) throws ParseException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
