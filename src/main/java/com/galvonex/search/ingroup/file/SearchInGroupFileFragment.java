package com.galvonex.search.ingroup.file;

import android.view.View;
import android.widget.Toast;

import com.galvonex.res.search.R;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.chatrecord.SearchMessageAdapter;
import com.galvonex.search.ingroup.presenter.SearchPresenterImpl;
import com.galvonex.search.ingroup.presenter.SearchView;
import com.galvonex.search.router.MessageRouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 在群内搜索群文件: the file messages of the group whose name matches the keyword; with no keyword, all of
 * them. A hit opens the message in the chat.
 */
public class SearchInGroupFileFragment extends BaseSearchInGroupFragment implements SearchView {
    private SearchMessageAdapter resultAdapter;

    public static SearchInGroupFileFragment newInstance() {
        return new SearchInGroupFileFragment();
    }

    @Override
    protected void initFragmentData() {
        searchType = 2;
        searchTextSource = new SearchPresenterImpl(searchType);
        searchTextSource.setView(this);
        searchTextSource.onStart();
    }

    @Override
    protected void initListView(View root) {
        super.initListView(root);
        resultAdapter = new SearchMessageAdapter(getActivity(), new SearchMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchInfo info) {
                MessageRouter.openMessage(getActivity(), groupId, info.message.msgId, "");
            }
        });
        mListView.setAdapter(resultAdapter);
    }

    @Override
    protected void setupListeners() {
        filterLayout.setVisibility(View.GONE);
    }

    @Override
    protected void loadInitialData() {
        resetSearchState();
        resultAdapter.clearAllData();
    }

    @Override
    public void refreshResults() {
        search("");
    }

    @Override
    public void search(String keyword) {
        pageNo = 1;
        resultAdapter.clearAllData();
        mEmptyView.setVisibility(View.GONE);
        request(keyword);
    }

    @Override
    public void loadMore(int loadType) {
        request(keyword);
    }

    private void request(String key) {
        JSONObject param = new JSONObject();
        try {
            param.put("word", key);
            param.put("page", String.valueOf(pageNo));
            param.put("count", String.valueOf(10));
            param.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchTextSource.search(searchType, key, param);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchTextSource.onStop();
    }

    @Override
    public void showResult(List<SearchInfo> searchInfoList, boolean hasMore, int searchType) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        searchingProgress.setVisibility(View.GONE);
        resultAdapter.appendResults(searchInfoList);
        mListView.setVisibility(View.VISIBLE);
        footerMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
        if (hasMore) {
            pageNo++;
        }
    }

    @Override
    public void showError(String error, int searchType) {
        searchingProgress.setVisibility(View.GONE);
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoading() {
        searchingProgress.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty(int searchType) {
        searchingProgress.setVisibility(View.GONE);
        footerMoreView.setVisibility(View.GONE);
        if (resultAdapter.getCount() <= 0) {
            mListView.setVisibility(View.GONE);
            noResultTv.setText(R.string.search_main_no_results);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
