/*
 * Shared web view client logic for both standard and X5 views. Resource requests are served from
 * local files and bundled assets, with lookups keyed by the app id from setAppId. Bridge URLs and
 * loaded resources are passed to the HybridController from onCreated, and other non-web schemes
 * are handed to the system as view intents. HTTP 4xx/5xx error codes are reported through an error
 * model, SSL errors are turned into a blocking confirm dialog, and page start/finish events are
 * forwarded to the page listener.
 */
package com.galvonex.web.client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.WebViewHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.HybridWebView;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.Md5Util;
import com.galvonex.utils.PathUtils;
import com.galvonex.web.hybrid.AssetScriptLoader;
import com.galvonex.web.hybrid.HybridController;
import com.galvonex.web.hybrid.LocalResourceLoader;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web client base
 */
public abstract class BaseWebViewClient<T extends View> implements WebPageCallbacks {

    /**
     * Taken from the runtime class, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();
    private Activity activity;
    private boolean useX5;
    private HybridController urlParser;
    private PageLoadListener pageListener;
    private String appId;

    /**
     * Registered with this client as its update listener in the constructor.
     */
    private LightAppErrorReportModel errorReporter = new LightAppErrorReportModel();
    // HTTP status codes 4xx and 5xx
    private Pattern mPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");


    BaseWebViewClient(Activity activity, boolean useX5) {
        this.activity = activity;
        this.useX5 = useX5;

        errorReporter.register(this);
    }

    /**
     * Lookup order is the app's image directory, then the light app directory, then bundled
     * assets; the first non-null result wins, and appId must be set beforehand.
     */
    private <R> R lookupResource(Class<R> type, String url) {
        R ret = LocalResourceLoader.getInstance().loadLocalResource(type, url, PathUtils.getImageDir(appId));
        if (ret == null) {
            // Page snapshots are kept in the light app's own directory.
            ret = LocalResourceLoader.getInstance().loadLocalResource(type, url, PathUtils.getLightAppDir(appId));
        }
        if (ret == null) {
            ret = AssetScriptLoader.getInstance().loadAsset(type, url);
        }

        return ret;
    }

    private void log(String message) {
        // Each message is prefixed with the X5 flag, for example "true|onPageStarted url:...".
        AppLog.i(TAG, useX5 + "|" + message);
    }

    public void handleLoadResource(String url) {
        log("onLoadResource: ");
        // The parse result is ignored; only its side effects matter here.
        urlParser.parse(url);
    }

    /**
     * Host and headers are not used at this level; subclasses add further sources after this
     * lookup.
     */
    public <R> R interceptRequest(Class<R> type, String url, String host, Map<String, String> header) {
        log("shouldInterceptRequestFromRequest: ");
        return lookupResource(type, url);
    }

    public void showSslErrorDialog(Context context, String url, int errorCode, final SslErrorCallback errorCallback) {
        // Example track path with X5 on: "X5WebView-onReceivedSslError/<md5 of the default
        // phone>/<url>".
        FileTrackUtils.track(String.format("%sWebView-onReceivedSslError/%s/%s", useX5 ? "X5" : "", Md5Util.md5Hex(Me.get().defaultPhone), url));

        int message;

        switch (errorCode) {
            case SslError.SSL_DATE_INVALID:
                message = R.string.error_ssl_date_invalid;
                break;
            case SslError.SSL_EXPIRED:
                message = R.string.error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                message = R.string.error_ssl_idmismatch;
                break;
            case SslError.SSL_INVALID:
                message = R.string.error_ssl_invalid;
                break;
            case SslError.SSL_NOTYETVALID:
                message = R.string.error_ssl_not_yet_valid;
                break;
            case SslError.SSL_UNTRUSTED:
                message = R.string.error_ssl_untrusted;
                break;
            default:
                // Unknown error codes fall back to a generic certificate message.
                message = R.string.error_ssl_cert_invalid;
                break;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.error_ssl)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.error_ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        errorCallback.proceed();
                    }
                })
                .setNegativeButton(R.string.error_ssl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        errorCallback.cancel();
                    }
                })
                .create()
                .show();
    }

    public void reportError(Uri url, int errorCode ) {

        // The int is turned into text so the pattern can match it; a null url is reported as an
        // empty string.
        Matcher matcher = mPattern.matcher(errorCode+"");
        if (matcher.find()){
            errorReporter.report(errorCode + "", appId, Me.get().openId, url == null ? "" : url.toString());
        }
    }

    @Override
    public void setPageListener(PageLoadListener listener) {
        pageListener = listener;
    }

    @Override
    public void onCreated(HybridController hybridController) {
        urlParser = hybridController;
    }

    public void onReceivedError(String pageUrl, int errorCode, String url, boolean isMainFrame, boolean isXTWebView) {
        // XT web view errors below API 23 are dropped before any reporting.
        if (isXTWebView && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Matcher matcher = mPattern.matcher(errorCode+"");
        if (matcher.find()){
            errorReporter.report(errorCode + "", appId, Me.get().openId,url==null?"":url);
        }
    }

    /**
     * True means the load is handled here. Order: a null URL loads normally, local resource URLs
     * are swallowed, bridge URLs are consumed only for a HybridWebView, and http(s), content and
     * file load normally. Any other scheme, such as "tel:123", is opened with an ACTION_VIEW
     * intent.
     */
    public boolean shouldOverrideUrl(T view, String url, String webViewUrl) {
        log("shouldOverrideUrlLoading url = " + url + "\n webViewUrl = " + webViewUrl);

        if (url == null) {
            return false;
        }

        if (LocalResourceLoader.getInstance().isLocalResourceUrl(url)) {
            return true;
        }

        if (view instanceof HybridWebView && urlParser.parse(url)) {
            return true;
        }

        if (url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")) {
            return false;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLog.i(TAG, e.getMessage());
        }

        return true;
    }

    public <R> R interceptUrlRequest(Class<R> type, String url) {
        log("shouldInterceptRequestFromUrl: ");
        return lookupResource(type, url);
    }

    public void onPageDone(T view, String url) {
        log("onPageFinished url:" + url);
        if (pageListener != null) {
            pageListener.onPageFinished(url);
        }

        // The view must be a HybridWebView, or this cast throws.
        WebViewHelper.onPageFinished((HybridWebView) view);
    }

    public void onPageStarted(String url) {
        log("onPageStarted url:" + url);
        if (pageListener != null) {
            pageListener.onPageStarted(url);
        }
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public interface SslErrorCallback {
        void proceed();

        void cancel();
    }
}
