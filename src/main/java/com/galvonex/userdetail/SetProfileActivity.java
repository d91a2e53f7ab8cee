package com.galvonex.userdetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

/**
 * Edits my display name; saving stores it with Me and returns RESULT_OK so the drawer redraws.
 */
public class SetProfileActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setText(Me.get().name);
        content.addView(name);
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Me.get().name = name.getText().toString().trim();
                Me.put(Me.get());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        content.addView(save);
        setContentView(content);
    }
}
