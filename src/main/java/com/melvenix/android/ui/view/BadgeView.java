package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge (text or dot) over a corner of a target view. Made with a target, it puts the target
 * and itself in a frame in the target's place. It shows when given text and hides with
 * {@link #hide}. Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

    private boolean ready;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeView(Context context, View target) {
        super(context);
        init();
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            // The frame takes no id: callers find the target by its id and keep the badge as its tag.
            FrameLayout frame = new FrameLayout(context);
            parent.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        setBadgePosition(2);
    }

    private void init() {
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int pad = dp(3);
        setPadding(pad * 2, 0, pad * 2, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dp(8));
        setBackground(bg);
        setVisibility(GONE);
        ready = true;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (ready) {
            setVisibility(text != null && text.length() > 0 ? VISIBLE : GONE);
        }
    }

    public void setBadgePosition(int position) {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case 1:
                lp.gravity = Gravity.TOP | Gravity.START;
                break;
            case 3:
                lp.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case 4:
                lp.gravity = Gravity.BOTTOM | Gravity.END;
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.TOP | Gravity.END;
        }
        setLayoutParams(lp);
    }

    /**
     * The size of the target the badge sits on; the badge is kept within it.
     */
    public void setTargetSize(int width, int height) {
        setMaxWidth(width);
        setMaxHeight(height);
    }

    /**
     * A plain dot of sizeDp at the position, marginDp from the corner.
     */
    public void showDot(int position, int sizeDp, int marginDp) {
        setText("");
        setBadgePosition(position);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            lp.width = dp(sizeDp);
            lp.height = dp(sizeDp);
            ((FrameLayout.LayoutParams) lp).setMargins(dp(marginDp), dp(marginDp), dp(marginDp), dp(marginDp));
            setLayoutParams(lp);
        }
        setPadding(0, 0, 0, 0);
        setVisibility(VISIBLE);
    }

    /**
     * Shows the badge as a dot at the position, of sizeDp, marginDp from the corner.
     */
    public void show(int position, int sizeDp, int marginDp) {
        showDot(position, sizeDp, marginDp);
    }

    /**
     * The background drawable of a badge style.
     */
    public void setBadgeBackground(int style, int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void applyBackgroundStyle(int style, int drawableRes) {
        setBadgeBackground(style, drawableRes);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
