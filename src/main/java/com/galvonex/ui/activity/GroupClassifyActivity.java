package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a group classify from the stored ones; the choice goes back as the "classify" extra. Unless
 * pickOnly, the group named by groupId is moved into the chosen classify as well.
 */
public class GroupClassifyActivity extends Activity {
    private static final String EXTRA_SELECTED = "classify";
    private static final String EXTRA_GROUP_ID = "groupId";
    private static final String EXTRA_PICK_ONLY = "pickOnly";

    public static void startForResult(Activity activity, GroupClassifyEntity selected, String groupId, boolean pickOnly,
                                      int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra(EXTRA_SELECTED, selected);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_PICK_ONLY, pickOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<GroupClassifyEntity> cached = GroupClassifyCache.getInstance().getAllClassifies();
        // The cache answers null, not an empty list, while it holds no classes.
        final List<GroupClassifyEntity> classifies = cached != null ? cached : new ArrayList<GroupClassifyEntity>();
        List<String> names = new ArrayList<>();
        GroupClassifyEntity selected = (GroupClassifyEntity) getIntent().getSerializableExtra(EXTRA_SELECTED);
        int checked = -1;
        for (int i = 0; i < classifies.size(); i++) {
            names.add(classifies.get(i).name);
            if (selected != null && TextUtils.equals(selected.id, classifies.get(i).id)) {
                checked = i;
            }
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(classifies.get(position));
            }
        });
    }

    private void pick(GroupClassifyEntity classify) {
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        if (!getIntent().getBooleanExtra(EXTRA_PICK_ONLY, true) && !TextUtils.isEmpty(groupId)) {
            GroupClassifyEntity old = GroupClassifyCache.getInstance().getClassifyByGroupId(groupId);
            GroupClassifyCache.getInstance().changeGroupClassify(groupId, old == null ? null : old.id, classify.id);
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED, classify));
        finish();
    }
}
