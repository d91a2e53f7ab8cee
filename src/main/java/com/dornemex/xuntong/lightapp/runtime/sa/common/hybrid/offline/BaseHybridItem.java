/*
 * Base for hybrid items backed by a HybridAppInfo, where values set through the setters take
 * precedence over those held in appInfo. getCachePath builds a directory under hybridAppDir from
 * mEnv, the app id and the version. Subclasses queue listeners, and notifySuccess or notifyFailure
 * serve each queued listener once. The router list is parsed lazily from a JSON array of
 * two-element arrays and cached until setRouters clears it. A subclass must assign appInfo before
 * the path and metadata getters run, since most of them dereference it directly.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.domain.HybridAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridItemListener;
import com.galvonex.logsdk.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseHybridItem implements HybridItem {
    /**
     * 基本服务地址
     */
    private String mBaseServerPath = null;
    protected HybridAppInfo appInfo;
    protected Context mContext;
    protected String mEnv;
    /**
     * 首次加载地址
     */
    private String mFirstLoadUrl = null;
    /**
     * Cached parse result; null means it has not been built yet or was cleared by setRouters.
     */
    private List<Pair<String, String>> routerList;
    /**
     * Raw routers JSON from setRouters; when non-empty it is used instead of appInfo.getRouters().
     */
    private String routers = null;
    /**
     * A synchronized list; the notify methods also hold this object's lock while they drain it.
     */
    protected List<HybridItemListener> listeners = Collections.synchronizedList(new ArrayList<HybridItemListener>());

    @Override
    public String getFirstLoadUrl() {
        // An empty or null override falls back to the app info's value.
        return TextUtils.isEmpty(mFirstLoadUrl) ? appInfo.getFirstLoadUrl() : mFirstLoadUrl;
    }

    @Override
    public String getCachePath() {
        // For example, hybridAppDir "/d/HybridApp", env "prod", app id "101" and version 3 give
        // "/d/HybridApp/prod/101/3/", with a trailing separator; a null version is appended as the
        // text "null".
        StringBuilder sb = new StringBuilder();
        sb.append(hybridAppDir);
        sb.append(File.separator);
        sb.append(mEnv);
        sb.append(File.separator);
        sb.append(appInfo.getAppId());
        sb.append(File.separator);
        sb.append(appInfo.getVersion());
        sb.append(File.separator);
        return sb.toString();
    }

    protected synchronized void notifySuccess(){
        // Walks from the end, so removing index i leaves the lower indices valid. Each listener is
        // called once and then dropped, so a later notification reaches only listeners added after
        // this one.
        for (int i = listeners.size() - 1; i >= 0; i--){
            listeners.get(i).onSuccess(this);
            listeners.remove(i);
        }
    }
    @Override
    public List<Pair<String, String>> getRouterList() {
        if (routerList == null) {
            routerList = new ArrayList<>();
            String routersBuf = TextUtils.isEmpty(routers) ? (appInfo != null ? appInfo.getRouters() : null) : routers;
            // Empty input leaves an empty list cached, so later calls skip parsing until
            // setRouters clears the cache.
            if (TextUtils.isEmpty(routersBuf)) {
                return routerList;
            }
            try {
                // For example, [["/a","/b"],["/c","/d"]] yields the pairs (/a,/b) and (/c,/d), and
                // extra elements in an inner array are ignored. A non-string entry throws
                // ClassCastException, which is caught below, and the pairs parsed before it stay
                // in the list.
                JSONArray jsonArray = new JSONArray(routersBuf);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray a = jsonArray.getJSONArray(i);
                    routerList.add(new Pair<String, String>((String) a.get(0), (String) a.get(1)));
                }
            } catch (JSONException e) {
                AppLog.logError("BaseItem", "getRouters => " + e.getMessage());
            }catch (Exception e){
                AppLog.logError("BaseItem", "getRouters => " + e.getMessage());
            }
        }
        return routerList;
    }

    protected synchronized void notifyFailure(String msg){
        for (int i = listeners.size() - 1; i >= 0; i--){
            // The error code passed to listeners is always 0.
            listeners.get(i).onFail(0, msg,  this);
            listeners.remove(i);
        }
    }

    @Override
    public String getBaseServerPath() {
        return TextUtils.isEmpty(mBaseServerPath) ? appInfo.getBaseServerPath() : mBaseServerPath;
    }

    @Override
    public String getMd5() {
        return appInfo.getMD5();
    }

    @Override
    public Integer getVersion() {
        return appInfo.getVersion();
    }

    @Override
    public void setBaseServerPath(String baseServerPath) {
        this.mBaseServerPath = baseServerPath;
    }

    @Override
    public void setFirstLoadUrl(String firstLoadUrl) {
        this.mFirstLoadUrl = firstLoadUrl;
    }

    @Override
    public void setRouters(String routers) {

        this.routers = routers;
        // Only an empty value clears the cache, so the next getRouterList re-reads appInfo's
        // routers.
        if (TextUtils.isEmpty(routers)) {
            routerList = null;
        }
    }
}
