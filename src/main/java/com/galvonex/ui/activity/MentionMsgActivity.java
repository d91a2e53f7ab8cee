/*
 * Lists the messages passed in the mentionMsgs extra and returns the msgId of the tapped one to
 * the caller as an OK result. prepareData must run before initViews, because the adapter is built
 * on that list. finish is overridden, so every exit, including the one after a tap, plays the
 * top-to-bottom animation.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.renhe.yzj.R;
import com.galvonex.ui.adapter.MentionMsgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看所有跳转列表
 */
public class MentionMsgActivity extends SwipeBackActivity {

    private RecyclerView mRecyclerView;
    private List<RecMessageItem> mentionMsgs;
    private MentionMsgAdapter  adapter;

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MentionMsgAdapter(this,mentionMsgs);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnMentionClickListener(new MentionMsgAdapter.OnMentionClickListener() {
            @Override
            public void onMentionClick( View v, RecMessageItem item) {
                Intent intent = new Intent();
                intent.putExtra("msgId",item.msgId);
                // The caller gets only the msgId, not the whole message item.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void prepareData(){
        // The extra is cast to ArrayList, and a missing extra leaves the list null when the
        // adapter is built.
        mentionMsgs = (ArrayList<RecMessageItem>) getIntent().getSerializableExtra("mentionMsgs");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setLeftBtnText(getString(R.string.ext_242));
        mTitleBar.setTopLeftClickListener(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit animation applies to this closing screen.
        overridePendingTransition(R.anim.top_to_bottom_in,R.anim.top_to_bottom_out);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_mention_msg);
        initActionBar(this);
        prepareData();
        initViews();
    }

}
