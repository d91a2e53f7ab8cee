package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window's root view for the soft keyboard: when the visible part shrinks by more
 * than a quarter of the root the keyboard counts as shown (with that height), when it comes back
 * as hidden. Other size changes while it is hidden are reported as layout changes.
 */
public class KeyboardMonitor {

    private static final KeyboardMonitor INSTANCE = new KeyboardMonitor();

    public interface OnKeyboardChangeListener {
        void onLayoutChanged();

        void onKeyboardHidden();

        void onKeyboardShown(int keyboardHeight);
    }

    public static KeyboardMonitor getInstance() {
        return INSTANCE;
    }

    public void register(final View rootView, final OnKeyboardChangeListener listener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();
            private int lastVisibleHeight;
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(visible);
                int visibleHeight = visible.height();
                if (visibleHeight == lastVisibleHeight) {
                    return;
                }
                lastVisibleHeight = visibleHeight;
                int rootHeight = rootView.getHeight();
                int hidden = rootHeight - visible.bottom;
                if (hidden > rootHeight / 4) {
                    if (hidden != keyboardHeight) {
                        keyboardHeight = hidden;
                        listener.onKeyboardShown(hidden);
                    }
                } else if (keyboardHeight > 0) {
                    keyboardHeight = 0;
                    listener.onKeyboardHidden();
                } else {
                    listener.onLayoutChanged();
                }
            }
        });
    }
}
