package com.dornemex.xuntong.lightapp.runtime.sa.common;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.HybridWebView;
import com.melvenix.android.config.MelvenixApplication;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Page hooks of bridge web views: when a page has finished, the bridge script (asset
 * yzjpublic/cloudhub-js-bridge-android.js) is run in it unless the page loaded it itself.
 */
public class WebViewHelper {

    private static final String BRIDGE_ASSET = "yzjpublic/cloudhub-js-bridge-android.js";
    private static String bridgeScript;

    private static synchronized String getBridgeScript() {
        if (bridgeScript == null) {
            try (InputStream in = MelvenixApplication.getContext().getAssets().open(BRIDGE_ASSET)) {
                bridgeScript = IOUtils.toString(in, "UTF-8");
            } catch (IOException e) {
                bridgeScript = "";
            }
        }
        return bridgeScript;
    }

    public static void onPageFinished(HybridWebView view) {
        String script = getBridgeScript();
        if (view != null && !script.isEmpty()) {
            view.loadUrl("javascript:if(!window.XuntongJSBridge){" + script + "}");
        }
    }
}
