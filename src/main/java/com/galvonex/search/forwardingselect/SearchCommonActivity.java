package com.galvonex.search.forwardingselect;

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
import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the local chats by name for a picker (SearchParam in "search_param"): group chats only with
 * groupOnly, at most groupLimit hits. The tapped chat goes back as "search_info" and
 * "group_selected_choosed", with the picker's is_from_forward and forward_msg flags.
 */
public class SearchCommonActivity extends Activity {
    private final List<Group> hits = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SearchParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (SearchParam) getIntent().getSerializableExtra("search_param");
        if (param == null) {
            param = new SearchParam();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        ListView list = new ListView(this);
        root.addView(input);
        root.addView(list);
        setContentView(root);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(hits.get(position));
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
        if (!TextUtils.isEmpty(param.getKeyWord())) {
            input.setText(param.getKeyWord());
        }
    }

    private void search(String keyword) {
        hits.clear();
        adapter.clear();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        int limit = param.getGroupLimit() > 0 ? param.getGroupLimit() : 50;
        for (Group group : GroupCacheItem.searchGroups(keyword, limit)) {
            if (param.isGroupOnly() && group.groupType != 2) {
                continue;
            }
            if (!param.isIncludeExtGroup() && !param.isShowExtFriend() && group.isExtGroup()) {
                continue;
            }
            hits.add(group);
            adapter.add(group.groupName);
        }
    }

    private void pick(Group group) {
        SearchInfo info = new SearchInfo();
        info.group = group;
        Intent data = new Intent();
        data.putExtra("search_info", info);
        data.putExtra("group_selected_choosed", group);
        data.putExtra("is_from_forward", param.isFromForward());
        data.putExtra("forward_msg", param.isForwardMsg());
        data.putExtra("shareMergeMsgGroupId", param.getShareMergeMsgGroupId());
        setResult(RESULT_OK, data);
        finish();
    }
}
