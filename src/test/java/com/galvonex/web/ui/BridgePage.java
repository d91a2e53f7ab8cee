package com.galvonex.web.ui;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.galvonex.web.view.SampleWebView;
import com.renhe.yzj.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a WebActivity page whose web view keeps every script the app sends it, so a test
 * can call the page's bridge (window.AndroidInterface.call) and read the answers.
 * Use with @Config(shadows = BridgePage.class).
 */
@Implements(WebView.class)
public class BridgePage extends ShadowWebView {

    private static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> PAGES = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            SCRIPTS.add(url);
        } else {
            PAGES.add(url);
        }
        super.loadUrl(url);
    }

    @Resetter
    public static void reset() {
        SCRIPTS.clear();
        PAGES.clear();
        ShadowWebView.reset();
    }

    /** The pages (not scripts) web views loaded so far. */
    public static List<String> pages() {
        synchronized (PAGES) {
            return new ArrayList<>(PAGES);
        }
    }

    /** The scripts web views were sent so far. */
    public static List<String> scripts() {
        synchronized (SCRIPTS) {
            return new ArrayList<>(SCRIPTS);
        }
    }

    /** Opens url in WebActivity as WebLauncher does. */
    public static WebActivity open(String url) {
        SCRIPTS.clear();
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        WebLauncher.startUrl(caller, url);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    public static WebView webView(Activity page) {
        return (WebView) ((SampleWebView) page.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
    }

    /** What the page's script does: AndroidInterface.call("xuntong:method:callbackId:json"). */
    public static void call(Activity page, String method, String callbackId, String json) throws Exception {
        call(webView(page), method, callbackId, json);
    }

    /** The same call from the page in the given web view. */
    public static void call(WebView webView, String method, String callbackId, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("AndroidInterface");
        Method call = bridge.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "xuntong:" + method + ":" + callbackId + ":" + URLEncoder.encode(json, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answers sent for the call so far. */
    public static List<String> answers(String callbackId) {
        List<String> found = new ArrayList<>();
        synchronized (SCRIPTS) {
            for (String script : SCRIPTS) {
                if (script.contains("handleMessageFromXT(\"" + callbackId + "\",")) {
                    found.add(script);
                }
            }
        }
        return found;
    }

    /** Waits (up to 5 s) for the first answer, then a little for a wrong second one. */
    public static List<String> awaitAnswers(String callbackId) throws InterruptedException {
        for (int i = 0; i < 250 && answers(callbackId).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers(callbackId);
    }
}
