package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.Session;
import com.melvenix.android.util.HashUtil;
import com.renhe.yzj.R;

/**
 * The gesture lock shown when the app comes back after a while: the user taps the dots of the
 * gesture in order and confirms. The first gesture entered is kept (as its MD5) as the password;
 * later ones must match it. The lock cannot be left with back.
 */
public class UnlockGesturePasswordActivity extends FragmentActivity {

    private static final String PREFS = "gesture_lock";
    private static final String KEY_PASSWORD = "gesturePassword";

    private final StringBuilder gesture = new StringBuilder();
    private TextView tipView;
    private GridLayout dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        tipView = new TextView(this);
        tipView.setText(R.string.gesture_lock_tip);
        content.addView(tipView);
        dots = new GridLayout(this);
        dots.setColumnCount(3);
        for (int i = 1; i <= 9; i++) {
            final Button dot = new Button(this);
            dot.setText(String.valueOf(i));
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gesture.append(dot.getText());
                    dot.setEnabled(false);
                }
            });
            dots.addView(dot);
        }
        content.addView(dots);
        Button confirm = new Button(this);
        confirm.setText(R.string.sure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock();
            }
        });
        content.addView(confirm);
        setContentView(content);
    }

    private void unlock() {
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String entered = HashUtil.md5(gesture.toString());
        String saved = prefs.getString(KEY_PASSWORD, null);
        if (gesture.length() < 4) {
            tipView.setText(R.string.gesture_lock_too_short);
        } else if (saved == null || saved.equals(entered)) {
            if (saved == null) {
                prefs.edit().putString(KEY_PASSWORD, entered).apply();
            }
            Session.lockCountdown = 200;
            finish();
            return;
        } else {
            tipView.setText(R.string.gesture_lock_wrong);
        }
        gesture.setLength(0);
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
