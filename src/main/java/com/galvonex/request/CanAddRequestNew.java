package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether I may add the account (phone or person id) as an outside friend; the server answers
 * error 1000 when I may not, 1001 when the person must first accept an application.
 */
public class CanAddRequestNew extends Request<Void> {
    private String account;

    public CanAddRequestNew(Response.Listener<Void> listener) {
        super(POST, UrlUtils.buildUrl("openaccess/extcontact/canAdd"), listener);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        return params;
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
