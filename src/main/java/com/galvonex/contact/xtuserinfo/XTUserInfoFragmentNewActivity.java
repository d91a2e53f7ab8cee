package com.galvonex.contact.xtuserinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * A colleague's card: name and department from the header extra or the cache (userId), and a button that opens the chat with them.
 */
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String userId = getIntent().getStringExtra("userId");
        PersonDetail person = getIntent().getSerializableExtra("header") instanceof PersonDetail
                ? (PersonDetail) getIntent().getSerializableExtra("header") : Cache.getPersonById(userId);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        TextView department = new TextView(this);
        if (person != null) {
            name.setText(person.name);
            department.setText(person.department);
        }
        Button chat = new Button(this);
        chat.setText(com.renhe.yzj.R.string.send_message);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(XTUserInfoFragmentNewActivity.this, ChatActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        layout.addView(name);
        layout.addView(department);
        layout.addView(chat);
        setContentView(layout);
    }
}
