package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renhe.yzj.R;

/**
 * The start page of the mixed app flavor instead of the guide pages: one introduction and a button
 * that closes it.
 */
public class FunctionWizardActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView intro = new TextView(this);
        intro.setText(R.string.function_wizard_intro);
        content.addView(intro);
        Button start = new Button(this);
        start.setText(R.string.function_wizard_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content.addView(start);
        setContentView(content);
    }
}
