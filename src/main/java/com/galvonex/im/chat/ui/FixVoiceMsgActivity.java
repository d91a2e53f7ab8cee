package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Corrects the recognized text of an own voice message. The result holds the message (msg) and the corrected text (content).
 */
public class FixVoiceMsgActivity extends SwipeBackActivity {

    private EditText contentEdit;
    private RecMessageItem msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msg = (RecMessageItem) getIntent().getSerializableExtra("msg");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentEdit = new EditText(this);
        contentEdit.setText(msg == null ? "" : new VoiceMsgEntity(msg).recognizedText);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("msg", msg);
                data.putExtra("content", contentEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(contentEdit);
        layout.addView(done);
        setContentView(layout);
    }
}
