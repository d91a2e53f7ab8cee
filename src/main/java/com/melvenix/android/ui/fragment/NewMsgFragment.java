package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.cursor.GroupCursorReader;
import com.galvonex.common.ui.recycler.cursor.CursorRecyclerAdapter;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardLoaderCallbacks;
import com.galvonex.im.forward.activity.ForwardingListAdapter;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * The messages tab of the home screen: the recent chats the local store keeps; a tap opens the
 * chat.
 */
public class NewMsgFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        ForwardingListAdapter adapter = new ForwardingListAdapter(getActivity());
        adapter.setOnItemClickListener(new CursorRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(Cursor cursor) {
                Group group = GroupCursorReader.fromCursor(cursor);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("groupId", group.groupId);
                intent.putExtra("header", group);
                intent.putExtra("title", group.groupName);
                startActivity(intent);
            }
        });
        list.setAdapter(adapter);
        LoaderManager.getInstance(this).initLoader(0, null,
                new ForwardLoaderCallbacks(new XTMessageDataHelper(getActivity(), 6, null), adapter));
        return list;
    }
}
