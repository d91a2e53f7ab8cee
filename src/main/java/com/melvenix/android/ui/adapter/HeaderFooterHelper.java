package com.melvenix.android.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds header and footer views to a list whose adapter is a WrapperAdapter.
 */
public class HeaderFooterHelper {

    public static void addHeader(RecyclerView recyclerView, View header) {
        ((WrapperAdapter) recyclerView.getAdapter()).addHeader(header);
    }

    public static void addFooter(RecyclerView recyclerView, View footer) {
        ((WrapperAdapter) recyclerView.getAdapter()).addFooter(footer);
    }
}
