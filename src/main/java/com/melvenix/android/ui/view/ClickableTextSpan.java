package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A coloured clickable span that hands its data (a person id, phone number, link...) to a listener.
 */
public class ClickableTextSpan extends ClickableSpan {

    public interface SpanClickListener {
        void onClick(String data);
    }

    private final String data;
    private final int color;
    private final SpanClickListener listener;
    private final boolean underline;
    private final int textSize;
    private final boolean bold;

    public ClickableTextSpan(String data, int color, SpanClickListener listener, boolean underline) {
        this(data, color, listener, underline, 0, false);
    }

    /**
     * textSize in pixels, 0 to keep the text's size.
     */
    public ClickableTextSpan(String data, int color, SpanClickListener listener, boolean underline, int textSize, boolean bold) {
        this.data = data;
        this.color = color;
        this.listener = listener;
        this.underline = underline;
        this.textSize = textSize;
        this.bold = bold;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(data);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
        if (textSize > 0) {
            ds.setTextSize(textSize);
        }
        ds.setFakeBoldText(bold);
    }
}
