package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galvonex.web.ui.BridgePage;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.renhe.yzj.R;
import com.stub.server.AppServer;
import com.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's account calls: verify the user's identity (password, then a ticket from the server),
 * pay with WeChat (no WeChat here: unpaid), set the org name. Each answers once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgePage.class)
public class AccountOperationsTest {

    private static final String PAGE = "http://127.0.0.1:8089/app/index.html";

    private static String only(String callbackId) throws Exception {
        List<String> answers = BridgePage.awaitAnswers(callbackId);
        assertEquals(answers.toString(), 1, answers.size());
        return answers.get(0);
    }

    private static void typeAndConfirm(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.mydialog_edit);
        assertEquals("", edit.getText().toString());
        edit.setText(password);
        dialog.findViewById(R.id.mydialog_btn_right).performClick();
    }

    @Test
    public void verifyIdentityByPasswordGetsATicket() throws Exception {
        StubServer server = AppServer.start();
        WebActivity page = BridgePage.open(PAGE);

        BridgePage.call(page, "verifyIdentity", "v1", "{\"type\":\"password\",\"lightAppId\":\"1001\"}");
        typeAndConfirm("wrong");
        String refused = only("v1");
        assertTrue(refused, refused.contains("\"success\":\"false\"") && refused.contains("\"errorCode\":\"13401\""));

        BridgePage.call(page, "verifyIdentity", "v2", "{\"type\":\"password\",\"lightAppId\":\"1001\"}");
        // The signed-in user's password (the stand-in's default).
        typeAndConfirm("123456");
        String answer = only("v2");
        String ticket = new JSONObject(answer.substring(answer.indexOf(",{") + 1, answer.lastIndexOf(')')))
                .getJSONObject("data").getString("ticket");
        assertNotNull(server.store().get("tickets", ticket));
        assertEquals("1001", server.store().get("tickets", ticket).get("appid").getAsString());
    }

    @Test
    public void wxPayWithoutWeChatIsUnpaid() throws Exception {
        WebActivity page = BridgePage.open(PAGE);
        BridgePage.call(page, "wxPay", "w1", "{\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"timestamp\":1,"
                + "\"nonceStr\":\"n\",\"package\":\"Sign=WXPay\",\"signType\":\"MD5\",\"paySign\":\"s\"}");
        String answer = only("w1");
        assertTrue(answer, answer.contains("\"success\":\"false\"") && answer.contains("\"errorCode\":\"40101\""));
    }

    @Test
    public void setOrgNameAnswersTheNewNameOrFails() throws Exception {
        WebActivity page = BridgePage.open(PAGE);

        BridgePage.call(page, "setOrgName", "n1", "{}");
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(SetNavorgNameActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("intent_is_from_light_app", false));
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent()
                .putExtra("result_change_name_errorcode", 14300).putExtra("result_change_name_newname", "Acme Ltd"));
        assertTrue(only("n1").contains("\"name\":\"Acme Ltd\""));

        BridgePage.call(page, "setOrgName", "n2", "{}");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result_change_name_errorcode", 14300));
        assertTrue(only("n2").contains("\"success\":\"false\""));
        assertEquals(1, BridgePage.answers("n1").size());
    }
}
