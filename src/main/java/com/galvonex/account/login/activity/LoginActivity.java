package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.renhe.yzj.R;

/**
 * Stands in for the sign-in screen, which is a service not rebuilt here: the signed-in user comes
 * from the app's settings, so this only says so. "extra_show_fagment" names the sign-in form asked
 * for.
 */
public class LoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.login_not_available);
        setContentView(text);
    }
}
