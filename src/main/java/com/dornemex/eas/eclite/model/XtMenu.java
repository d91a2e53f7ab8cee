package com.dornemex.eas.eclite.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry of a public account or light app, with optional sub-menus.
 */
public class XtMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String key;
    private String url;
    private String appid;
    private String android;
    private List<XtMenu> sub = new ArrayList<>();

    public static XtMenu parse(JSONObject json) {
        XtMenu menu = new XtMenu();
        if (json == null) {
            return menu;
        }
        menu.id = json.optString("id");
        menu.name = json.optString("name");
        menu.type = json.optString("type");
        menu.key = json.optString("key");
        menu.url = json.optString("url");
        menu.appid = json.optString("appid");
        menu.android = json.optString("android");
        JSONArray subs = json.optJSONArray("sub");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                menu.sub.add(parse(subs.optJSONObject(i)));
            }
        }
        return menu;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getAppid() {
        return appid;
    }

    public String getAndroid() {
        return android;
    }

    public List<XtMenu> getSub() {
        return sub;
    }
}
