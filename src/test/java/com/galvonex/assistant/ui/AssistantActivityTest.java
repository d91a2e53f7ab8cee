package com.galvonex.assistant.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The voice assistant: the session greets with the robot's welcome; a heard sentence is sent and
 * its answer card shown; tapping the card's action sends the tap and shows its answer; after 15 s
 * of silence the IDLE command goes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void answer(StubServer server, String key, String id, String text, String action) {
        JsonObject card = JsonParser.parseString("{\"type\":\"AdaptiveCard\",\"body\":[{\"type\":\"TextBlock\",\"text\":\""
                + text + "\"}],\"actions\":[" + (action == null ? "" : "{\"type\":\"Action.Submit\",\"title\":\"" + action
                + "\",\"data\":{\"eventType\":\"select\",\"eventData\":\"" + action + "\"}}") + "]}").getAsJsonObject();
        JsonObject model = new JsonObject();
        model.addProperty("id", id);
        model.addProperty("title", "Weather");
        JsonArray cards = new JsonArray();
        cards.add(card.toString());
        model.add("cardList", cards);
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(model);
        reply.add("dataList", list);
        server.store().put("assistantAnswers", key, reply);
    }

    private static boolean sent(StubServer server, String text) {
        for (JsonObject request : server.store().all("assistantRequests")) {
            if (request.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void heardSentenceAndTappedCardAreAnswered() throws Exception {
        StubServer server = AppServer.start();
        JsonObject robot = new JsonObject();
        robot.addProperty("robotName", "Xiao Yu");
        robot.addProperty("welcome", "Hi, ask me anything");
        server.store().put("assistant", "robot", robot);
        answer(server, "weather today", "a1", "Sunny today", "tomorrow");
        answer(server, "tomorrow", "a2", "Rain tomorrow", null);

        Activity workbench = Robolectric.buildActivity(Activity.class).setup().get();
        AssistantActivity.start(workbench);
        Intent intent = Shadows.shadowOf(workbench).getNextStartedActivity();
        final AssistantActivity activity = Robolectric.buildActivity(AssistantActivity.class, intent).setup().visible().get();
        final TextView said = activity.findViewById(R.id.tv_assistant_text);
        waitFor(() -> "Hi, ask me anything".equals(said.getText().toString()));

        activity.onResult("", true, "weather today");
        final RecyclerView cards = activity.findViewById(R.id.rv_assistant_cards);
        waitFor(() -> {
            cards.measure(0, 0);
            cards.layout(0, 0, 480, 1600);
            return find(cards, "Sunny today") != null;
        });
        assertTrue(sent(server, "\"sentence\":\"weather today\""));

        find(cards, "tomorrow").performClick();
        waitFor(() -> {
            cards.measure(0, 0);
            cards.layout(0, 0, 480, 1600);
            return find(cards, "Rain tomorrow") != null;
        });
        assertTrue(sent(server, "\"eventData\":\"tomorrow\""));

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        waitFor(() -> sent(server, "\"eventData\":\"IDLE\""));
    }
}
