package com.galvonex.assistant;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page opened from an assistant card, shown over the conversation. With keep-alive the page
 * is only hidden when the dialog closes, so it can be shown again as it was.
 */
public class WebViewDialog extends Dialog {

    private final WebView webView;
    private boolean keepAlive;

    public WebViewDialog(Activity activity) {
        super(activity);
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!keepAlive) {
            webView.destroy();
        }
    }
}
