package com.melvenix.android.ui.view;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable, colored and not underlined piece of text that reports its content.
 */
public class ClickSpan extends ClickableSpan {

    public interface OnSpanClickListener {
        void onClick(String content);
    }

    private final String content;
    private final int color;
    private final OnSpanClickListener listener;

    public ClickSpan(String content, int color, OnSpanClickListener listener) {
        this.content = content;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick(content);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
