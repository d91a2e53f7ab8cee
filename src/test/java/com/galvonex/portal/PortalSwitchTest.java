package com.galvonex.portal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.xuntong.lightapp.runtime.sa.host.HybridHost;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation2;
import com.galvonex.portal.js.operation.ChangePortalOperation;
import com.galvonex.portal.js.operation.SetPortalListOperation;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.web.hybrid.DefaultHybridController;
import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The workbench page gives its portal list through the bridge; the title shows the selected one,
 * and changePortal switches it, hides or shows the header and tells the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalSwitchTest {

    private static class Page implements HybridHost {
        final List<String> scripts = new ArrayList<>();

        @Override
        public void loadUrl(String url) {
            scripts.add(url);
        }

        @Override
        public String getUrl() {
            return "http://127.0.0.1/workbench/index.html";
        }
    }

    private static void call(BaseJsOperation2 operation, Page page, String json, String callbackId) {
        operation.setJsContext(page);
        operation.setBridgeData(new BridgeData());
        operation.handle(json, "101091520", callbackId);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setListThenChangePortal() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Page page = new Page();
        DefaultHybridController bridge = new DefaultHybridController(activity, page);

        LinearLayout titleBar = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(R.id.fra_work_bench_title);
        ImageView arrow = new ImageView(activity);
        arrow.setId(R.id.fra_work_bench_arrow);
        titleBar.addView(title);
        titleBar.addView(arrow);
        WorkBenchTextContainerFrameLayout header = new WorkBenchTextContainerFrameLayout(activity);
        ImageView headerIcon = new ImageView(activity);
        final List<Integer> scrolls = new ArrayList<>();
        PortalTitleController portals = new PortalTitleController(activity, titleBar, bridge, header, headerIcon,
                new PortalTitleController.HeaderScrollListener() {
                    @Override
                    public void onHeaderScroll(int scrollY) {
                        scrolls.add(scrollY);
                    }
                });

        call(new SetPortalListOperation(activity, portals.getDataHandler()), page,
                "{\"items\":[{\"id\":\"p1\",\"title\":\"Sales\",\"showHeader\":false},"
                        + "{\"id\":\"p2\",\"title\":\"Finance\",\"showHeader\":true}],\"selected\":\"p1\"}", "c1");
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals("Sales", title.getText().toString());
        assertTrue(page.scripts.get(0), page.scripts.get(0).contains("handleMessageFromXT(\"c1\",{\"success\":\"true\""));

        call(new ChangePortalOperation(activity, portals.getDataHandler()), page, "{\"portalId\":\"p2\"}", "c2");
        assertEquals("Finance", title.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(1, scrolls.size());
        boolean told = false;
        for (String script : page.scripts) {
            told |= script.contains("handleEventFromXT(") && script.contains("p2");
        }
        assertTrue(page.scripts.toString(), told);
        bridge.release();
    }
}
