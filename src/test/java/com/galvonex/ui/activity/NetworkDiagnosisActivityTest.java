package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Network diagnosis of the server address: the steps are shown as they finish, and the share
 * button forwards the whole log as text to one chat.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisActivityTest {

    @Test
    public void diagnosisShowsEachStepAndSharesTheLog() throws Exception {
        StubServer server = AppServer.start();
        NetworkDiagnosisActivity activity = Robolectric.buildActivity(NetworkDiagnosisActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_url)).setText(server.getBaseUrl() + "/");
        activity.findViewById(R.id.bt_trace).performClick();

        TextView result = activity.findViewById(R.id.tv_result);
        long end = System.currentTimeMillis() + 10000;
        while (!result.getText().toString().contains("HTTP") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        String log = result.getText().toString();
        assertTrue(log, log.contains("TCP 127.0.0.1:" + server.getPort() + " connected"));
        assertTrue(log, log.contains("HTTP "));

        activity.getTitleBar().getTopRightBtn().performClick();
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(log, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(false, share.getBooleanExtra("is_show_multi_forwarding", true));
    }
}
