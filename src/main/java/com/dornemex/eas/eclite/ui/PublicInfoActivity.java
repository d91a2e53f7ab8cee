package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The page of a public account (or other non-person id): its name and description.
 */
public class PublicInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        PersonDetail account = getIntent().getSerializableExtra("header") instanceof PersonDetail
                ? (PersonDetail) getIntent().getSerializableExtra("header") : Cache.getPersonById(userId);
        TextView text = new TextView(this);
        text.setText(account != null ? account.name : userId);
        setContentView(text);
    }
}
