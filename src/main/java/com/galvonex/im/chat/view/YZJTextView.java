package com.galvonex.im.chat.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The text of a chat message: clickable spans work, and a double tap reports to the
 * DoubleClickListener; while that listener is set, a long press goes to this view's own
 * long-click listener.
 */
public class YZJTextView extends TextView {

    private DoubleClickListener doubleClickListener;
    private final GestureDetector gestureDetector;

    public YZJTextView(Context context) {
        this(context, null);
    }

    public YZJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return doubleClickListener != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The gesture is kept here once onDown takes it, so the row never sees the long
                // press; this view's own long-click listener answers it instead.
                if (doubleClickListener != null && !isLongClickable()) {
                    performLongClick();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(YZJTextView.this);
                    return true;
                }
                return false;
            }
        });
    }

    public interface DoubleClickListener {
        void onDoubleClick(View view);
    }

    public void setDoubleClickCallBack(DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setYZJMovementMethod(YZJMovementMethod movementMethod) {
        setMovementMethod(movementMethod);
        // LinkMovementMethod makes the view focusable and clickable; the row keeps its own clicks
        // unless a double-click listener is set, which takes the touches on the text.
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    /**
     * Handles touches on clickable spans only, so a touch elsewhere falls through to the row.
     */
    public static class YZJMovementMethod extends LinkMovementMethod {

        private static YZJMovementMethod instance;

        public static YZJMovementMethod getInstance() {
            if (instance == null) {
                instance = new YZJMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length == 0) {
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                spans[0].onClick(widget);
            }
            return true;
        }
    }
}
