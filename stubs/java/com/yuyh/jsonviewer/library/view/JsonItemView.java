// Stands in for the JSON viewer library's JsonItemView (com.yuyh.jsonviewer, not served): only the members the app calls.
package com.yuyh.jsonviewer.library.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line of the JSON viewer: the key part (left), an expand/collapse sign, and the value part
 * (right); the lines of an expanded object or array are added below as children.
 */
public class JsonItemView extends LinearLayout {

    private final TextView leftText;
    private final TextView iconText;
    private final TextView rightText;

    public JsonItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout line = new LinearLayout(context);
        leftText = new TextView(context);
        iconText = new TextView(context);
        rightText = new TextView(context);
        line.addView(leftText);
        line.addView(iconText);
        line.addView(rightText);
        addView(line);
    }

    public void setTextSize(float size) {
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        iconText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightColor(int color) {
        rightText.setTextColor(color);
    }

    /** Sets the key part. */
    public void showLeft(CharSequence text) {
        leftText.setVisibility(VISIBLE);
        leftText.setText(text);
    }

    /** Sets the value part. */
    public void showRight(CharSequence text) {
        rightText.setText(text);
    }

    public CharSequence getRightText() {
        return rightText.getText();
    }

    /** Shows the sign: "+" while collapsed, "-" while expanded. */
    public void showIcon(boolean collapsed) {
        iconText.setVisibility(VISIBLE);
        iconText.setText(collapsed ? "+ " : "- ");
    }

    /** Hides the key part. */
    public void hideLeft() {
        leftText.setVisibility(GONE);
    }

    /** Hides the sign. */
    public void hideIcon() {
        iconText.setVisibility(GONE);
    }

    public void setIconClickListener(OnClickListener listener) {
        iconText.setOnClickListener(listener);
    }

    /** Adds a line below this one. */
    public void addLineBelow(View child) {
        addView(child);
    }
}
