/*
 * Shows an app update prompt with version text, release notes, confirm and cancel buttons and an
 * ignore-update check box. Texts and the forced flag are stored first and copied into the views in
 * onCreate, which runs on the first show. Button clicks go through onClick to the
 * UpdateClickListener. Progress from the update process arrives through onUpdateStatus, which
 * rewrites the confirm button and may close the dialog.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvenix.android.update.UpdateStatusListener;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.renhe.yzj.R;
import com.galvonex.AppConfig;

public class UpdateDialog extends Dialog implements View.OnClickListener,
        UpdateStatusListener {
    /**
     * 版本号标签
     */
    private TextView versionView;
    /**
     * 版本大小标签
     */
    private TextView versionSizeView;
    /**
     * 更新内容标签
     */
    private TextView updateInfoView;
    /**
     * 取消按钮
     */
    private Button cancelBtn;
    /**
     * 确定按钮
     */
    private Button confirmBtn;
    /**
     * 按钮点击监听器
     */
    private UpdateClickListener clickListener;
    /**
     * 版本号
     */
    private String versionText = "";
    /**
     * 更新内容
     */
    private String updateInfoText = "";
    /**
     * 是否强制更新
     */
    private boolean forceUpdate;


    /**
     * Used for string formatting and for the window service in limitUpdateInfoHeight.
     */
    private Context context;
    /**
     * 单选框
     */
    private CheckBox ignoreCheckBox;

    /**
     * Defaults to true; only the four-argument constructor can turn the check box row off.
     */
    private boolean showIgnoreCheck = true;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    public UpdateDialog(Context context, int theme,
                        UpdateClickListener clickListener, boolean showIgnoreCheck) {
        super(context, theme);
        this.clickListener = clickListener;
        this.showIgnoreCheck = showIgnoreCheck;
        this.context = context;
    }


    @Override
    public void onUpdateStatus(final String text, final int status) {
        // post moves the work onto the button's UI thread, so callers may be on a background
        // thread; confirmBtn must exist, so onCreate must have run.
        confirmBtn.post(new Runnable() {
            @Override
            public void run() {
                if (UpdateDialog.this.isShowing()) {
                    if (!TextUtils.isEmpty(text)) {
                        String bottonText = UpdateDialog.this.confirmBtn.getText().toString();
                        String positive = CollectionUtils2.getString(R.string.updateapp_dialog_Positive);
                        // Leaves a label containing "%" alone when the incoming text is the
                        // positive-button string, so that string never replaces a percentage
                        // already shown.
                        if(!TextUtils.isEmpty(bottonText) && bottonText.contains("%") && TextUtils.equals(positive, text)){
                            return;
                        }else {
                            UpdateDialog.this.confirmBtn.setText(text);
                        }
                    }
                    // Status 2 or 6 closes the dialog through cancel.
                    if (status == 2 || status == 6) {
                        cancel();
                    }
                }

            }
        });
    }

    /**
     * 限制更新内容高度不超过总屏幕高度的40%
     */
    public void limitUpdateInfoHeight() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        double scale = 0.40;
        // Caps the notes at 40% of the display height, e.g. 768 px on a 1920 px display; call it
        // after onCreate, which sets updateInfoView.
        int height = (int) (display.getHeight() * scale);
        updateInfoView.setMaxHeight(height);
    }

    public void showForced(boolean forceUpdate) {
        // Stored before show because onCreate reads it on the first show to hide the cancel and
        // ignore controls in mixed builds.
        this.forceUpdate = forceUpdate;
        setCanceledOnTouchOutside(false);// 不能点击空白处
        // A forced update can't be dismissed with back, and outside touches never dismiss either
        // way.
        setCancelable(!forceUpdate);
        show();
    }

    public void setVersionText(String versionTextStr) {
        // Must be set before the first show, since onCreate copies versionText into its view once;
        // setUpdateInfoText follows the same rule.
        this.versionText = String.format(context.getString(R.string.ext_7),
                versionTextStr);
    }

    public void setUpdateInfoText(String updateInfoText) {
        this.updateInfoText = updateInfoText;
    }

    public void setConfirmText(String text) {
        // Needs onCreate to have run, since confirmBtn is null until then.
        confirmBtn.setText(text);
    }

    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.check_btn) {
            // Each toggle saves the check box state under "ignoreUpdate" in OpenTokenManager.
            if (ignoreCheckBox.isChecked()) {
                OpenTokenManager.getInstance().putBoolean("ignoreUpdate", true);
            } else {
                OpenTokenManager.getInstance().putBoolean("ignoreUpdate", false);
            }
        } else {
            // Confirm and cancel close an optional update dialog; a forced one stays open.
            if (!forceUpdate) {//非强制更新
                cancel();
            }
        }


        // Reports every click with the current check state; clickListener is only set by the
        // four-argument constructor.
        clickListener.onClick(view, ignoreCheckBox.isChecked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_app);
        // 确定按钮
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // 取消按钮
        cancelBtn = (Button) findViewById(R.id.cancle_btn);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // 版本标签
        versionView = (TextView) findViewById(R.id.latest_version);
        versionView.setText(versionText);
        // 版本大小标签
        versionSizeView = (TextView) findViewById(R.id.latest_version_size);
        // 更新内容标签
        updateInfoView = (TextView) findViewById(R.id.update_info);
        updateInfoView.setText(updateInfoText);
        // 滚动支持
        updateInfoView.setMovementMethod(new ScrollingMovementMethod());

        // 单选框
        ignoreCheckBox = (CheckBox) findViewById(R.id.check_btn);
        ignoreCheckBox.setOnClickListener(this);
        if (!showIgnoreCheck) {
            findViewById(R.id.checkLayout).setVisibility(View.GONE);
        }
        // In a mixed build a forced update leaves only the confirm button: the check box is
        // cleared and hidden, and so is the cancel button.
        if(AppConfig.isMixed() && forceUpdate){
            ignoreCheckBox.setChecked(false);
            findViewById(R.id.checkLayout).setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 按钮点击监听接口
     */
    public interface UpdateClickListener {
        void onClick(View view, boolean isChecked);
    }

}
