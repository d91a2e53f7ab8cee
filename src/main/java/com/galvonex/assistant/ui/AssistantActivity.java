package com.galvonex.assistant.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

/**
 * The voice assistant's screen, opened from the workbench; its host drives the conversation.
 */
public class AssistantActivity extends SwipeBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AssistantActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText(R.string.assistant_prompt);
        setContentView(prompt);
    }
}
