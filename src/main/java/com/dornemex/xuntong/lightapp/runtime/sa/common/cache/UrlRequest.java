/*
 * Describes the plain URL request that ResourceLoader sends: it passes the method code and URL
 * through, parses no body into an object, and supplies the current user agent and language as the
 * request's params.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.cache;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.UserAgentHelper;
import com.galvonex.language.LanguageUtil;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response.ResponseCallback;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class UrlRequest extends Request {
    public UrlRequest(int method, String url, ResponseCallback callback) {
        super(method, url, callback);
    }

    @Override
    protected Object parse(String data) throws ParseException {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call, so changes to it by one caller never reach another.
        Map<String, String> params = new HashMap(16);
        params.put("User-Agent", UserAgentHelper.getUserAgent());
        params.put("Accept-Language", LanguageUtil.getLanguage());
        return params;
    }
}
