/*
 * Shows meeting items handed over through the launching intent and keeps them in step with banner
 * events on the bus. start puts the list into the "MEETING_ITEM" extra, and onCreate reads it back
 * into a MeetingListAdapter. The receiver, registered in onCreate and unregistered in onDestroy,
 * replaces the rows when a MultiMeetingBanner arrives and closes the screen on any other banner.
 */
package com.galvonex.meeting.common.list;

import org.greenrobot.eventbus.Subscribe;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusProvider;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends SwipeBackActivity {

    private MeetingListAdapter adapter;

    public static void start(Context context, List<AbsMeetingItem> items) {
        Intent intent = new Intent(context, MeetingListActivity.class);
        // The list is cast to ArrayList so it can travel as a Serializable extra; a List of any
        // other implementation fails this cast with ClassCastException.
        intent.putExtra("MEETING_ITEM", (ArrayList) items);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.getTitleBar().setTopTitle(R.string.meeting_invitee);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_list);
        initActionBar(MeetingListActivity.this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.meeting_act_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Reads back the same key that start wrote, so both sides must keep the "MEETING_ITEM"
        // name in step.
        adapter = new MeetingListAdapter(this, (ArrayList<AbsMeetingItem>) getIntent().getSerializableExtra
                ("MEETING_ITEM"));
        recyclerView.setAdapter(adapter);
        BusProvider.getInstance().register(bannerReceiver);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(bannerReceiver);
        super.onDestroy();
    }

    public class BannerEventReceiver {
        @Subscribe
        public void onMeetingBannerEvent(MeetingBanner banner) {
            if (banner instanceof MultiMeetingBanner) {
                adapter.updateItems(((MultiMeetingBanner) banner).getMeetings());
            } else {
                finish();
            }
        }
    }

    /**
     * Created when the activity object is constructed, before onCreate runs, so the very same
     * instance is handed to both register and unregister.
     */
    private BannerEventReceiver bannerReceiver = new BannerEventReceiver();
}
