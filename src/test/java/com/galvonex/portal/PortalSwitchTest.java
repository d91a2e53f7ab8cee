package com.galvonex.portal;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.web.ui.BridgePage;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.renhe.yzj.R;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workbench page gives its portal list through the bridge; the workbench title shows the
 * selected one, and changePortal switches it, shows or hides the header and tells the page. The
 * title opens the list, where a business unit's portal reads title first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgePage.class)
public class PortalSwitchTest {

    @Test
    public void setListThenChangePortal() throws Exception {
        AppServer.start();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        ((ViewGroup) home.getBottomTabView()).getChildAt(MenuType.WORKBENCH.ordinal()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View workbench = ((Fragment) home.getSupportFragmentManager().findFragmentByTag(MenuType.WORKBENCH.getKey())).getView();
        WebView webView = (WebView) ((SampleWebView) workbench.findViewById(R.id.swv_webview)).getWebControl().getWebView();
        TextView title = workbench.findViewById(R.id.fra_work_bench_title);
        View header = workbench.findViewById(R.id.fl_text_container);

        BridgePage.call(webView, "setPortalList", "c1", "{\"items\":[{\"id\":\"p1\",\"title\":\"Sales\",\"showHeader\":false},"
                + "{\"id\":\"p2\",\"title\":\"Finance\",\"showHeader\":true,\"buName\":\"East\"}],\"selected\":\"p1\"}");
        assertTrue(BridgePage.awaitAnswers("c1").toString(), BridgePage.answers("c1").get(0).contains("\"success\":\"true\""));
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Sales", title.getText().toString());

        BridgePage.call(webView, "changePortal", "c2", "{\"portalId\":\"p2\"}");
        assertEquals("Finance", title.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());
        String scripts = BridgePage.scripts().toString();
        assertTrue(scripts, scripts.contains("handleEventFromXT(") && scripts.contains("p2"));

        // The header follows the page's vertical scrolling.
        webView.scrollTo(0, 40);
        assertEquals(40, header.getScrollY());

        title.performClick();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.window_portal_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        String row = ((TextView) list.getChildAt(1).findViewById(R.id.item_portal_name)).getText().toString();
        assertTrue(row, row.startsWith("Finance") && row.contains("East"));
    }
}
