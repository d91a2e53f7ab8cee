/*
 * Screen for creating a new robot in a group, opened through start with the group id and name as
 * extras. onCreate gets the view model before init, because the base class wires its listeners to
 * getViewModel. It then adds the submit button and the create-template limits. Name and
 * description edits open separate editor screens, whose results reach the view model through
 * onActivityResult. When the view model reports a created robot, the screen shows a toast, opens
 * the done screen with the name and webhook, and finishes.
 */
package com.galvonex.robot.create;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.RobotTemplateDao;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.other.RobotDoneActivity;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.ui.common.CommonListItem;

import java.io.File;

/**
 * 创建群机器人
 */
public class RobotCreateActivity extends AbsRobotActivity {

    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, RobotCreateActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("GROUP_NAME", groupName);
        context.startActivity(intent);
    }

    private String groupId;
    private RobotCreateViewModel viewModel;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_create_title);
    }

    @Override
    public void onEditName() {
        String name = getViewModel().getNameValue().getValue();
        // Null becomes an empty string, so the editor gets a non-null starting value.
        EditNameActivity.startCreate(this, TextUtils.isEmpty(name) ? "" : name);
    }

    @Override
    public void onEditDesc() {
        String desc = getViewModel().getDescValue().getValue();
        EditDescActivity.startCreate(this, TextUtils.isEmpty(desc) ? "" : desc);
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_create);
        initActionBar(this);

        // Must come before init, since init calls getViewModel while binding.
        viewModel = RobotCreateViewModel.obtain(this);

        init();
        initGroupViews();
        observeViewModel();
        // Applied last because setOnClickListener in init makes views clickable; the template's
        // setClickable(false) has to run after it to take effect.
        applyTemplate(RobotTemplateDao.getTemplate(true));
    }

    private void initGroupViews() {
        // Kept in a field because both the submit click and the done screen need it later.
        groupId = getIntent().getStringExtra("GROUP_ID");
        findViewById(R.id.act_group_robot_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.submitRobot(groupId);
            }
        });
        ((CommonListItem) findViewById(R.id.act_group_robot_create_cli_group_name)).getSingleHolder().setContentText(
                getIntent().getStringExtra("GROUP_NAME")
        );
    }

    private void observeViewModel() {
        viewModel.getAvatarFile().observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ImageLoader.loadImage(RobotCreateActivity.this, file.getPath(), avatarView, R.drawable.common_img_people, true);
            }
        });
        viewModel.getNameValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                nameItem.getSingleHolder().setContentText(value);
            }
        });
        viewModel.getCreateResult().observe(this, new Observer<RobotCreateCtoModel>() {
            @Override
            public void onChanged(RobotCreateCtoModel robot) {
                ToastUtils.show(RobotCreateActivity.this, R.string.group_robot_create_success);
                RobotDoneActivity.start(RobotCreateActivity.this,
                        nameItem.getSingleHolder().getContentText(), robot.getFullWebhook(), groupId);
                // Finishing removes the create form, so going back from the done screen does not
                // return to it.
                finish();
            }
        });
    }
}
