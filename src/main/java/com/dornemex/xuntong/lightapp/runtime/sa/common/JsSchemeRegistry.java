package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The url schemes the pages use for bridge calls, with the prefix of each call: a call is
 * "xuntong:method:callbackId:urlEncodedJsonParams".
 */
public class JsSchemeRegistry {

    private static JsSchemeRegistry instance;

    private final Map<String, String> schemeMap = new LinkedHashMap<>();

    private JsSchemeRegistry() {
        schemeMap.put("xuntong", "xuntong:");
    }

    public static synchronized JsSchemeRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new JsSchemeRegistry();
        }
        return instance;
    }

    public Map<String, String> getSchemeMap() {
        return schemeMap;
    }
}
