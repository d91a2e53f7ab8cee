package com.galvonex.contact.personselected;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SelectedGroupHolder;
import com.melvenix.android.util.SelectionCache;
import com.renhe.yzj.R;
import com.galvonex.framework.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks colleagues: they are listed with a check box each; confirming hands the chosen persons to
 * the caller through {@link SelectedGroupHolder} and returns RESULT_OK with their ids ("personId") and the
 * persons themselves, or, when opened by route (cloudhub://person/select/data/back), through
 * {@link SelectionCache} and the route's callback.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity {

    private ListView listView;
    private List<PersonDetail> persons;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.person_select_choose_item);
        titleBar.setRightBtnText(R.string.sure);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PersonDetail> selected = new ArrayList<>();
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < persons.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        selected.add(persons.get(i));
                        ids.add(persons.get(i).id);
                    }
                }
                SelectedGroupHolder.getInstance().set(selected);
                SelectionCache.getInstance().setData(selected);
                Router.sendResult(true, getIntent().getStringExtra("callback_id"), selected);
                Intent data = new Intent();
                data.putExtra("personId", ids.toArray(new String[0]));
                data.putExtra("intent_from_selectReplyContact_addGroupUsers", selected);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_person_contacts_select);
        initActionBar(this);

        persons = Cache.getAllColleagues();
        List<String> names = new ArrayList<>();
        for (PersonDetail person : persons) {
            names.add(person.name);
        }
        listView = (ListView) findViewById(R.id.person_contacts_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }
}
