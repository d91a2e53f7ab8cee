package com.galvonex.utils.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renhe.yzj.R;

/**
 * The app's standard dialog: a title, a message and one to three buttons. A button without text
 * is hidden; every button closes the dialog and then calls its listener. A level above 0 shows a
 * warning icon.
 */
public class MyDialogBtnNormal extends MyDialogBase {

    private TextView messageView;
    private ImageView levelIcon;
    private final TextView[] buttons = new TextView[3];
    private final String[] buttonTexts = new String[3];
    private final DialogButtonListener[] listeners = new DialogButtonListener[3];
    private String title;
    private String message;
    private int dialogLevel;
    private int levelIconIndex;
    private int iconRes;

    public MyDialogBtnNormal(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_btn_normal;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.mydialog_title);
        messageView = (TextView) findViewById(R.id.mydialog_content);
        levelIcon = (ImageView) findViewById(R.id.mydialog_level_icon);
        buttons[0] = (TextView) findViewById(R.id.mydialog_btn_left);
        buttons[1] = (TextView) findViewById(R.id.mydialog_btn_middle);
        buttons[2] = (TextView) findViewById(R.id.mydialog_btn_right);
        bind();
    }

    private void bind() {
        if (messageView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        levelIcon.setVisibility(dialogLevel > 0 ? View.VISIBLE : View.GONE);
        levelIcon.setImageResource(iconRes != 0 ? iconRes
                : levelIconIndex > 0 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        for (int i = 0; i < buttons.length; i++) {
            final DialogButtonListener listener = listeners[i];
            buttons[i].setText(buttonTexts[i]);
            buttons[i].setVisibility(TextUtils.isEmpty(buttonTexts[i]) ? View.GONE : View.VISIBLE);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onBtnClick(v);
                    }
                }
            });
        }
    }

    private void setContent(String title, String message, String text1, DialogButtonListener listener1,
                            String text2, DialogButtonListener listener2, String text3, DialogButtonListener listener3) {
        this.title = title;
        this.message = message;
        buttonTexts[0] = text1;
        listeners[0] = listener1;
        buttonTexts[1] = text2;
        listeners[1] = listener2;
        buttonTexts[2] = text3;
        listeners[2] = listener3;
        bind();
    }

    public void setSingleButtonContent(String title, String message, String btnText, DialogButtonListener listener) {
        setContent(title, message, null, null, null, null, btnText, listener);
    }

    public void setTwoButtonContent(String title, String message, String leftText, DialogButtonListener leftListener,
                                    String rightText, DialogButtonListener rightListener) {
        setContent(title, message, leftText, leftListener, null, null, rightText, rightListener);
    }

    public void setThreeButtonContent(String title, String message, String text1, DialogButtonListener listener1,
                                      String text2, DialogButtonListener listener2, String text3,
                                      DialogButtonListener listener3) {
        setContent(title, message, text1, listener1, text2, listener2, text3, listener3);
    }

    /**
     * Two buttons, the right one leading to a settings screen through its listener.
     */
    public void setSettingContent(String title, String message, String leftText, DialogButtonListener leftListener,
                                  String rightText, DialogButtonListener rightListener) {
        setTwoButtonContent(title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * A dialog of a type (its level icon) whose first button has the text leftText.
     */
    public void setContentWithType(String leftText, int type, String title, String message,
                                   DialogButtonListener leftListener, String rightText,
                                   DialogButtonListener rightListener) {
        dialogLevel = type;
        levelIconIndex = type;
        setTwoButtonContent(title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Like setThreeButtonContent, by the DialogBuilder's name.
     */
    public void setupDialog(String title, String message, String text1, DialogButtonListener listener1,
                            String text2, DialogButtonListener listener2, String text3, DialogButtonListener listener3) {
        setThreeButtonContent(title, message, text1, listener1, text2, listener2, text3, listener3);
    }

    /**
     * A drawable shown as the dialog's icon.
     */
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
        dialogLevel = Math.max(dialogLevel, 1);
        bind();
    }

    public void setDialogLevel(int level) {
        dialogLevel = level;
        bind();
    }

    public void setLevelIconIndex(int index) {
        levelIconIndex = index;
        bind();
    }

    /**
     * Replaces the message of the dialog, also while it shows.
     */
    public void updateMessage(String message) {
        this.message = message;
        bind();
    }

    public TextView getMessageView() {
        return messageView;
    }
}
