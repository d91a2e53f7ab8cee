/*
 * Opens a URL-type light app by asking the server for the app's real URL and loading it in the web
 * view. onCloseRequested starts a UrlRequester once the base class has its info. A failed request
 * is retried up to three attempts in all, unless the stored url already starts with http. On
 * success the returned URL, or the stored url when none comes back, gets the query params
 * appended. The bars are then recoloured, a report is sent and the page loads.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.web.view.WebControl;

/**
 * URL类型的轻应用视图控制器
 */

public class UrlViewController extends AbsWebControl {
    private UrlRequester urlRequester = new UrlRequester();

    public UrlViewController(Activity activity, WebControl webControl,
                             WebTitleBarController listener,
                             ProgressController loader,
                             CloseButtonBinder bestCloseController) {
        super(activity, webControl, listener, loader, bestCloseController);
    }

    @Override
    protected boolean isHybridEnabled() {
        return false;
    }

    @Override
    public void onCloseRequested() {
        if (isInfoReady()) {
            urlRequester.start();
        }
    }

    private class UrlRequester {
        /**
         * Counts the requests made since the last start, including the current one.
         */
        private int retryCount = 0;

        void start() {
            // Reset so that each start gets its own three attempts.
            retryCount = 0;
            requestUrl();
        }

        boolean isExhausted() {
            // True after the third request: start makes request 1, two failures lead to requests 2
            // and 3, and a failure of request 3 shows the close view instead of a fourth request.
            return retryCount >= 3;
        }

        void requestUrl() {
            retryCount++;

            Response.ResponseCallback<LightAppURLReq.Result> responseCallback = new Response.ResponseCallback<LightAppURLReq.Result>() {
                @Override
                protected void onFail(NetworkException error) {
                    // If url already starts with "http", it is loaded directly with no retry.
                    // Otherwise the request is retried, and once exhausted the close view is
                    // shown.
                    if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                        if (isExhausted()) {
                            reporter.setCloseViewHidden(false);
                        } else {
                            // 请求url
                            requestUrl();
                        }
                    } else {
                        webControl.getWebView().loadUrl(url);
                        listener.parseUrl(url);
                    }
                }

                @Override
                protected void onSuccess(LightAppURLReq.Result result) {
                    // Hides the shared loading dialog before the page loads.
                    if (LoadingHelper.getInstance().isShowing()) {
                        LoadingHelper.getInstance().dismiss();
                    }

                    String realUrl = result.getUrl();
                    if (StringUtils2.isEmpty(realUrl)) {
                        realUrl = url;
                    }

                    if (!TextUtils.isEmpty(queryParams) && !TextUtils.isEmpty(realUrl)) {
                        realUrl = realUrl.indexOf("?") > 0 ?
                                realUrl + "&" + queryParams : realUrl + "?" + queryParams;
                    }

                    loader.setProgressColor(result.getTitlePbColor());
                    listener.updateTitleBarColor(result.getTitleBgColor());
                    listener.onResume();

                    report();

                    webControl.getWebView().loadUrl(realUrl);
                    listener.parseUrl(realUrl);
                }
            };

            LightAppURLReq lightAppURLReq = new LightAppURLReq(responseCallback);
            // The request carries the current user's open_eid, the app id and, when present, the
            // stored url.
            lightAppURLReq.setMid(Me.get().open_eid);
            lightAppURLReq.setAppid(appId);
            if (!TextUtils.isEmpty(url)) {
                lightAppURLReq.setUrlParam(url);
            }
            NetworkManager.getInstance().enqueue(lightAppURLReq);
        }
    }
}
