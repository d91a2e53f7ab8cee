package com.galvonex.im.chat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bubble of a chat row; the row's content view is added into it. In merge mode (a row of an
 * expanded merged forward) the bubble is drawn without its background.
 */
public class ChatMsgBubbleView extends FrameLayout {

    private boolean mergeMode;
    private Drawable bubble;

    public ChatMsgBubbleView(Context context) {
        super(context);
    }

    public ChatMsgBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsMergeMode(boolean mergeMode) {
        if (this.mergeMode == mergeMode) {
            return;
        }
        this.mergeMode = mergeMode;
        if (mergeMode) {
            bubble = getBackground();
            setBackground(null);
        } else {
            setBackground(bubble);
        }
    }
}
