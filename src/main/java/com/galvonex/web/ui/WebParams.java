/*
 * Serializable bundle of options for opening a web page, passed from WebLauncher to WebActivity as
 * the WebParams intent extra. WebParamsBuilder either starts empty, restores the serialized
 * object, or maps older individual extras. Its setters write straight into one instance that build
 * returns without copying, so setter calls made after build still change that object.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

public class WebParams implements Serializable {
    public static final int NO_RESULT_CODE = -1;

    private String url;
    private String queryParams;
    private String title;
    private String groupId;
    private String appId;
    private RecMessageItem recMsg = null;
    private int recMsgAttachIndex = 0;

    private boolean showMenu = true;
    private boolean postCloseEvent;
    /**
     * Boxed so it stays null when no caller chose a value, and WebActivity passes it on unchanged.
     */
    private Boolean forceX5;
    /**
     * Left at NO_RESULT_CODE, WebActivity.launch uses startActivity instead of
     * startActivityForResult.
     */
    private int startReqCode = NO_RESULT_CODE;


    public String getAppId() {
        return appId;
    }

    public Boolean getForceX5() {
        return forceX5;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public RecMessageItem getRecMsg() {
        return recMsg;
    }

    public int getRecMsgAttachIndex() {
        return recMsgAttachIndex;
    }

    public int getStartReqCode() {
        return startReqCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPostCloseEvent() {
        return postCloseEvent;
    }

    public boolean isShowMenu() {
        // The menu shows only for pages without an app id, whatever showMenu says; for example
        // showMenu true with appId "abc" gives false, and with appId null gives true.
        return showMenu && TextUtils.isEmpty(appId);
    }

    public static class WebParamsBuilder {
        private WebParams params;

        public WebParamsBuilder() {
            params = new WebParams();
        }

        public WebParamsBuilder(Intent intent) {
            if (intent.hasExtra("WebParams")) {
                params = (WebParams) intent.getSerializableExtra("WebParams");
                // The extra can be present yet hold null, so the builder falls back to defaults
                // rather than building null.
                if (params == null) {
                    params = new WebParams();
                }
            } else {
                params = new WebParams();
                // Without a WebParams extra, only url, title, close event and menu are read from
                // separate extras, and showMenu defaults to true as in a new instance.
                params.url = intent.getStringExtra("webviewUrl");
                params.title = intent.getStringExtra("titleName");
                params.postCloseEvent = intent.getBooleanExtra("postCloseEvent", false);
                params.showMenu = intent.getBooleanExtra("showMenu", true);
            }
        }

        public WebParamsBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public WebParamsBuilder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public WebParamsBuilder setUrl(String url) {
            params.url = url;
            return this;
        }

        public WebParamsBuilder setQueryParams(String queryParams) {
            params.queryParams = queryParams;
            return this;
        }

        public WebParamsBuilder setRecMsg(RecMessageItem recMsg) {
            params.recMsg = recMsg;
            return this;
        }

        public WebParamsBuilder setGroup(Group group) {
            // A null group or an empty groupId leaves any earlier groupId in place.
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                params.groupId = group.groupId;
            }
            return this;
        }

        public WebParams build() {
            return params;
        }

        public WebParamsBuilder setShowMenu(boolean b) {
            params.showMenu = b;
            return this;
        }

        public WebParamsBuilder setPostCloseEvent(boolean b) {
            params.postCloseEvent = b;
            return this;
        }

        public WebParamsBuilder setForceX5(boolean forceX5) {
            params.forceX5 = forceX5;
            return this;
        }

        public WebParamsBuilder setRecMsgAttachIndex(int index) {
            params.recMsgAttachIndex = index;
            return this;
        }

        public WebParamsBuilder setStartReqCode(int code) {
            params.startReqCode = code;
            return this;
        }
    }
}
