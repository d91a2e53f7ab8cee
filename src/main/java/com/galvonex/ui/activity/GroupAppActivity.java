/*
 * Shows a screen with the group_app title, a group_app_manager text on the title bar's pop-up
 * button, and a vertical RecyclerView filled by GroupAppAdapter. onCreate sets the content view,
 * sets up the title bar and then binds the list.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

public class GroupAppActivity extends SwipeBackActivity {
    private GroupAppAdapter groupAppAdapter;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_app);
        initTitleBar(this);
        initView();
    }

    private void initView(){
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // The adapter gets only this activity and receives no data here.
        groupAppAdapter = new GroupAppAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setAdapter(groupAppAdapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(getString(R.string.group_app));
        // Sets the pop-up button status to 0 before its text and click listener are set.
        titleBar.setPopUpBtnStatus(0);
        titleBar.setPopUpBtnText(getString(R.string.group_app_manager));
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
