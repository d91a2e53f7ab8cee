package com.galvonex.search.base;

import android.text.TextWatcher;

/**
 * A search page: it follows the search box, searches a keyword and loads further pages.
 */
public interface SearchCapable extends TextWatcher {
    void search(String keyword);

    boolean isSearchEnabled();

    void loadMore(int loadType);
}
