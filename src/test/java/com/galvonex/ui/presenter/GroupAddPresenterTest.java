package com.galvonex.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.view.GroupView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Adding picked people to a group: new people are added on the server and the group comes back
 * with them; picking for a one-to-one chat makes a new group; picking only members sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAddPresenterTest {

    public static class PickerHost extends Activity implements GroupView {
        final List<Object> results = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();

        @Override
        public void showToast(String msg) {
            toasts.add(msg);
        }

        @Override
        public void onGroupResult(Group group, boolean isNew) {
            results.add(group);
            results.add(isNew);
        }

        @Override
        public boolean isViewFinished() {
            return isFinishing();
        }
    }

    private StubServer server;
    private PickerHost host;
    private GroupAddPresenter presenter;

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static Intent picked(String... ids) {
        return new Intent().putExtra("personId", ids);
    }

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        host = Robolectric.buildActivity(PickerHost.class).setup().get();
        presenter = new GroupAddPresenter();
        presenter.setView(host);
    }

    private Group group() {
        JsonObject remote = new JsonObject();
        remote.addProperty("groupId", "G-add");
        JsonArray ids = new JsonArray();
        ids.add("u-ann");
        remote.add("participantIds", ids);
        server.store().put("groups", "G-add", remote);
        Group group = new Group();
        group.groupId = "G-add";
        group.groupType = 2;
        PersonDetail ann = new PersonDetail();
        ann.id = "u-ann";
        group.paticipant.add(ann);
        group.paticipantIds.add("u-ann");
        return group;
    }

    @Test
    public void newPeopleAreAddedToTheGroup() throws Exception {
        presenter.handleSelectedPersons(picked("u-ann", "u-bob", Me.get().id), group(), 2, null, false);

        waitFor(() -> !host.results.isEmpty());
        assertEquals("[\"u-ann\",\"u-bob\"]", server.store().get("groups", "G-add").get("participantIds").toString());
        assertTrue(((Group) host.results.get(0)).paticipantIds.contains("u-bob"));
        assertEquals(false, host.results.get(1));
        assertEquals(host.getString(R.string.ext_215), host.toasts.get(0));
    }

    @Test
    public void pickingForAOneToOneChatMakesANewGroup() throws Exception {
        presenter.handleSelectedPersons(picked("u-dan"), null, 1, "u-cat", false);

        waitFor(() -> !host.results.isEmpty());
        Group made = (Group) host.results.get(0);
        assertEquals(true, host.results.get(1));
        JsonObject remote = server.store().get("groups", made.groupId);
        assertTrue(remote.get("participantIds").toString().contains("u-dan"));
        assertTrue(remote.get("participantIds").toString().contains("u-cat"));
    }

    @Test
    public void pickingOnlyMembersSendsNothing() throws Exception {
        Group group = group();
        presenter.handleSelectedPersons(picked("u-ann", Me.get().id), group, 2, null, false);

        assertEquals(host.getString(R.string.ext_214), host.toasts.get(0));
        assertTrue(host.results.isEmpty());
        assertEquals(1, server.store().get("groups", "G-add").getAsJsonArray("participantIds").size());
    }
}
