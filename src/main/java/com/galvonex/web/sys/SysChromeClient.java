package com.galvonex.web.sys;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvonex.web.chrome.WebChromeHandler;
import com.galvonex.web.chrome.WebViewHost;

/**
 * The framework WebChromeClient: progress, title, dialogs, file chooser, location and full screen
 * video are handled by the engine-neutral WebChromeHandler.
 */
public class SysChromeClient extends WebChromeClient implements WebViewHost.HostFactory {

    private final WebChromeHandler handler;

    public SysChromeClient(Activity activity) {
        handler = new WebChromeHandler(activity);
    }

    @Override
    public WebViewHost createController() {
        return handler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        handler.notifyProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        handler.notifyTitle(title);
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        handler.showCustomView(view, new WebChromeHandler.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                callback.onCustomViewHidden();
            }
        });
    }

    @Override
    public void onHideCustomView() {
        handler.onHideCustomView();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return handler.showFileChooser(filePathCallback, params.getAcceptTypes(), params.getMode());
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
        handler.checkLocationPermission(origin, new WebChromeHandler.PermissionCallback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                callback.invoke(origin, allow, retain);
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        return handler.handleJsAlert(message, confirmOf(result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        return handler.handleJsConfirm(message, confirmOf(result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        return handler.handleJsPrompt(message, defaultValue, new WebChromeHandler.PromptCallback() {
            @Override
            public void confirm(String value) {
                result.confirm(value);
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return handler.logConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
    }

    private static WebChromeHandler.ConfirmCallback confirmOf(final JsResult result) {
        return new WebChromeHandler.ConfirmCallback() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }
}
