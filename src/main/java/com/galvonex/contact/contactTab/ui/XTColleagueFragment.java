package com.galvonex.contact.contactTab.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.ActivityRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The colleagues list of the contacts screen, as the colleague picker lists them; a tap opens the
 * person's card.
 */
public class XTColleagueFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<PersonDetail> persons = Cache.getAllColleagues();
        List<String> names = new ArrayList<>();
        for (PersonDetail person : persons) {
            names.add(person.name);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityRouter.openPersonDetail(getActivity(), persons.get(position).id);
            }
        });
        return list;
    }
}
