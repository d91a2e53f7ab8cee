package com.galvonex.common.util;

import android.view.View;

/**
 * View lookups without casts at the call site.
 */
public class ViewUtils {
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
