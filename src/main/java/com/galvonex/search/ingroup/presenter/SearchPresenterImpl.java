/*
 * Bridges a SearchView and the group search model: search shows loading, records the keyword and
 * passes the JSON parameters plus the callback to the model. The callback sends a non-empty list
 * to showResult, any other success to showEmpty, and failures to showError. onStart must run
 * before search, since only it creates the callback; onStop clears it and the keyword.
 */
package com.galvonex.search.ingroup.presenter;

import android.support.annotation.NonNull;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchResult;
import com.galvonex.search.ingroup.model.SearchInGroupModel;

import org.json.JSONObject;

public class SearchPresenterImpl implements SearchPresenter {

    private SearchView view;
    private int searchType;
    /**
     * volatile, so a thread reading the keyword sees the latest value from search or setKeyword.
     */
    private volatile String keyword = "";
    private Response.ResponseCallback<SearchResult> mListener;

    public SearchPresenterImpl(int type) {
        searchType = type;
    }

    public void setView(@NonNull SearchView view) {
        this.view = view;
    }

    public String getKeyword() {
        return keyword;
    }

    public void search(int searchType, String keyword, JSONObject param) {
        view.showLoading();
        this.keyword = keyword;
        SearchInGroupModel.getInstance().search(searchType, param, mListener);
    }

    public void onStart() {
        mListener = new Response.ResponseCallback<SearchResult>() {
            @Override
            protected void onError(NetworkException exception) {
                view.showError(exception.getErrorMessage(), searchType);
            }

            @Override
            protected void onSuccess(SearchResult result) {
                // A null result, a null list and a zero-length list all count as empty.
                if (result != null && result.infoList != null && result.infoList.size() > 0) {
                    view.showResult(result.infoList, result.hasMore, searchType);
                } else {
                    view.showEmpty(searchType);
                }
            }
        };
    }

    public void onStop() {
        keyword = null;
        mListener = null;
    }

    public void setKeyword(String key) {
        keyword = key;
    }
}
