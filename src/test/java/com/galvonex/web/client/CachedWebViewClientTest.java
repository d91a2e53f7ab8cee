package com.galvonex.web.client;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvonex.utils.PathUtils;
import com.melvenix.android.data.settings.TeamConfig;
import com.galvonex.web.ui.BridgePage;
import com.galvonex.web.ui.WebActivity;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the web screen's client serves to the page itself: the light app's local images
 * (yzjlocalresource://img?id=...), the bridge script from the app's assets, and, with the image
 * cache on, images fetched once from the server and then from the disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CachedWebViewClientTest {

    private static byte[] serve(WebViewClient client, WebView webView, String url) throws Exception {
        WebResourceResponse response = client.shouldInterceptRequest(webView, url);
        return IOUtils.toByteArray(response.getData());
    }

    @Test
    public void localFilesAssetsAndCachedImagesAreServed() throws Exception {
        StubServer server = AppServer.start();
        WebActivity page = BridgePage.open("http://127.0.0.1:8089/app/index.html");
        WebView webView = BridgePage.webView(page);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        byte[] photo = "chosen photo".getBytes(StandardCharsets.UTF_8);
        File chosen = new File(PathUtils.getImageDir(null), "photo7.jpg");
        chosen.getParentFile().mkdirs();
        Files.write(chosen.toPath(), photo);
        assertArrayEquals(photo, serve(client, webView, "yzjlocalresource://img?id=photo7.jpg"));

        byte[] script = IOUtils.toByteArray(page.getAssets().open("yzjpublic/cloudhub-js-bridge-android.js"));
        assertArrayEquals(script, serve(client, webView, "https://127.0.0.1/js/cloudhub-js-bridge-android.js"));

        // The team's setting: image cache on.
        TeamConfig.init("team7");
        page.getSharedPreferences("yzj_team_team7", Context.MODE_PRIVATE).edit().putBoolean("WebViewImageCache", true).commit();
        byte[] first = "first logo".getBytes(StandardCharsets.UTF_8);
        server.store().putFile("logo7.png", first);
        String url = server.getBaseUrl() + "/docrest/file/downloadfile/logo7.png";
        assertArrayEquals(first, serve(client, webView, url));
        server.store().putFile("logo7.png", "second logo".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(first, serve(client, webView, url));
    }
}
