package com.galvonex.contact.cooperativespace.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.galvonex.contact.domain.PartnerInfo;
import com.galvonex.contact.domain.SpaceInfo;
import com.google.gson.JsonObject;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Link-space contacts: all spaces load with their parameters set and are searched locally; a
 * space's partners load by page, and a server error reaches the view.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSpacePresentersTest {

    private final List<String> shown = new ArrayList<>();

    private static void put(StubServer server, String collection, String id, String key, String name, String spaceId) {
        JsonObject item = new JsonObject();
        item.addProperty(key, id);
        item.addProperty(key.replace("Id", "Name"), name);
        item.addProperty("spaceId", spaceId);
        server.store().put(collection, id, item);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void spacesLoadAndAreSearchedLocally() throws Exception {
        StubServer server = AppServer.start();
        put(server, "spaces", "s-1", "spaceId", "Harbour works", "s-1");
        put(server, "spaces", "s-2", "spaceId", "Rail yard", "s-2");
        LinkSpaceListPresenter presenter = new LinkSpaceListPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView((spaces, isSearch) -> {
            for (SpaceInfo space : spaces) {
                shown.add(space.getSpaceName() + (isSearch ? "?" : ""));
            }
        });
        presenter.loadAllSpaces();
        waitFor(() -> shown.contains("Harbour works") && shown.contains("Rail yard"));

        server.store().remove("spaces", "s-2");
        shown.clear();
        presenter.search("Rail");
        assertEquals("[Rail yard?]", shown.toString());
    }

    @Test
    public void partnersLoadByPageAndErrorsReachTheView() throws Exception {
        StubServer server = AppServer.start();
        put(server, "spaces", "s-3", "spaceId", "Depot", "s-3");
        put(server, "partners", "p-1", "partnerId", "Acme", "s-3");
        put(server, "partners", "p-2", "partnerId", "Other", "s-9");
        Application app = RuntimeEnvironment.getApplication();
        LinkSpacePartnersPresenter presenter = new LinkSpacePartnersPresenter(app);
        presenter.attachView(new PartnersContract.PartnersView() {
            @Override
            public void showPartners(List<PartnerInfo> partners, boolean hasMore, boolean isFirstPage) {
                for (PartnerInfo partner : partners) {
                    shown.add(partner.getPartnerName());
                }
            }

            @Override
            public void showLoadMoreState(boolean loadMore, boolean success) {
                shown.add("state " + success);
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void showEmpty() {
                shown.add("empty");
            }
        });
        presenter.loadPartners("s-3", "", 1, 20, false, false);
        waitFor(() -> shown.contains("Acme"));
        assertEquals("[state true, Acme]", shown.toString());

        shown.clear();
        presenter.loadPartners("s-404", "", 2, 20, true, false);
        waitFor(() -> shown.contains("state false"));
        assertEquals("no such space", ShadowToast.getTextOfLatestToast());
    }
}
