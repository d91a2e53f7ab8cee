/*
 * Shows a webhook address with a copy button in a vertical layout. Every constructor ends in
 * initView, which inflates the layout into this view and wires the button to pass the displayed
 * text to a copy helper, then show a confirmation toast.
 */
package com.galvonex.robot.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;

public class WebHookView extends LinearLayout {
    private TextView webHookText;

    public WebHookView(Context context) {
        super(context);
        initView(context, null);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public WebHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(21)
    public WebHookView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as root attaches the inflated children to this view, so the findViewById
        // lookups below must come after this call to find them.
        inflate(context, R.layout.ly_group_robot_wh, this);
        this.webHookText = (TextView) findViewById(R.id.act_group_robot_done_wh);
        this.findViewById(R.id.act_group_robot_done_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so it copies whatever setWebHook last set, or
                // the layout's initial text if setWebHook was never called.
                CollectionUtils2.copyText(WebHookView.this.getContext(), WebHookView.this.webHookText.getText().toString());
                ToastUtils.showToast(WebHookView.this.getContext(), R.string.group_robot_done_copy_success);
            }
        });
    }

    /**
     * Only changes the displayed text; webHookText is always bound by the constructors, so this is
     * callable right after construction.
     */
    public void setWebHook(String address) {
        webHookText.setText(address);
    }
}
