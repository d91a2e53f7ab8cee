package com.melvenix.android.coloreggs;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.emp.config.store.UserContext;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.view.ClickSpan;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The private-deployment check lists the app's environment; its full person-sync check reads the
 * contacts feed from the server and shows it in the JSON console.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateEnvCheckActivityTest {

    @Test
    public void listsEnvironmentAndShowsThePersonSyncFeed() throws Exception {
        StubServer server = AppServer.start();
        for (String id : new String[]{"p-env-1", "p-env-2"}) {
            JsonObject person = new JsonObject();
            person.addProperty("id", id);
            person.addProperty("name", "Name " + id);
            server.store().put("persons", id, person);
        }
        int persons = server.store().all("persons").size();
        Cache.setGroupLastFetchTime(UserContext.getInstance().getUserKey(), "2026-12-01 09:30:00");

        PrivateEnvCheckActivity activity = Robolectric.buildActivity(PrivateEnvCheckActivity.class).setup().get();
        TextView list = (TextView) activity.findViewById(R.id.tv_private_check_list);
        String text = list.getText().toString();
        assertTrue(text, text.contains("【应用包名】：" + activity.getPackageName()));
        assertTrue(text, text.contains("【推送注册】：失败"));
        assertTrue(text, text.contains("【群组 updateTime】：2026-12-01 09:30:00"));

        Spanned spanned = (Spanned) list.getText();
        int at = text.indexOf("全量检测");
        ClickSpan[] spans = spanned.getSpans(at, at + 4, ClickSpan.class);
        spans[0].onClick(list);

        RecyclerView console = (RecyclerView) activity.findViewById(R.id.rv_json_console);
        long end = System.currentTimeMillis() + 10000;
        while (console.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        console.measure(1080, 1920);
        console.layout(0, 0, 1080, 1920);
        String shown = texts(console);
        assertTrue(shown, shown.contains("\"persons\":"));
        assertTrue(shown, shown.contains("Array[" + persons + "]"));
        assertTrue(shown, shown.contains("openaccess/contacts/getChangedAddress"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
