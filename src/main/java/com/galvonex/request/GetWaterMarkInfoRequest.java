package com.galvonex.request;

import com.galvonex.domain.WaterMarkInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

/**
 * Fetches the team's watermark settings.
 */
public class GetWaterMarkInfoRequest extends Request<WaterMarkInfo> {

    public GetWaterMarkInfoRequest(Response.Listener<WaterMarkInfo> listener) {
        super(0, UrlUtils.buildUrl("gateway/watermark/getWaterMarkInfo"), listener);
    }

    @Override
    protected WaterMarkInfo parse(String response) throws ParseException {
        try {
            return new Gson().fromJson(response, WaterMarkInfo.class);
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
