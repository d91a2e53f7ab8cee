package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melvenix.android.ui.view.ClickableTextSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Screen helpers: activity state checks, the soft keyboard, clipboard, and clickable text.
 */
public class ActionLogger {

    /**
     * Text type of {@link #setSpannedText} for plain chat text.
     */
    public static final int DEFAULT_TYPE = 0;

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean isActivityFinishing(Context context) {
        Activity activity = toActivity(context);
        return activity != null && isActivityDestroyed(activity);
    }

    public static boolean isFinishing(Context context) {
        return isActivityFinishing(context);
    }

    public static boolean isActivityValid(Activity activity) {
        return !isActivityDestroyed(activity);
    }

    public static boolean isContextAlive(Context context) {
        return context != null && !isActivityFinishing(context);
    }

    public static boolean isContextInvalid(Context context) {
        return !isContextAlive(context);
    }

    public static boolean isNotReady(Activity activity) {
        return isActivityDestroyed(activity);
    }

    /**
     * Web pages opened as the app's task root stay open when their history is exhausted.
     */
    public static boolean shouldKeepOpen(Activity activity) {
        return activity.isTaskRoot();
    }

    public static boolean isMiPhone(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static Activity toActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Closes the keyboard before a dialog or screen goes away.
     */
    public static void log(Activity activity) {
        hideSoftInput(activity);
    }

    public static void logClose(Activity activity) {
        hideSoftInput(activity);
    }

    public static void onLeaveTextInput(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Sends a key press (for example 67, delete) to the focused view of the activity in front.
     */
    public static void sendKeyEvent(int keyCode) {
        Activity activity = CollectionUtils2.getTopActivity();
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        long now = SystemClock.uptimeMillis();
        focus.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        focus.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    public static void copyToClipboard(Context context, String text) {
        CollectionUtils2.setClipboardText(context, text);
    }

    public static void clearDrawable(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    public static void clearDrawables(TextView textView) {
        clearDrawable(textView);
    }

    public static void setRightDrawable(TextView textView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    public static void setRightDrawable(TextView textView, Integer drawableRes) {
        if (drawableRes == null) {
            clearDrawable(textView);
        } else {
            setRightDrawable(textView, drawableRes.intValue());
        }
    }

    /**
     * Shows text with the part clickText clickable, in the colour colorRes.
     */
    public static void setClickableText(Context context, TextView textView, SpannableString text, String clickText,
                                        ClickableTextSpan.SpanClickListener listener, int colorRes) {
        int start = text.toString().indexOf(clickText);
        if (start >= 0) {
            text.setSpan(new ClickableTextSpan(clickText, ContextCompat.getColor(context, colorRes), listener, false),
                    start, start + clickText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows chat text; with autoLink, phone numbers, e-mail addresses and web links in it become
     * clickable and go to their listeners.
     */
    public static void setSpannedText(Activity activity, TextView textView, SpannableString text,
                                      ClickableTextSpan.SpanClickListener nameListener, int type,
                                      ClickableTextSpan.SpanClickListener actionListener, int colorRes, boolean autoLink,
                                      ClickableTextSpan.SpanClickListener phoneListener,
                                      ClickableTextSpan.SpanClickListener emailListener,
                                      ClickableTextSpan.SpanClickListener urlListener) {
        if (autoLink) {
            int color = ContextCompat.getColor(activity, colorRes);
            linkify(text, Patterns.EMAIL_ADDRESS, color, emailListener);
            linkify(text, Patterns.WEB_URL, color, urlListener);
            linkify(text, Pattern.compile("\\+?\\d[\\d-]{6,}\\d"), color, phoneListener);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void linkify(SpannableString text, Pattern pattern, int color, ClickableTextSpan.SpanClickListener listener) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            if (text.getSpans(m.start(), m.end(), ClickableTextSpan.class).length == 0) {
                text.setSpan(new ClickableTextSpan(m.group(), color, listener, false), m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
