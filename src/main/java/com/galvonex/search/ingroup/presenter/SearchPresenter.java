package com.galvonex.search.ingroup.presenter;

import org.json.JSONObject;

/**
 * Runs searches of one type for a SearchView.
 */
public interface SearchPresenter {
    void search(int searchType, String keyword, JSONObject param);

    String getKeyword();

    void setKeyword(String keyword);

    void onStart();

    void onStop();
}
