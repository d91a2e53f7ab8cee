package com.galvonex.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.galvonex.domain.CrmItem;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.view.LoadingFooter;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * CRM customer contacts: after the org check the first tab lists the server's contacts (also after
 * a refresh); when the org still has to be set, a tip shows and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmContactPresenterTest {

    public static class CrmScreen extends Activity implements CrmContactContract.View2 {
        List<CrmItem> list = new ArrayList<>();
        boolean contentVisible;

        @Override public void showLoadingMore() { }
        @Override public void hideRefresh() { }
        @Override public void showList(List<CrmItem> list) { this.list = list; }
        @Override public void hideLoading() { }
        @Override public void setFooterState(LoadingFooter.State state) { }
        @Override public void showProgress(boolean isShow) { }
        @Override public void setBottomVisible(boolean visible) { }
        @Override public void setNetErrorVisible(boolean visiable) { }
        @Override public void setEmptyVisible(boolean visiable) { }
        @Override public void setContentVisible(boolean visible) { contentVisible = visible; }
        @Override public void setTopVisible(boolean visible) { }
        @Override public void showToast(String msg) { }
        @Override public Context getContext() { return this; }
        @Override public void onTabChanged(int index) { }
    }

    private StubServer server;
    private CrmScreen screen;

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private void contact(String id, String name, int type) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("appId", "app-crm");
        item.addProperty("urlParam", "id=" + id);
        item.addProperty("type", type);
        server.store().put("crmContacts", id, item);
    }

    private static boolean loadingShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        server.store().remove("settings", "crm");
        server.store().remove("crmContacts", "c-4");
        contact("c-1", "Ada", 0);
        contact("c-2", "Ben", 0);
        contact("c-3", "Cy", 1);
        screen = Robolectric.buildActivity(CrmScreen.class).setup().get();
    }

    @Test
    public void firstTabListsTheContactsAlsoAfterRefresh() throws Exception {
        CrmContactPresenter presenter = new CrmContactPresenter(screen);
        presenter.start();
        waitFor(() -> screen.list.size() == 2 && !loadingShown());
        assertTrue(screen.contentVisible);
        assertEquals("id=c-2", screen.list.get(1).urlParam);

        contact("c-4", "Dee", 0);
        presenter.refresh();
        waitFor(() -> screen.list.size() == 3 && !loadingShown());
    }

    @Test
    public void anOrgStillToSetClosesTheScreen() throws Exception {
        JsonObject setting = new JsonObject();
        setting.addProperty("isOpen", true);
        server.store().put("settings", "crm", setting);
        new CrmContactPresenter(screen).start();
        waitFor(() -> screen.isFinishing());
        assertFalse(screen.list.size() > 0);
    }
}
