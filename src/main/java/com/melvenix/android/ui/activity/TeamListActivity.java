package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.Collections;

/**
 * The user's teams (the signed-in one is the team the app knows), under the title the caller
 * passes ("title").
 */
public class TeamListActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                Collections.singletonList(Me.get().getCurrentCompanyName())));
        setContentView(listView);
    }
}
