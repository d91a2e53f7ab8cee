package com.galvonex.robot.setting;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melvenix.android.dao.RobotTemplateDao;
import com.melvenix.android.image.ImageLoader;
import com.renhe.yzj.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.widget.WebHookView;

import java.io.File;

/**
 * A group manager's settings of a robot: avatar, name, description, its webhook and deleting it.
 * The caller gets back "REMOVE" once deleted, else the robot as it now is ("CTO_MODEL").
 */
public class RobotSettingActivity extends AbsRobotActivity {

    private RobotSettingViewModel viewModel;

    public static void start(Activity activity, RobotCtoModel robot, String groupId) {
        activity.startActivity(createIntent(activity, robot, groupId));
    }

    public static void startForResult(Activity activity, RobotCtoModel robot, String groupId, int requestCode) {
        activity.startActivityForResult(createIntent(activity, robot, groupId), requestCode);
    }

    private static Intent createIntent(Activity activity, RobotCtoModel robot, String groupId) {
        Intent intent = new Intent(activity, RobotSettingActivity.class);
        intent.putExtra("CTO_MODEL", robot);
        intent.putExtra("GROUP_ID", groupId);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_setting);
    }

    @Override
    public void onEditName() {
        EditNameActivity.startUpdate(this, viewModel.getRobot(), viewModel.getRobot().getGroupId());
    }

    @Override
    public void onEditDesc() {
        EditDescActivity.startUpdate(this, viewModel.getRobot(), viewModel.getRobot().getGroupId());
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_setting);
        initActionBar(this);

        viewModel = RobotSettingViewModel.obtain(this);
        if (viewModel.getRobot() == null) {
            viewModel.setRobot((RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL"),
                    getIntent().getStringExtra("GROUP_ID"));
        }
        RobotCtoModel robot = viewModel.getRobot();

        init();
        ImageLoader.loadImage(this, RobotCtoModel.formatRealImgUrl(robot.getRobotImg()), avatarView,
                R.drawable.common_img_people, true);
        ((WebHookView) findViewById(R.id.act_group_robot_setting_webhook)).setWebHook(robot.getFullWebhook());
        findViewById(R.id.act_group_robot_setting_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.deleteRobot();
            }
        });
        viewModel.getAvatarFile().observe(this, new Observer<File>() {
            @Override
            public void onChanged(@Nullable File file) {
                viewModel.updateAvatar(file);
            }
        });
        viewModel.getRemoved().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean removed) {
                Intent data = new Intent();
                data.putExtra("REMOVE", true);
                setResult(Activity.RESULT_OK, data);
                RobotSettingActivity.super.finish();
            }
        });
        applyTemplate(RobotTemplateDao.getTemplate(robot.type == 2));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("CTO_MODEL", viewModel.getRobot());
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }
}
