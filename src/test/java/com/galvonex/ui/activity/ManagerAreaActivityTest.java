package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.renhe.yzj.R;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * An admin taps "manager area" in the home drawer; the company management screen opens and its
 * company-auth row opens light app 10203 with the open token.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerAreaActivityTest {

    @Test
    public void drawerOpensManagerAreaWhoseRowsOpenTheirLightApps() throws Exception {
        AppServer.start();
        Me.get().isAdmin = 1;
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        home.openDrawer();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View manager = findByText(home.findViewById(R.id.nav_view), home.getString(R.string.fag_myself_ll_manager_left_text));
        assertEquals(View.VISIBLE, manager.getVisibility());
        manager.performClick();

        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ManagerAreaActivity.class.getName(), started.getComponent().getClassName());
        ManagerAreaActivity area = Robolectric.buildActivity(ManagerAreaActivity.class, started).setup().get();
        area.findViewById(R.id.item_company_auth).performClick();

        Intent web = Shadows.shadowOf(area).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebParams params = new WebParams.WebParamsBuilder(web).build();
        assertEquals("10203", params.getAppId());
        assertTrue(params.getUrl().startsWith("?openToken="));
        Me.get().isAdmin = 0;
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
