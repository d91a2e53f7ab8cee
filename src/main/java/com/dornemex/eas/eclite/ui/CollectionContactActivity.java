package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.DataCarrier;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks members of one group (extra_intent_groupid): one, or several with is_multiple_choice (at most
 * intent_maxselect_person_count, 0 for no limit). The persons preselected through DataCarrier start
 * checked; the choice goes back through DataCarrier with RESULT_OK.
 */
public class CollectionContactActivity extends Activity {
    private final List<PersonDetail> members = new ArrayList<>();
    private ListView listView;
    private int maxSelect;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean multiple = intent.getBooleanExtra("is_multiple_choice", false);
        maxSelect = intent.getIntExtra("intent_maxselect_person_count", 0);
        setTitle(intent.getStringExtra("intent_is_from_what"));

        List<PersonDetail> participants = XTMessageDataHelper.loadPaticipant(intent.getStringExtra("extra_intent_groupid"));
        if (participants != null) {
            members.addAll(participants);
        }
        List<String> names = new ArrayList<>();
        for (PersonDetail member : members) {
            names.add(member.name);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this,
                multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, names));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirm);
        setContentView(root);

        List<PersonDetail> preselected = (List<PersonDetail>) DataCarrier.getInstance().getData();
        for (int i = 0; preselected != null && i < members.size(); i++) {
            for (PersonDetail person : preselected) {
                if (person != null && members.get(i).id != null && members.get(i).id.equals(person.id)) {
                    listView.setItemChecked(i, true);
                }
            }
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        List<PersonDetail> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i) && (maxSelect <= 0 || selected.size() < maxSelect)) {
                selected.add(members.get(checked.keyAt(i)));
            }
        }
        DataCarrier.getInstance().setData(selected);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
