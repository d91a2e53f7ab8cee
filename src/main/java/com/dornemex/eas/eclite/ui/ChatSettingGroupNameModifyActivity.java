package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Edits a group name: takes and returns it as the "groupname" extra. An empty name is not accepted.
 */
public class ChatSettingGroupNameModifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText nameEdit = new EditText(this);
        nameEdit.setSingleLine();
        nameEdit.setText(getIntent().getStringExtra("groupname"));
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        root.addView(nameEdit);
        root.addView(save);
        setContentView(root);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("groupname", name));
                finish();
            }
        });
    }
}
