package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.content.ClipboardManager;
import android.content.Context;

import com.galvonex.web.ui.BridgePage;
import com.galvonex.web.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page writes and reads the clipboard through the bridge, URL-encoded both ways (text that is
 * not encoded is written as given); each call is answered once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgePage.class)
public class ClipboardOperationTest {

    private static String only(String callbackId) throws Exception {
        List<String> answers = BridgePage.awaitAnswers(callbackId);
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    @Test
    public void setThenGetString() throws Exception {
        WebActivity page = BridgePage.open("http://127.0.0.1:8089/app/index.html");

        BridgePage.call(page, "clipboard", "cb1", "{\"type\":\"setString\",\"string\":\"hello%20clip%26co\"}");
        assertTrue(only("cb1").contains("\"success\":\"true\""));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello clip&co", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        BridgePage.call(page, "clipboard", "cb2", "{\"type\":\"getString\"}");
        String answer = only("cb2");
        assertTrue(answer, answer.contains("\"string\":\"hello%20clip%26co\""));

        // text that is not %-encoding is kept as the page gave it
        BridgePage.call(page, "clipboard", "cb4", "{\"type\":\"setString\",\"string\":\"100% sure\"}");
        assertTrue(only("cb4").contains("\"success\":\"true\""));
        assertEquals("100% sure", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unknownTypeFails() throws Exception {
        WebActivity page = BridgePage.open("http://127.0.0.1:8089/app/index.html");
        BridgePage.call(page, "clipboard", "cb3", "{\"type\":\"cut\"}");
        assertTrue(only("cb3").contains("\"success\":\"false\""));
    }
}
