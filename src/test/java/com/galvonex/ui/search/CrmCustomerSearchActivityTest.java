package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonObject;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Searching CRM customers: the typed name finds the server's contacts, and a result opens its
 * light app.
 */
@RunWith(RobolectricTestRunner.class)
public class CrmCustomerSearchActivityTest {

    @Test
    public void aFoundContactOpensItsApp() throws Exception {
        StubServer server = AppServer.start();
        JsonObject item = new JsonObject();
        item.addProperty("name", "Northwind");
        item.addProperty("appId", "app-crm");
        item.addProperty("urlParam", "https://crm.example/c/9");
        server.store().put("crmContacts", "c-9", item);
        CrmCustomerSearchActivity activity = Robolectric.buildActivity(CrmCustomerSearchActivity.class).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        EditText input = (EditText) content.getChildAt(0);
        ListView list = (ListView) content.getChildAt(1);

        input.setText("North");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Northwind", list.getAdapter().getItem(0));

        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getSerializableExtra("WebParams") instanceof WebParams);
        assertEquals("app-crm", ((WebParams) opened.getSerializableExtra("WebParams")).getAppId());
    }
}
