/*
 * Screen for editing a robot description in create or update mode, chosen by the IS_CREATE extra.
 * onCreate binds the views, picks a view model for the mode, and observes its loading and result.
 * The right title button submits the trimmed text. A value on result ends the screen with
 * RESULT_OK and the text under DESC, answering the request code 1002 call.
 */
package com.galvonex.robot.edit;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingHelper;
import com.renhe.yzj.R;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class EditDescActivity extends SwipeBackActivity {
    private EditText editText;
    private TextView countView;
    private AbsRobotEditViewModel viewModel;

    private void setupContent(){
        String content;
        // Create mode prefills from the DESC extra and uses the plain model, which returns the
        // text without any request.
        if(getIntent().getBooleanExtra("IS_CREATE", false)){
            content = getIntent().getStringExtra("DESC");
            viewModel = EditDescViewModel.obtain(this);
        }else{
            // Update mode needs the CTO_MODEL extra. Its current description is both the prefill
            // and the baseline the update model compares against.
            RobotCtoModel ctoModel = (RobotCtoModel) getIntent().getSerializableExtra("CTO_MODEL");
            viewModel = UpdateDescViewModel.obtain(this, ctoModel);
            content = ctoModel.getRobotDesc();
        }

        viewModel.getLoading().observe(this, new Observer(){

            @Override
            public void onChanged(@Nullable Object o) {
                showLoading((String)o);
            }

            // Update models post an empty string to show the dialog and null to hide it.
            public void showLoading(@Nullable String loading){
                if(loading == null){
                    LoadingHelper.getInstance().dismissLoading();
                }else{
                    LoadingHelper.getInstance().showLoading(EditDescActivity.this, loading, false, false);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 12 characters leaves the label at 38.
                int count = s.length();
                // remaining characters out of 50
                countView.setText(String.valueOf(50 - count));
            }
        });

        // This runs after the watcher is registered, so setText also refreshes the counter. With
        // no prefill, the counter keeps its layout text.
        if(!TextUtils.isEmpty(content)){
            editText.setText(content);
            editText.setSelection(content.length());
            editText.requestFocus();
        }

    }

    public static void startCreate(Activity context, String content){
        Intent intent = new Intent(context, EditDescActivity.class);
        intent.putExtra("IS_CREATE", true);
        intent.putExtra("DESC", content);
        context.startActivityForResult(intent, 1002);
    }

    /**
     * Stores groupId on the caller's model before it is serialized. The update model uses it for
     * the local conversation update after success.
     */
    public static void startUpdate(Activity context, RobotCtoModel ctoModel, String groupId){
        ctoModel.setGroupId(groupId);
        Intent intent = new Intent(context, EditDescActivity.class);
        intent.putExtra("IS_CREATE", false);
        intent.putExtra("CTO_MODEL", ctoModel);
        context.startActivityForResult(intent, 1002);
    }

    private void observeResult(){
        viewModel.getResult().observe(this, new Observer(){
            @Override
            public void onChanged(Object o) {
                finishWithResult((String) o);
            }

            // When the update model sees unchanged text it posts null, so the result is still
            // RESULT_OK but DESC holds null.
            public void finishWithResult(String desc){
                Intent intent = new Intent();
                intent.putExtra("DESC", desc);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView(){
        editText = (EditText) findViewById(R.id.act_group_robot_edit_desc_et);
        countView = (TextView) findViewById(R.id.act_group_robot_edit_desc_count);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.group_robot_detail_desc);
        titleBar.setRightBtnText(R.string.group_robot_done);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, which shows the tip instead
                // of submitting.
                String name = editText.getText().toString().trim();
                viewModel.submit(name);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_edit_desc);
        initActionBar(this);

        // setupContent uses the views from initView, and observeResult needs the view model that
        // setupContent assigns.
        initView();
        setupContent();
        observeResult();
    }

}
