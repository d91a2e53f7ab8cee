package com.melvenix.android.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.melvenix.android.ui.view.ClickSpan;

/**
 * Small view helpers: compound drawables, clickable text and the finishing check.
 */
public class UiUtils {

    /** Puts the drawable right of the text; 0 removes it. */
    public static void setRightDrawable(TextView view, int drawableRes) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    /** Puts the drawable left of the text; 0 removes it. */
    public static void setLeftDrawable(TextView view, int drawableRes) {
        view.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Shows the text with every occurrence of clickText clickable in the given color.
     */
    public static void setClickableText(Activity activity, TextView view, SpannableString text, String clickText,
                                        ClickSpan.OnSpanClickListener listener, int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        String content = text.toString();
        int start = content.indexOf(clickText);
        while (start >= 0 && clickText.length() > 0) {
            text.setSpan(new ClickSpan(clickText, color, listener), start, start + clickText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = content.indexOf(clickText, start + clickText.length());
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
