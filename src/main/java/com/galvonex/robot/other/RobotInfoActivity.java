/*
 * Displays a group robot's avatar, name, creator and description, and lets editors open the
 * settings page. The robot passed in the intent is bound at once, then RobotInfoViewModel reloads
 * it from the server and publishes it through LiveData, whose observer rebinds the views. Results
 * from the settings page are forwarded to the view model, which either publishes a new model or
 * signals this screen to finish. initView must run before loadData because bindInfo writes to the
 * view fields, and the settings click uses the viewModel that loadData assigns.
 */
package com.galvonex.robot.other;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.robot.setting.RobotSettingActivity;

public class RobotInfoActivity extends SwipeBackActivity {
    private ImageView avatarView;
    private TextView nameView, creatorView, descView;

    private RobotInfoViewModel viewModel;

    /**
     * The model travels as a Serializable extra under "CTO_MODEL" and is read back with
     * getSerializableExtra in loadData.
     */
    public static void start(Context context, RobotCtoModel robotModel, String groupId, boolean canEdit) {
        Intent intent = new Intent(context, RobotInfoActivity.class);
        intent.putExtra("CTO_MODEL", robotModel);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("CAN_EDIT", canEdit);
        context.startActivity(intent);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_info_title);
        // The settings button appears only when the launcher passed canEdit true; a missing extra
        // counts as false.
        if (getIntent().getBooleanExtra("CAN_EDIT", false)) {
            titleBar.setRightBtnText(R.string.group_robot_setting);
            titleBar.setTopRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 12345 must equal the one checked in
                    // RobotInfoViewModel.onActivityResult, otherwise the settings result is
                    // ignored.
                    RobotSettingActivity.startForResult(RobotInfoActivity.this,
                            viewModel.getRobotModel(), viewModel.getGroupId(), 12345);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_info);
        initActionBar(this);
        initView();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarding lets the view model handle removal or update; the observers registered in
        // loadData then finish this screen or rebind it.
        viewModel.onActivityResult(requestCode, resultCode, intent);
    }

    private void loadData() {
        viewModel = RobotInfoViewModel.obtain(this);
        String groupId = getIntent().getStringExtra("GROUP_ID");
        RobotCtoModel robotModel = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
        viewModel.setParams(robotModel, groupId);
        viewModel.getRobotLiveData().observe(this, new Observer<RobotCtoModel>() {
            @Override
            public void onChanged(RobotCtoModel robotCtoModel) {
                bindInfo(robotCtoModel);
            }
        });
        // Any value posted to the finish signal closes the screen; the Boolean itself is not
        // checked.
        viewModel.getFinishSignal().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                finish();
            }
        });
        // The intent's copy is bound immediately so the screen is filled while refresh runs; the
        // server result later arrives through the robotLiveData observer.
        bindInfo(robotModel);
        viewModel.refresh();
    }

    private void bindInfo(final RobotCtoModel robotModel) {
        nameView.setText(robotModel.getRobotName());
        // The creator name comes from the local person store; an unknown creator id yields an
        // empty name inside the format.
        creatorView.setText(
                CollectionUtils2.getFormattedString(R.string.group_robot_info_format_creator, viewModel.getCreatorName(robotModel.createUserId)));
        descView.setText(robotModel.getRobotDesc());

        // The stored image value is converted to a loadable URL before ImageLoader fetches it into
        // the avatar view.
        final String url = RobotCtoModel.formatRealImgUrl(robotModel.getRobotImg());
        ImageLoader.loadImage(this, url, avatarView);
    }

    private void initView() {
        avatarView = (ImageView) findViewById(R.id.act_group_robot_info_avatar);
        nameView = (TextView) findViewById(R.id.act_group_robot_info_name);
        creatorView = (TextView) findViewById(R.id.act_group_robot_info_creator);
        descView = (TextView) findViewById(R.id.act_group_robot_info_desc);
    }
}
