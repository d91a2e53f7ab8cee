/*
 * Wraps an engine-specific web view host in shared setup and lifecycle code, and leaves three
 * things to concrete subclasses: the settings adapter, the request-interceptor provider and the
 * page-controller provider. The constructor creates one DefaultHybridController and gives it to
 * both providers. It then has the subclass bind the providers to the view, and after that applies
 * view setup and web settings. Most later public calls delegate to the interceptor, the page
 * controller or the hybrid controller. Page JavaScript reaches native code through a single bridge
 * object, and downloads open either in an external viewer or in the in-app file preview.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActionLogger;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.xuntong.lightapp.runtime.callback.SslCallback;
import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.HttpAuthHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.StartLoadingHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.ViewportHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.UserAgentHelper;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.networksdk.ServerClock;
import com.galvonex.utils.DownloadFileUtils;
import com.galvonex.web.chrome.WebViewHost.HostFactory;
import com.galvonex.web.client.WebResourceInterceptor.InterceptorProvider;
import com.galvonex.web.hybrid.DefaultHybridController;
import com.galvonex.web.hybrid.HybridController;

import java.io.File;
import java.io.InputStream;

/**
 * WVC supplies the request interceptor through createInterceptor() and WVCC supplies the page
 * controller through createController(). Every delegating method below calls these again instead
 * of keeping the result.
 */
public abstract class AbstractWebControl<WV extends WebViewHost, WVC extends InterceptorProvider, WVCC extends HostFactory> implements WebControl<WV> {

    private static final String TAG = "a";

    /**
     * Used as the context for settings, dialogs and intents, and finished by the download handler
     * when a downloaded page has no history to return to.
     */
    protected Activity mActivity;

    private WV webView;
    private HybridController webViewHelper;
    private WVCC resourceClient;
    private WVC webClient;
    /**
     * Set only through setAppId; the download handler reads it to choose between external viewing
     * and in-app preview.
     */
    private String mAppId;

    /**
     * Built by the subclass from the view; all configuration in this class goes through it rather
     * than through the view.
     */
    private WebViewSettings settings;

    /**
     * createWebClient, createClientCallback and createSettings run inside this superclass
     * constructor, before the subclass's own field initializers, so their implementations must not
     * depend on subclass instance fields.
     */
    public AbstractWebControl(Activity activity, @NonNull WV webView) {
        mActivity = activity;
        this.webView = webView;
        webViewHelper = new DefaultHybridController(activity, webView);
        webClient = createWebClient();
        resourceClient = createClientCallback();
        settings = createSettings(webView);
        // Both providers receive the hybrid controller before bindClients attaches them to the
        // view, so they are ready before any page event can arrive.
        webClient.createInterceptor().onCreated(webViewHelper);
        resourceClient.createController().onCreated(webViewHelper);
        bindClients(webView, webClient, resourceClient);

        // Both steps use settings, so they must come after createSettings above.
        initView();
        configureWebSettings();
        // Lets the hybrid layer later switch the wide viewport off through settings.
        webViewHelper.addArguments(new ViewportListener());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        settings.setJavaScriptEnabled(true);
        // The agent is the helper prefix, the engine default and the open token:
        // "<prefix><default>;openToken:<token>;". It is read once here, so a token issued later
        // shows up only in a newly built control.
        settings.setUserAgentString(UserAgentHelper.getUserAgent() + settings.getUserAgentString() + ";openToken:" + ServerClock.getInstance().getOpenToken() + ";");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.applyDefaultConfig();
        settings.setDisplayZoomControls(false);
        // 支持file协议，默认为false
        settings.setAllowFileAccess(false);
        // 允许从file协议获取cookies等，默认false
        settings.setAllowFileAccessFromFileURLs(false);
        // 允许从file协议打开任意资源，默认false
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 禁止媒体自动播放，需用户手势触发
        try {
            // The settings interface declares that this call may throw NoSuchMethodError on
            // engines without the method; catching it lets the remaining settings still apply.
            settings.setMediaPlaybackRequiresUserGesture(true);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        // WebSettings.setMixedContentMode and its constants exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Minimum sizes of 8, a default of 16 and a fixed-width default of 13 are applied as set
        // here.
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);
        // 10485760 bytes is a 10 MiB limit for the application cache.
        settings.setAppCacheMaxSize(10485760L);
        String path = mActivity.getApplicationContext().getDir("lightapp", Context.MODE_PRIVATE).getPath();
        // Caches are kept per user and enterprise under the "lightapp" directory, with
        // placeholders for empty ids; for example openId "u1" with an empty open_eid gives
        // <dir>/u1/defaultEid.
        String appCachePath = path + File.separator + (TextUtils.isEmpty(Me.get().openId) ? "defaultOpenId" : Me.get().openId)
                + File.separator + (TextUtils.isEmpty(Me.get().open_eid) ? "defaultEid" : Me.get().open_eid);
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // Built the same way under a "database" segment, but only used as the geolocation database
        // path.
        String databasePath = path + File.separator + "database" + File.separator + (TextUtils.isEmpty(Me.get().openId) ? "defaultOpenId" : Me.get().openId)
                + File.separator + (TextUtils.isEmpty(Me.get().open_eid) ? "defaultEid" : Me.get().open_eid);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(databasePath);
    }

    private void initView() {
        settings.setWebContentsDebuggingEnabled(TeamConfig.isOpenWebViewRemoteDebug());
        // These three names belong to interfaces that older platform WebViews registered by
        // themselves; they are removed before this class's own bridge is added.
        settings.removeJavascriptInterface("accessibility");
        settings.removeJavascriptInterface("accessibilityTraversal");
        settings.removeJavascriptInterface("searchBoxJavaBridge_");
        // Page scripts reach the bridge as AndroidInterface.call(text).
        settings.addJavascriptInterface(new JsBridge(), "AndroidInterface");
        settings.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg1));
        settings.setDownloadListener(new DownloadHandler());
        // The host serves both as the View the handler works with and as its hit-test source; the
        // cast requires WV to be a View.
        settings.attachLongPressHandler(true, new ImageLongPressHandler(mActivity, (View) webView, webView));
    }

    /**
     * Attaches the engine-specific providers to the view; called once from the constructor, after
     * both providers have received the hybrid controller.
     */
    protected abstract void bindClients(WV webView, WVC webViewClient, WVCC clientCallback);

    @Override
    public final InputStream openStream(String host) {
        // The parameter holds the URL that WebControl.openStream receives; the interceptor
        // resolves it to a stream.
        return webClient.createInterceptor().getResourceStream(host);
    }

    protected abstract WebViewSettings createSettings(WV webView);

    @Override
    public final void setSslCallback(SslCallback sslCallback) {
        webClient.createInterceptor().setSslCallback(sslCallback);
    }

    @Override
    public final void setHttpAuthHandler(HttpAuthHandler httpAuthHandler) {
        webClient.createInterceptor().setHttpAuthHandler(httpAuthHandler);
    }

    @Override
    public final void setStartLoadingHandler(StartLoadingHandler startLoadingHandler) {
    }

    @Override
    public void setStateListener(WebStateListener stateListener) {
        resourceClient.createController().setStateListener(stateListener);
    }

    @Override
    public void setIdListener(WebIdListener stateListener) {
        resourceClient.createController().setIdListener(stateListener);
    }

    /**
     * Returns the same instance as getJsBridge.
     */
    @Override
    public final HybridController create() {
        return webViewHelper;
    }

    @Override
    public final HybridController getJsBridge() {
        return webViewHelper;
    }

    @Override
    public final void setPageListener(PageLoadListener listener) {
        webClient.createInterceptor().setPageListener(listener);
    }

    @Override
    public final WV getWebView() {
        return webView;
    }

    @Override
    public final HybridLoader.Callback createDataCallback() {
        // Each call returns a new callback, and every one of them drives this control's view and
        // interceptor.
        return new HybridCallback();
    }

    protected abstract WVCC createClientCallback();

    protected abstract WVC createWebClient();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The page controller sees the result first and the hybrid controller second; this method
        // always reports false regardless of what they do.
        resourceClient.createController().onActivityResult(requestCode, resultCode, intent);
        webViewHelper.onActivityResult(requestCode, resultCode, intent);
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        // The page controller gets first claim on the back press, then web history; false tells
        // the caller that nothing here consumed it.
        if (resourceClient.createController().handleBackPress()) {
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onDestroy() {
        // The view is detached from its parent before being destroyed. All steps share one try
        // block, so an exception at any step skips the rest and is only printed.
        try {
            // Detaching is attempted only when the host really is a View with a parent.
            if (webView instanceof View) {
                View wv = ((View) webView);
                ViewGroup parent = (ViewGroup) wv.getParent();
                if (null != parent) {
                    parent.removeView(wv);
                }
            }
            resourceClient.createController().onDestroy();
            webViewHelper.release();
            webView.stopLoading();
            webView.clearHistory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setAppId(String appId) {
        this.mAppId = appId;
        // The interceptor gets the same id, so request handling and download decisions use one
        // value.
        webClient.createInterceptor().setAppId(appId);
    }

    /**
     * Bridges HybridLoader to this control: it supplies the context, loads URLs in this view and,
     * when offline package data arrives, adopts that package.
     */
    private class HybridCallback implements HybridLoader.Callback {
        @Override
        public Context getContext() {
            return mActivity;
        }

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public void onDataAvailable(HybridItem hybridItem) {
            AppLog.i(TAG, "onDataAvailable: " + hybridItem.getAppId() + "|" + hybridItem.getFirstLoadUrl());
            // The package's id is recorded before its handler is registered, so the interceptor
            // already has that id when the handler is added.
            setAppId(hybridItem.getAppId());
            webClient.createInterceptor().registerHybridHandler(hybridItem);
        }
    }

    /**
     * Lets the hybrid layer turn off the wide viewport that configureWebSettings turned on.
     */
    private class ViewportListener implements ViewportHandler {
        @Override
        public void disableWideViewport() {
            settings.setUseWideViewPort(false);
        }
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            final String appId = mAppId;
            // External viewing is used when file preview is disabled or the app id equals one of
            // the two listed values; with a null app id both comparisons are false.
            if (!HybridSupport.isFilePreviewEnabled() || "101091498".equals(appId) || "10779".equals(appId)) {
                try {
                    Uri openUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, openUri);
                    // Failure to start the viewer, such as no activity for the URI, is printed and
                    // ignored.
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            KdFileInfo info = new KdFileInfo();
            info.setDownloadUrl(url);
            info.setFileLength(contentLength);
            info.setFileType(mimeType);
            // Passes the view's cookie for the download URL along to the preview.
            info.setCookie(settings.getCookie(url));

            // Fills in the remaining file details from the MIME type, URL and content disposition.
            DownloadFileUtils.fillFileInfo(mimeType, url, contentDisposition, info);

            Intent intent = new Intent();
            intent.setClass(mActivity, FilePreviewActivity.class);
            intent.putExtra("previewfile", info);
            mActivity.startActivity(intent);
            // Only when the download URL is the page now shown does the view step back, or, with
            // no history, close the activity unless ActionLogger.shouldKeepOpen says to keep it
            // open.
            if (TextUtils.equals(url, webView.getUrl())) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (!ActionLogger.shouldKeepOpen(mActivity)) {
                        mActivity.finish();
                    }
                }
            }
        }
    }

    /**
     * The object exposed to pages as "AndroidInterface".
     */
    private class JsBridge {

        @JavascriptInterface
        public String call(final String data) {
            AppLog.i(TAG, "call: " + data);
            // Methods marked @JavascriptInterface are not called on the UI thread, so parsing is
            // posted to the view's thread. The empty return means no result goes back
            // synchronously.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webViewHelper.parse(data);
                }
            });
            return "";
        }

    }

    @Override
    public void setCacheMode(int cacheMode) {
        // The mode is passed straight to the engine settings.
        settings.setCacheMode(cacheMode);
    }

    @Override
    public final void setWebViewScrollChangedListener(WebScrollListener listener) {
        webView.setWebViewScrollChangedListener(listener);
    }


}
