package com.galvonex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.Session;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.GestureLockTimer;
import com.renhe.yzj.R;
import com.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The startup guide: "next" walks the five pages, and the sign-in button at the end opens phone
 * sign-in. The Application's activity callbacks track the guide as the current screen and put the
 * gesture lock over it when the lock is on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastPageSignInOpensPhoneLogin() throws Exception {
        AppServer.start();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GuideActivity.launch(from, false, false);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(guide, MelvenixApplication.getInstance().getCurrentActivity());

        for (int i = 0; i < 5; i++) {
            guide.findViewById(R.id.act_guide_next).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        guide.findViewById(R.id.act_guide_btn_primary).performClick();
        Intent login = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PhoneLoginFragment", login.getStringExtra("extra_show_fagment"));
    }

    @Test
    public void gestureLockCoversTheGuideWhenOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("hybrid_support", Context.MODE_PRIVATE)
                .edit().putBoolean("gestureLockEnabled", true).commit();
        Session.lockCountdown = GestureLockTimer.timeout; // back after the lock timeout, as at a cold start
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent lock = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(UnlockGesturePasswordActivity.class.getName(), lock.getComponent().getClassName());
    }
}
