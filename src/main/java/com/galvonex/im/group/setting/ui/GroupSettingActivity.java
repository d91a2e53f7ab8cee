package com.galvonex.im.group.setting.ui;

import android.os.Bundle;

import com.dornemex.eas.eclite.model.Group;
import com.renhe.yzj.R;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The settings of a group chat (extra groupId); the rows are bound by GroupSettingLayout and their
 * actions run in GroupSettingPresenter.
 */
public class GroupSettingActivity extends SwipeBackActivity {

    private GroupSettingLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_setting);
        Group group = XTMessageDataHelper.queryGroup(getIntent().getStringExtra("groupId"), null, false);
        GroupSettingPresenter presenter = new GroupSettingPresenter(this, group);
        settingLayout = new GroupSettingLayout(this, presenter);
        presenter.setLayout(settingLayout);
        settingLayout.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingLayout.refresh();
    }
}
