package com.text.spans;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.View;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

/**
 * Builds a styled text for a TextView: colour, size, click and appearance spans, each over the
 * first occurrence of given substrings or over a range; apply() sets the result on the view.
 */
public class SpannableHelper {

    private final TextView textView;
    private final String text;
    private final SpannableString spannable;
    private boolean clickable;

    private SpannableHelper(TextView textView, String text) {
        this.textView = textView;
        this.text = text == null ? "" : text;
        this.spannable = new SpannableString(this.text);
    }

    public static SpannableHelper with(TextView textView, String text) {
        return new SpannableHelper(textView, text);
    }

    private void span(Object what, String target) {
        int start = target == null ? -1 : text.indexOf(target);
        if (start >= 0 && target.length() > 0) {
            spannable.setSpan(what, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public SpannableHelper foregroundColor(int colorRes, String... targets) {
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        for (String target : targets) {
            span(new ForegroundColorSpan(color), target);
        }
        return this;
    }

    public SpannableHelper foregroundColor(int colorRes, int start, int end) {
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableHelper textSize(int size, boolean dip, String[] targets) {
        for (String target : targets) {
            span(new AbsoluteSizeSpan(size, dip), target);
        }
        return this;
    }

    public SpannableHelper clickSpan(ClickableSpan clickableSpan, String[] targets) {
        final ClickableSpan delegate = clickableSpan;
        for (String target : targets) {
            span(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    delegate.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    delegate.updateDrawState(ds);
                }
            }, target);
        }
        clickable = true;
        return this;
    }

    public SpannableHelper textAppearance(int styleRes, int start, int end) {
        spannable.setSpan(new TextAppearanceSpan(textView.getContext(), styleRes), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void apply() {
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannable);
    }
}
