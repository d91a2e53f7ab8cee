package com.melvenix.android.ui.listener;

import android.view.View;

/**
 * Clicks on the rows of a list (or on views inside them), by data position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
