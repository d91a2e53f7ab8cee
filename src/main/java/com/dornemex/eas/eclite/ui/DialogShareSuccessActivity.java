package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renhe.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Says that content shared from another app reached the chat (a cloudhub://chat link with a token); the user goes back or stays.
 */
public class DialogShareSuccessActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.share_success);
        Button back = new Button(this);
        back.setText(R.string.return_im);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(text);
        layout.addView(back);
        setContentView(layout);
    }
}
