package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.checkin.request.DAttendSignInRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.melvenix.android.util.UrlUtils;
import com.renhe.yzj.R;
import com.stub.server.CheckinRoutes;
import com.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A1: the check-in home page loads today's signs from the server and shows them in its record list.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyAttendHomePageActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        server.add(new CheckinRoutes());
        server.start();
        UrlUtils.setHost(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void todaysSignIsListed() throws Exception {
        DAttendSignInRequest signIn = new DAttendSignInRequest(null);
        signIn.setParams(null, 22.54, 113.95, "", "", "", "", "", "cfg-1", "Head Office", "p1");
        assertTrue(NetworkManager.getInstance().execute(signIn).isSuccess());

        DailyAttendHomePageActivity activity = Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        long deadline = System.currentTimeMillis() + 20000;
        while (!texts(list).contains("Head Office") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        assertTrue(texts(list), texts(list).contains("Head Office"));
    }

    /** Job 3 read back: a cancelled field sign adds nothing; an offline one (state 2) is listed. */
    @Test
    public void fieldSignResultIsReadBack() throws Exception {
        DailyAttendHomePageActivity activity = Robolectric.buildActivity(DailyAttendHomePageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < 40; i++) {  // let the (empty) sign list load
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int before = list.getAdapter().getItemCount();
        activity.onActivityResult(60, Activity.RESULT_CANCELED, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, list.getAdapter().getItemCount());
        Intent offline = new Intent();
        offline.putExtra("mobile_newcheckin_sign_state", 2);
        offline.putExtra("mobile_sign_feature", "Client HQ");
        offline.putExtra("mobile_sign_newcheckin_token", "t1");
        offline.putExtra("mobile_sign_newcheckin_time", System.currentTimeMillis());
        offline.putExtra("mobile_sign_newcheckin_offline", true);
        offline.putExtra("mobile_sign_failrecordid", "r1");
        activity.onActivityResult(60, Activity.RESULT_OK, offline);
        long deadline = System.currentTimeMillis() + 20000;
        while (!texts(list).contains("Client HQ") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        String shown = texts(list);
        assertTrue(shown, shown.contains("Client HQ"));
        assertEquals(shown, shown.indexOf("Client HQ"), shown.lastIndexOf("Client HQ"));
    }

    /** Nobody signed in: the page sends to sign-in and finishes in onCreate, so it never resumes. */
    @Test
    public void signedOutPageFinishes() {
        Me me = Me.get();
        Me.put(new Me());
        try {
            DailyAttendHomePageActivity activity = Robolectric.buildActivity(DailyAttendHomePageActivity.class).create().get();
            assertTrue(activity.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Me.put(me);
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
