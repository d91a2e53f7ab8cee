/*
 * Screen for editing a robot name, mirroring the description screen: IS_CREATE picks between the
 * plain name model and one that sends updates. Loading and result are observed on the chosen
 * model, and the right title button submits the trimmed text. A result finishes with RESULT_OK and
 * the text under NAME for request code 1001.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingHelper;
import com.renhe.yzj.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditNameActivity extends SwipeBackActivity {

    private EditText editText;
    private AbsRobotEditViewModel viewModel;

    private void setupContent(){
        // The close button only empties the field; it neither submits nor leaves the screen.
        findViewById(R.id.act_group_robot_edit_name_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        String content;
        // Create mode prefills from the NAME extra. Update mode reads the name from the required
        // CTO_MODEL extra, which also becomes the baseline for detecting a change.
        if(getIntent().getBooleanExtra("IS_CREATE", false)){
            content = getIntent().getStringExtra("NAME");
            viewModel = EditNameViewModel.obtain(this);
        }else{
            RobotCtoModel ctoModel = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateNameViewModel.obtain(this, ctoModel);
            content = ctoModel.getRobotName();
        }

        viewModel.getLoading().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                showLoading((String) o);
            }

            // Null hides the dialog; any other string shows it, including the empty one the update
            // model posts.
            public void showLoading(@Nullable String loading){
                if(loading == null){
                    LoadingHelper.getInstance().dismissLoading();
                }else {
                    LoadingHelper.getInstance().showLoading(EditNameActivity.this, loading, false, false);
                }
            }
        });

        // An empty or missing prefill leaves the field untouched; otherwise the cursor moves to
        // the end.
        if(!TextUtils.isEmpty(content)){
            editText.setText(content);
            editText.setSelection(content.length());
            editText.requestFocus();
        }
    }

    public static void startCreate(Activity context, String content){
        Intent intent = new Intent(context, EditNameActivity.class);
        intent.putExtra("IS_CREATE", true);
        intent.putExtra("NAME", content);
        context.startActivityForResult(intent, 1001);
    }

    /**
     * Writes groupId into the caller's model before serializing it, for the local update after a
     * successful request.
     */
    public static void startUpdate(Activity context, RobotCtoModel ctoModel, String groupId) {
        ctoModel.setGroupId(groupId);
        Intent intent = new Intent(context, EditNameActivity.class);
        intent.putExtra("IS_CREATE", false);
        intent.putExtra("CTO_MODEL", ctoModel);
        context.startActivityForResult(intent, 1001);
    }

    private void observeResult() {
        viewModel.getResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                finishWithResult((String) o);
            }

            // An unchanged name in update mode arrives as null, so NAME is null in that result.
            public void finishWithResult(String name){
                Intent intent = new Intent();
                intent.putExtra("NAME", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView(){
        editText = (EditText) findViewById(R.id.act_group_robot_edit_name_et);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_detail_name);
        titleBar.setRightBtnText(R.string.group_robot_done);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name of only spaces is rejected as empty.
                String name = editText.getText().toString().trim();
                viewModel.submit(name);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_name);
        initActionBar(this);

        // setupContent must follow initView because it uses editText, and precede observeResult,
        // which reads the view model it assigns.
        initView();
        setupContent();
        observeResult();
    }
}
