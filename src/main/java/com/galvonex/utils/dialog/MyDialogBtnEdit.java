package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renhe.yzj.R;

/**
 * A dialog asking for one line of text: title, message, an input with hint and default text, a
 * cancel button and a confirm button. keepOpened leaves the dialog open after confirming.
 */
public class MyDialogBtnEdit extends MyDialogBase {

    private TextView messageView;
    private EditText editText;
    private TextView cancelButton;
    private TextView confirmButton;
    private String title;
    private String message;
    private String inputHint;
    private String defaultText;
    private DialogButtonListener cancelListener;
    private String confirmText;
    private DialogButtonListener confirmListener;
    private boolean keepOpened;

    public MyDialogBtnEdit(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_btn_edit;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.mydialog_title);
        messageView = (TextView) findViewById(R.id.mydialog_content);
        editText = (EditText) findViewById(R.id.mydialog_edit);
        cancelButton = (TextView) findViewById(R.id.mydialog_btn_left);
        confirmButton = (TextView) findViewById(R.id.mydialog_btn_right);
        bind();
    }

    private void bind() {
        if (editText == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        editText.setHint(inputHint);
        editText.setText(defaultText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onBtnClick(v);
                }
            }
        });
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keepOpened) {
                    dismiss();
                }
                // The confirm listener reads the typed text from the clicked view's tag.
                v.setTag(getInputText());
                if (confirmListener != null) {
                    confirmListener.onBtnClick(v);
                }
            }
        });
    }

    public void setEditContent(String title, String message, String inputHint, String defaultText,
                               DialogButtonListener cancelListener, String confirmText,
                               DialogButtonListener confirmListener, boolean keepOpened) {
        this.title = title;
        this.message = message;
        this.inputHint = inputHint;
        this.defaultText = defaultText;
        this.cancelListener = cancelListener;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.keepOpened = keepOpened;
        bind();
    }

    /** The text typed so far. */
    public String getInputText() {
        return editText == null ? defaultText : editText.getText().toString();
    }
}
