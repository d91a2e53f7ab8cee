/*
 * Shared base for the in-group search tabs. It inflates a common layout once, wires the
 * empty-result views, a load-more footer and the filter tags, and turns edits in the search box
 * into searches. The host registers each instance as a text watcher. afterTextChanged stores the
 * trimmed keyword and, while the tab is visible, spaces out calls to search through a main-thread
 * handler keyed by lastInputTime. When a hidden tab becomes visible, setUserVisibleHint runs a
 * search if its presenter last searched a different keyword; subclasses supply data setup, the
 * initial load and listeners.
 */
package com.galvonex.search.ingroup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.logsdk.AppLog;
import com.galvonex.res.search.R;
import com.galvonex.search.base.SearchCapable;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.ingroup.presenter.SearchPresenterImpl;

/**
 * 群内搜索基Fragment类。
 * 子类<ul>
 * <li>聊天记录 {@link com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment}</li>
 * <li>群文件 {@link com.galvonex.search.ingroup.file.SearchInGroupFileFragment}</li>
 * </ul>
 */

public abstract class BaseSearchInGroupFragment extends KDBaseFragment implements View.OnClickListener, SearchCapable {

    protected TextView noResultTv;
    protected View searchingProgress;
    protected View footerMoreView;

    // 加载更多时请求的页号
    protected int pageIndex;
    // 搜索类型：1 聊天记录，2 群文件
    protected int searchType;
    protected View rootView;

    // 过滤布局
    protected View filterLayout;
    protected TextView filterTag1;
    protected TextView filterTag2;
    protected TextView filterTag3;
    protected TextView filterResetTv;
    // 过滤的条件弹框
    protected SearchFilterPopWindow filterPopWindow;
    protected ListView mListView;
    protected View mEmptyView;
    // 输入关键字
    protected volatile String keyword = "";
    // 当前列表请求的页号
    protected volatile int pageNo = 1;

    protected SearchPresenterImpl searchTextSource;


    // 当前用户是否可见
    protected boolean userVisible;

    // 群ID
    protected String groupId = "";

    // 搜索人ID
    protected String senderId = "";
    // 搜索人姓名
    protected String senderName = "";

    // 搜索过滤条件
    protected String searchFilter = "";

    /**
     * Time of the most recent counted edit, or 0 when no burst of typing is in progress. Each
     * delayed check compares the time it captured against this value, so only the check from the
     * last edit fires.
     */
    protected volatile long lastInputTime = 0;

    /**
     * Bound to the main looper so delayed searches run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    // 延迟搜索：期间没有新的输入才执行
    private void scheduleDelayedSearch(long inputTime) {
        // The keyword is read when the runnable fires, not when it is posted, so a stale check
        // searches the latest text if its time still matches.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: edits at 0 ms and 200 ms post checks due at 500 ms and 700 ms. At 500
                // ms lastInputTime holds the 200 ms edit, so nothing happens; at 700 ms the times
                // match and the search runs.
                if (inputTime == lastInputTime) {
                    AppLog.w("SearchBase", "终结输入触发");
                    search(keyword);
                }
            }
        }, 500L);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied box ends the burst, so the next character starts a fresh one instead of being
        // measured against earlier typing.
        if (s.length() == 0) {
            lastInputTime = 0;
        }
        // The keyword is stored even while the tab is hidden, which lets setUserVisibleHint search
        // with it later. Text of only spaces trims to empty and triggers no search, but it does
        // not reset lastInputTime.
        keyword = s.toString().trim();
        if (userVisible && !TextUtils.isEmpty(keyword)) {
            if (lastInputTime == 0) {
                AppLog.w("SearchBase", "首次触发输入");
                lastInputTime = System.currentTimeMillis();
                scheduleDelayedSearch(lastInputTime);
            } else {
                long interval = System.currentTimeMillis() - lastInputTime;
                AppLog.w("SearchBase", "TextChanged 间隔 = " + interval);
                // Edits spaced 500 ms or more apart search at once. For example, an edit 700 ms
                // after the previous one searches immediately and still schedules its own delayed
                // check.
                if (interval >= 500L) {
                    // 触发执行一次搜索
                    AppLog.w("SearchBase", "条件触发 >>> actionTextChangedSearch");
                    search(keyword);
                }
                lastInputTime = System.currentTimeMillis();
                scheduleDelayedSearch(lastInputTime);
            }
        }
    }

    protected abstract void initFragmentData();

    protected abstract void loadInitialData();

    /**
     * 重置搜索状态，初始化变量
     */
    protected void resetSearchState() {
        // Returns the fragment to the first page with no keyword, sender or filter, and ends any
        // typing burst.
        keyword = "";
        pageNo = 1;
        searchFilter = "";

        senderId = "";
        senderName = "";
        lastInputTime = 0;
    }

    /**
     * 打开群成员选择器
     */
    protected void openGroupMemberPicker() {
        SearchManager.getInstance().selectGroupMember(getActivity(), groupId);
    }

    /**
     * 获取Layout布局Id
     */
    protected int getLayoutId() {
        return R.layout.fag_search_in_group_tab_common;
    }

    public void refreshResults() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is built once and cached in rootView, so when the pager asks for the view
        // again the same views and listeners come back without repeating the setup.
        // findFilterViews must run before initListView because it creates the footer that
        // initListView adds.
        if (rootView == null) {
            // Inflated without a parent, so the root's layout params are not resolved against the
            // container.
            rootView = inflater.inflate(getLayoutId(), null);
            initFragmentData();
            findFilterViews(rootView);
            initListView(rootView);
            setupListeners();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears keyword, paging, filter and sender so a reattached fragment starts empty.
        resetSearchState();
    }

    protected void findFilterViews(View rootView) {
        mEmptyView = ViewUtils.findView(rootView, R.id.search_common_no_result);
        noResultTv = ViewUtils.findView(rootView, R.id.search_main_no_results_tv);
        ViewUtils.findView(rootView, R.id.search_no_result_feedback_lay).setVisibility(View.GONE);

        searchingProgress = ViewUtils.findView(rootView, R.id.searching_progress);
        footerMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.fag_common_item_footer_more, null);
        footerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer asks for the page held in pageIndex.
                loadMore(pageIndex);
            }
        });

        filterLayout = ViewUtils.findView(rootView, R.id.search_filter_lay);
        // A listener that does nothing still makes the filter bar clickable, so taps on it are
        // consumed instead of reaching the views beneath.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        filterTag1 = ViewUtils.findView(rootView, R.id.search_filter_condition_tag1);
        filterTag2 = ViewUtils.findView(rootView, R.id.search_filter_condition_tag2);
        filterTag3 = ViewUtils.findView(rootView, R.id.search_filter_condition_tag3);
        filterResetTv = ViewUtils.findView(rootView, R.id.search_filter_condition_reset);
    }

    protected void setFilterButtonState(TextView filterTag, boolean selected) {
        if (selected) {
            filterTag.setBackgroundResource(R.drawable.condition_filter_btn_selected_bg);
            filterTag.setTextColor(getResources().getColorStateList(R.color.fc6));
        } else {
            filterTag.setBackgroundResource(R.drawable.condition_filter_btn_normal_bg);
            filterTag.setTextColor(getResources().getColorStateList(R.color.fc1));
        }
        // The Boolean tag records the selection so callers can read the state back from the view.
        filterTag.setTag(selected);
    }

    protected void initListView(View root) {
        mListView = ViewUtils.findView(root, R.id.search_listview);
        // The footer is added once while the view is built and starts hidden.
        mListView.addFooterView(footerMoreView);
        footerMoreView.setVisibility(View.GONE);
    }

    protected abstract void setupListeners();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // userVisible is set first because afterTextChanged checks it to decide whether edits
        // search this tab.
        this.userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !TextUtils.isEmpty(keyword) && searchTextSource != null) {
            String lastSearchKeyword = searchTextSource.getKeyword();
            // A tab whose presenter already searched the current keyword is left alone, so
            // switching back to it does not repeat the same query.
            if (!TextUtils.isEmpty(lastSearchKeyword) && lastSearchKeyword.equals(keyword)) {
                return;
            }
            search(keyword);
        }
    }

}
