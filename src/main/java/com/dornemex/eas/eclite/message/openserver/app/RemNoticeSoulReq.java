package com.dornemex.eas.eclite.message.openserver.app;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that I opened the workbench headline's linked page, so it is not offered again.
 */
public class RemNoticeSoulReq extends Request<RemNoticeSoulReq.Result> {
    private String soulType;

    public RemNoticeSoulReq(Response.Callback<Result> callback) {
        super(1, UrlUtils.buildUrl("gateway/workbench/remNoticeSoul"), callback);
    }

    public void setSoulType(String soulType) {
        this.soulType = soulType;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("soulType", soulType);
        return params;
    }

    @Override
    protected Result parse(String response) throws ParseException {
        // Reached only for a reply the server marked successful.
        return new Result(true);
    }

    public static class Result {
        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
