/*
 * Shows an introduction page for group robots before one is created. Its submit button opens
 * RobotCreateActivity with the group id and name taken from this screen's intent, and a help link
 * is bound below it.
 */
package com.galvonex.robot.other;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;
import com.galvonex.robot.help.RobotHelp;
import com.galvonex.robot.create.RobotCreateActivity;

public class RobotPreActivity extends SwipeBackActivity {
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_preview);
        initActionBar(this);
        findViewById(R.id.act_group_robot_pre_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RobotCreateActivity.start(RobotPreActivity.this,
                        getIntent().getStringExtra("GROUP_ID"), getIntent().getStringExtra("GROUP_NAME"));
                // Finishing removes the preview from the back stack, so leaving the creation flow
                // does not return here.
                finish();
            }
        });
        RobotHelp.bindHelpLink(findViewById(R.id.act_group_robot_pre_config));
    }
}
