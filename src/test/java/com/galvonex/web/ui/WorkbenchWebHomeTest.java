package com.galvonex.web.ui;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppHelper;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.stub.server.AppServer;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workbench tab is a web home tab (AbsWebHomeFragment): on first show it opens the workbench
 * package bundled in the app's assets (hybrid/workbench_release.zip), loads its entry page and
 * serves the page's files from the package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgePage.class)
public class WorkbenchWebHomeTest {

    @Test
    public void workbenchTabOpensItsBundledPackage() throws Exception {
        AppServer.start();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ((ViewGroup) home.getBottomTabView()).getChildAt(MenuType.WORKBENCH.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String index = ServerConfig.host + "/workbench/index.html";
        for (int i = 0; i < 250 && !BridgePage.pages().contains(index); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BridgePage.pages().toString(), BridgePage.pages().contains(index));

        AbsWebHomeFragment workbench = (AbsWebHomeFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MenuType.WORKBENCH.getKey());
        WebView webView = (WebView) workbench.getWebControl().getWebView();
        WebResourceResponse page = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, index + "?t=1");
        String html = IOUtils.toString(page.getData(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<div id=\"app\">Workbench</div>"));
        // The bundled package now sits where the next start looks first.
        assertFalse(HybridAppHelper.listLocalPackages("101091520", HybridSettings.getInstance().getEnv().name()).isEmpty());
    }

    @Test
    public void showingTheTabAgainTellsThePageItAppears() throws Exception {
        AppServer.start();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) home.getBottomTabView();
        tabs.getChildAt(MenuType.WORKBENCH.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getChildAt(MenuType.MESSAGE.ordinal()).performClick();
        tabs.getChildAt(MenuType.WORKBENCH.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String scripts = BridgePage.scripts().toString();
        assertTrue(scripts, scripts.contains("handleEventFromXT(\"disappear\""));
        assertTrue(scripts, scripts.contains("handleEventFromXT(\"appear\""));
    }
}
