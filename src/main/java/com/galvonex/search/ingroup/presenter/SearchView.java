/*
 * Callbacks a search presenter uses to report loading, paged results with a more flag, errors, and
 * empty outcomes.
 */
package com.galvonex.search.ingroup.presenter;

import com.galvonex.search.entity.SearchInfo;

import java.util.List;

public interface SearchView {
    /**
     * 显示搜索结果
     */
    void showResult(List<SearchInfo> searchInfoList, boolean hasMore, int searchType);

    void showError(String error, int searchType);

    void showLoading();

    void showEmpty(int searchType);
}
