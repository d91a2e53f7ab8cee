package com.galvonex.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click handling that ignores a second tap within half a second of the first.
 */
public class ViewUtils {

    private static final long MIN_INTERVAL_MS = 500;

    public interface ClickListener {
        void onClick();
    }

    public static void setClickListener(View view, final ClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < MIN_INTERVAL_MS) {
                    return;
                }
                lastClick = now;
                listener.onClick();
            }
        });
    }

    public static void setOnClickListener(View view, ClickListener listener) {
        setClickListener(view, listener);
    }

    /**
     * The same for the child of root with the given id.
     */
    public static void setChildClickListener(View root, int id, ClickListener listener) {
        setClickListener(root.findViewById(id), listener);
    }

    public static void setClick(View root, int id, ClickListener listener) {
        setChildClickListener(root, id, listener);
    }
}
