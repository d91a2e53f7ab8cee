package com.galvonex.contact;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * My employee card: name, account and company.
 */
public class WorkingCardActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        for (String line : new String[]{Me.get().name, Me.get().userName, Me.get().getCurrentCompanyName()}) {
            TextView text = new TextView(this);
            text.setText(line);
            content.addView(text);
        }
        setContentView(content);
    }
}
