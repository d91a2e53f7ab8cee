package com.galvonex.checkin.mobilesign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Adds a remark to a check-in place; the result hands back the place extras with the remark.
 */
public class MobileSignAddRemarkActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText remarkEdit = new EditText(this);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(getIntent());
                data.putExtra("remark", remarkEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(remarkEdit);
        layout.addView(done);
        setContentView(layout);
    }
}
