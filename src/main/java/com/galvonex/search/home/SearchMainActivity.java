package com.galvonex.search.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.ui.ChatActivity;
import com.renhe.yzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search home: finds the local chats whose name holds the keyword, most recent first; a tap
 * opens the chat.
 */
public class SearchMainActivity extends Activity {
    private final List<Group> hits = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setHint(R.string.touch_search);
        ListView list = new ListView(this);
        root.addView(input);
        root.addView(list);
        setContentView(root);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchMainActivity.this, ChatActivity.class);
                intent.putExtra("groupId", hits.get(position).groupId);
                startActivity(intent);
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        hits.clear();
        adapter.clear();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        for (Group group : GroupCacheItem.searchGroups(keyword, 50)) {
            hits.add(group);
            adapter.add(group.groupName);
        }
    }
}
