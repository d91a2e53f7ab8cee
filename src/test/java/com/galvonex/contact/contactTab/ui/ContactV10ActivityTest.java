package com.galvonex.contact.contactTab.ui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The contacts screen shows the colleagues list, or the personal-space one when the team setting
 * the home tab also reads is on.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactV10ActivityTest {

    private static Fragment open() {
        ContactV10Activity activity = Robolectric.buildActivity(ContactV10Activity.class).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(R.id.act_contact_fl);
    }

    @Test
    public void listFollowsThePersonalSpaceSetting() {
        assertTrue(open() instanceof XTColleagueFragment);
        RuntimeEnvironment.getApplication().getSharedPreferences("default_logo", Context.MODE_PRIVATE).edit()
                .putBoolean("personalSpaceEnabled", true).commit();
        assertTrue(open() instanceof XTPersonalSpaceColleagueFragment);
    }
}
