/*
 * Base screen for editing a group robot's avatar, name and description. init looks up the shared
 * views and wires them to the view model the subclass supplies, and that model's LiveData values
 * decide what is shown. Taps on name and description go to subclass hooks, a tap on the avatar
 * area opens the view model's photo picker, and onActivityResult hands results back to the view
 * model. Subclasses must set their content view and make getViewModel return a non-null model
 * before calling init, because bindListeners uses both. applyTemplate then turns off editing for
 * fields the template marks as fixed.
 */
package com.galvonex.robot.abs;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingHelper;
import com.renhe.yzj.R;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.ui.common.CommonListItem;

import java.io.File;

public abstract class AbsRobotActivity extends SwipeBackActivity {

    /**
     * Clickable container around the avatar; a tap on it opens the picker, and applyTemplate can
     * make it unclickable.
     */
    private View avatarLayout;
    protected ImageView avatarView;
    private Space avatarSpace;
    private CommonListItem avatarItem;
    protected CommonListItem nameItem;
    protected CommonListItem descItem;
    /**
     * Shows the description text under the item; it is hidden whenever the description is empty.
     */
    protected TextView descView;

    protected void init() {
        avatarLayout = findViewById(R.id.ly_group_robot_basis_avatar);
        avatarView = (ImageView) findViewById(R.id.ly_group_robot_basis_iv_avatar);
        avatarSpace = (Space) findViewById(R.id.ly_group_robot_basis_space);
        avatarItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_avatar);
        nameItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_name);
        descItem = (CommonListItem) findViewById(R.id.ly_group_robot_basis_cli_desc);
        descView = (TextView) findViewById(R.id.ly_group_robot_basis_tv_desc);

        // Listeners and observers are attached only after every view is found, because they use
        // these fields.
        bindListeners();
    }

    /**
     * "编辑名称"的点击事件
     */
    public abstract void onEditName();

    /**
     * "编辑简介"的点击事件
     */
    public abstract void onEditDesc();

    /**
     * Should return the same, already created model on every call; bindListeners and
     * onActivityResult both call it.
     */
    public abstract AbsRobotViewModel getViewModel();

    private void bindListeners() {
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this activity lets the picker start its own screen; its result comes
                // back through onActivityResult below.
                getViewModel().initPicker(AbsRobotActivity.this);
            }
        });
        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditName();
            }
        });
        descItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditDesc();
            }
        });

        // Observers are tied to this activity's lifecycle, so they stop when it is destroyed and
        // get the latest value when it becomes active.
        getViewModel().getAvatarFile().observe(this, new Observer<File>() {
            @Override
            public void onChanged(File file) {
                ImageLoader.loadImage(AbsRobotActivity.this, file.getPath(), avatarView, R.drawable.common_img_people, true);
            }
        });
        getViewModel().getNameValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                nameItem.getSingleHolder().setContentText(value);
            }
        });
        getViewModel().getDescValue().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                // An empty or null description hides the text view and puts the "none" string in
                // the item's content, while a non-empty one shows the text and clears the item's
                // content with null. For example, "" gives GONE plus the none string, and "Daily
                // report" gives VISIBLE with empty item content.
                descView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
                descView.setText(value);
                descItem.getSingleHolder().getContentTextView().setText(
                        TextUtils.isEmpty(value) ? getString(R.string.group_robot_create_name_none) : null);
            }
        });
        getViewModel().getUploadingState().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String name) {
                // The uploading state also serves as the loading dialog's message: a non-empty
                // string shows the dialog with that text, and null or "" dismisses it.
                if (TextUtils.isEmpty(name)) {
                    LoadingHelper.getInstance().dismissLoading();
                } else {
                    LoadingHelper.getInstance().showLoading(AbsRobotActivity.this, name, false, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view model decides whether the result belongs to the picker or to the name or
        // description editors; the boolean it returns is not used here.
        getViewModel().handleActivityResult(requestCode, data);
    }

    /**
     * Each flag sets both clickability and arrow visibility, so a fixed field shows no arrow and
     * ignores taps. The avatar also hides its spacer: isRobotHeadModifiable false makes
     * avatarLayout unclickable and hides both its arrow and its space.
     */
    protected void applyTemplate(RobotTemplate template) {
        avatarLayout.setClickable(template.isRobotHeadModifiable());
        avatarItem.getSingleHolder().setArrowVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);
        avatarSpace.setVisibility(template.isRobotHeadModifiable() ? View.VISIBLE : View.GONE);

        nameItem.setClickable(template.isRobotNameModifiable());
        nameItem.getSingleHolder().setArrowVisibility(template.isRobotNameModifiable() ? View.VISIBLE : View.GONE);

        descItem.setClickable(template.isRobotDescModifiable());
        descItem.getSingleHolder().setArrowVisibility(template.isRobotDescModifiable() ? View.VISIBLE : View.GONE);
    }
}
