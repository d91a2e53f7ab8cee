package com.dornemex.eas.eclite.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galvonex.config.ExtConstants;
import com.galvonex.utils.Md5Util;
import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user. Sign-in is not part of this build: the user is kept in the "me" preferences
 * (written by {@link #put}); when none is kept yet it comes from the system properties yzj.me.id,
 * yzj.me.name, yzj.me.eid, yzj.me.admin and yzj.me.pwd (kept as its MD5 digest), with defaults.
 */
public class Me {

    private static final String PREFS = "me";
    private static Me instance;

    public String id;
    public String userId;
    public String openId;
    public String oId;
    public String open_eid;
    public String name;
    public String userName;
    public String email;
    public String defaultPhone;
    public String photoUrl;
    public String photoId;
    public int isAdmin;
    public boolean freeCallEnable;
    public String pwdDigest;
    public Bitmap logoBitmap;
    private String currentCompanyName;

    public static synchronized Me get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /**
     * Makes me the signed-in user and keeps it.
     */
    public static synchronized void put(Me me) {
        instance = me;
        Context context = MelvenixApplication.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("json", me.toJson().toString()).apply();
        }
    }

    public static boolean isFreeCallEnable() {
        return get().freeCallEnable;
    }

    private static Me load() {
        Context context = MelvenixApplication.getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String json = sp.getString("json", null);
            if (json != null) {
                try {
                    return fromJson(new JSONObject(json));
                } catch (JSONException ignored) {
                    // fall through to the defaults
                }
            }
        }
        Me me = new Me();
        me.id = System.getProperty("yzj.me.id", "u1001");
        me.userId = me.id;
        me.openId = me.id;
        me.oId = me.id;
        me.name = System.getProperty("yzj.me.name", "Test User");
        me.userName = me.name;
        me.open_eid = System.getProperty("yzj.me.eid", "10001");
        me.isAdmin = Integer.parseInt(System.getProperty("yzj.me.admin", "0"));
        me.currentCompanyName = System.getProperty("yzj.me.company", "Test Team");
        me.pwdDigest = Md5Util.md5Hex(System.getProperty("yzj.me.pwd", "123456"));
        return me;
    }

    static Me fromJson(JSONObject json) {
        Me me = new Me();
        me.id = json.optString("id");
        me.userId = json.optString("userId", me.id);
        me.openId = json.optString("openId", me.id);
        me.oId = json.optString("oId", me.id);
        me.open_eid = json.optString("eid");
        me.name = json.optString("name");
        me.userName = json.optString("userName", me.name);
        me.email = json.optString("email");
        me.defaultPhone = json.optString("defaultPhone");
        me.photoUrl = json.optString("photoUrl");
        me.photoId = json.optString("photoId");
        me.isAdmin = json.optInt("isAdmin");
        me.freeCallEnable = json.optBoolean("freeCallEnable");
        me.currentCompanyName = json.optString("companyName");
        me.pwdDigest = json.optString("pwdDigest");
        return me;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("userId", userId).put("openId", openId).put("oId", oId)
                    .put("eid", open_eid).put("name", name).put("userName", userName).put("email", email)
                    .put("defaultPhone", defaultPhone).put("photoUrl", photoUrl).put("photoId", photoId)
                    .put("isAdmin", isAdmin).put("freeCallEnable", freeCallEnable)
                    .put("companyName", currentCompanyName).put("pwdDigest", pwdDigest);
        } catch (JSONException ignored) {
            // keys are never null
        }
        return json;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtId() {
        return userId + ExtConstants.extSuffix;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    /**
     * True when personId names the signed-in user, under any of its ids.
     */
    public boolean isCurrentMe(String personId) {
        return !TextUtils.isEmpty(personId) && (personId.equals(id) || personId.equals(userId)
                || personId.equals(openId) || personId.equals(getExtId()));
    }

    public String getCurrentCompanyName() {
        return currentCompanyName;
    }

    public void setCurrentCompanyName(String currentCompanyName) {
        this.currentCompanyName = currentCompanyName;
    }

    /**
     * The signed-in user as a person.
     */
    public PersonDetail getMe() {
        PersonDetail detail = new PersonDetail();
        detail.id = id;
        detail.wbUserId = userId;
        detail.oid = oId;
        detail.name = name;
        detail.photoUrl = photoUrl;
        detail.photoId = photoId;
        detail.defaultPhone = defaultPhone;
        detail.hasOpened = 1;
        return detail;
    }
}
