package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.pm.ActivityInfo;

import com.galvonex.web.ui.BridgePage;
import com.galvonex.web.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's own bridge calls in a web screen: reload, title bar, dismiss popup, orientation,
 * full screen, open a link and close. Each does its work and answers its call once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgePage.class)
public class PageOperationsTest {

    private static String only(String callbackId) throws Exception {
        List<String> answers = BridgePage.awaitAnswers(callbackId);
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    @Test
    public void pageControlsAnswerOnce() throws Exception {
        WebActivity page = BridgePage.open("http://127.0.0.1:8089/app/index.html");

        BridgePage.call(page, "reload", "r1", "{}");
        assertTrue(only("r1").contains("\"success\":\"true\""));
        assertEquals(1, shadowOf(BridgePage.webView(page)).getReloadInvocations());

        BridgePage.call(page, "titleBar", "t1", "{}");
        assertTrue(only("t1").contains("\"success\":\"true\""));
        BridgePage.call(page, "dismissPopUp", "d1", "{}");
        assertTrue(only("d1").contains("\"success\":\"true\""));

        BridgePage.call(page, "orientation", "o1", "{\"orientation\":\"landscape\"}");
        String orientation = only("o1");
        assertTrue(orientation, orientation.contains("\"callBackId\":\"o1\""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        BridgePage.call(page, "fullScreen", "f1", "{}");
        assertTrue(only("f1").contains("\"success\":\"true\""));

        BridgePage.call(page, "close", "c1", "{}");
        only("c1");
        assertTrue(page.isFinishing());
    }

    @Test
    public void openUriAnswersOnceItStartsTheTargetOrFails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebActivity page = BridgePage.open("http://127.0.0.1:8089/app/index.html");

        BridgePage.call(page, "openUri", "u0", "{\"uri\":\"cloudhub://chat?userId=u2\"}");
        assertTrue(only("u0").contains("\"success\":\"true\""));
        assertEquals("cloudhub://chat?userId=u2", shadowOf(page).getNextStartedActivity().getDataString());

        BridgePage.call(page, "openUri", "u1", "{\"uri\":\"cloudhub://nowhere/page\"}");
        assertTrue(only("u1").contains("\"success\":\"false\""));
        BridgePage.call(page, "openUri", "u2", "{}");
        assertTrue(only("u2").contains("\"success\":\"false\""));
    }
}
