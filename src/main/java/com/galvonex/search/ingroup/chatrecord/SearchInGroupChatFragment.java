/*
 * Searches chat records inside one group and shows the hits in a paged list, with three filters:
 * an at-me toggle that adds or strips the user's mention tag in the keyword, a sender delivered by
 * an EventBus GroupMemberEvent, and a date range returned by RangeCalendarActivity. Each filter
 * change runs a first-page search that clears the list and sends a JSON request to the presenter.
 * The presenter answers through the SearchView callbacks, and loadMore repeats the request with
 * the next page. updateFilterViews keeps the tags and reset button in step with that state.
 */
package com.galvonex.search.ingroup.chatrecord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.download.NetworkUtils;
import com.galvonex.common.download.TimeStringParser;
import com.galvonex.func.calendar.RangeCalendarActivity;
import com.galvonex.module.search.R;
import com.galvonex.search.router.MessageRouter;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.EditClearEvent;
import com.galvonex.search.ingroup.BaseSearchInGroupFragment;
import com.galvonex.search.ingroup.event.ClearSearchEvent;
import com.galvonex.search.ingroup.event.GroupMemberEvent;
import com.galvonex.search.ingroup.presenter.SearchPresenter;
import com.galvonex.search.ingroup.presenter.SearchPresenterImpl;
import com.galvonex.search.ingroup.presenter.SearchView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在群内搜索聊天记录
 */
public class SearchInGroupChatFragment extends BaseSearchInGroupFragment implements SearchView {

    /**
     * Mention text for the signed-in user, built once when the class loads; the at-me tag is shown
     * as on exactly when the keyword contains it.
     */
    private static String atMeTag = "@" + Me.get().name;
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SearchMessageAdapter resultAdapter;
    /**
     * Empty means no date range; both are set together in onActivityResult and cleared together by
     * the reset button.
     */
    private String startDate = "";
    private String endDate = "";
    private GroupMemberEvent selectedMember;

    public static SearchInGroupChatFragment newInstance() {
        return new SearchInGroupChatFragment();
    }

    /**
     * Repaints the filter tags from current state without sending a request: at-me follows the
     * keyword, the sender tag shows the name when both id and name are set, and the time tag shows
     * the range when both dates are set. Reset is enabled only if some tag ended up on.
     */
    private void updateFilterViews() {
        if (!TextUtils.isEmpty(keyword) && keyword.contains(atMeTag)) {
            setFilterButtonState(filterTag1, true);
        } else {
            setFilterButtonState(filterTag1, false);
        }

        if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(senderName)) {
            filterTag2.setText(senderName);
            setFilterButtonState(filterTag2, true);
        } else {
            filterTag2.setText(R.string.search_type_chat_record_group);
            setFilterButtonState(filterTag2, false);
        }

        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            Calendar calendar;
            String days;
            String days2;
            String startLabel = "";
            String endLabel = "";
            if (!TextUtils.isEmpty(startDate)) {
                Date date = TimeStringParser.parseDate(startDate);
                if (date != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar months are zero-based, hence the +1; month index 2 and day 5 give
                    // the label 3/5.
                    days = calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH);
                    startLabel = days;
                }
            }
            if (!TextUtils.isEmpty(endDate)) {
                Date date = TimeStringParser.parseDate(endDate);
                if (date != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    days2 = calendar.get(Calendar.MONTH) + 1 + "/" + calendar.get(Calendar.DAY_OF_MONTH);
                    endLabel = days2;
                }
            }

            // Identical start and end strings show one label such as 3/5; otherwise both are
            // joined, as in 3/5-3/9.
            if (TextUtils.equals(startDate, endDate)) {
                filterTag3.setText(startLabel);
            } else {
                days2 = startLabel + "-" + endLabel;
                filterTag3.setText(days2);
            }
            setFilterButtonState(filterTag3, true);
        } else {
            filterTag3.setText(R.string.search_type_group_time);
            setFilterButtonState(filterTag3, false);
        }

        // Each tag view's Boolean tag is its on state; setupListeners seeds them with false, so it
        // must run before this or unboxing a null tag throws.
        if ((Boolean)filterTag1.getTag() || (Boolean)filterTag2.getTag() || (Boolean)filterTag3.getTag()) {
            filterResetTv.setTextColor(getResources().getColorStateList(R.color.theme_fc18));
            filterResetTv.setEnabled(true);
        } else {
            filterResetTv.setTextColor(getResources().getColorStateList(R.color.theme_fc18_50));
            filterResetTv.setEnabled(false);
        }
    }

    private boolean isAtMeChecked() {
        return (Boolean)filterTag1.getTag();
    }

    /**
     * First-page search used by the at-me toggle: unlike search it adds no mention tag itself, and
     * it stores the trimmed key before resetResults so updateFilterViews sees the new at-me state.
     */
    private void searchKeyword(String key) {
        pageNo = 1;
        lastInputTime = 0;
        keyword = key.trim();
        //关键字为空时按发送人搜索
        String word = TextUtils.isEmpty(key) && (!TextUtils.isEmpty(senderId) || !TextUtils.isEmpty(startDate)) ? "ALL#TEG#BY#SENDER" : key;
        resetResults();
        JSONObject param = new JSONObject();
        try {
            param.put("word", word);
            param.put("page", String.valueOf(pageNo));
            // Page size is 10 here, in search and in loadMore; pageNo advances only in showResult
            // when hasMore is set.
            param.put("count", String.valueOf(10));
            param.put("groupId", groupId);
            param.put("senderId", senderId);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        searchTextSource.search(searchType, key, param);
    }

    @Override
    protected void initFragmentData() {
        searchType = 1;
        searchTextSource = new SearchPresenterImpl(searchType);
        bindPresenter(searchTextSource);
    }

    /**
     * Attaches this fragment as the view and lets onStart build the response callback, so it must
     * run before any search.
     */
    public void bindPresenter(SearchPresenter presenter) {
        searchTextSource.setView(this);
        searchTextSource.onStart();
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // A tapped hit opens that message in this group's conversation by its msgId, after logging
        // a tracking event.
        resultAdapter = new SearchMessageAdapter(getActivity(),
                new SearchMessageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(SearchInfo info) {
                        FileTrackUtils.trackEvent("group_search_message_success");
                        String msgId = info.message.msgId;
                        MessageRouter.openMessage(getActivity(), groupId, msgId, "");
                    }
                });
        mListView.setAdapter(resultAdapter);
    }

    @Override
    public void showError(String error, int searchType) {
        searchingProgress.setVisibility(View.GONE);
        // The toast is skipped once the activity is gone or finishing, but the spinner is hidden
        // either way.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showResult(List<SearchInfo> searchInfoList, boolean hasMore, int searchType) {
        // Responses arriving after detach or while the activity is finishing are dropped.
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        searchingProgress.setVisibility(View.GONE);
        // Results are appended, not replaced: a new search empties the adapter through
        // resetResults first, while loadMore pages accumulate.
        resultAdapter.appendResults(searchInfoList);
        resultAdapter.notifyDataSetChanged();
        mListView.setVisibility(View.VISIBLE);
        if (hasMore) {
            footerMoreView.setVisibility(View.VISIBLE);
            // pageNo now names the next page to fetch; when hasMore is false it stays put and the
            // footer hides.
            pageNo++;
        } else {
            footerMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupListeners() {
        filterTag1.setVisibility(View.VISIBLE);
        filterTag2.setVisibility(View.VISIBLE);
        filterTag3.setVisibility(View.VISIBLE);

        filterTag1.setTag(false);
        filterTag2.setTag(false);
        filterTag3.setTag(false);

        filterTag1.setText(R.string.search_type_chat_record_at_me);
        filterTag2.setText(R.string.search_type_chat_record_group);
        filterTag3.setText(R.string.search_type_group_time);
        filterResetTv.setEnabled(false);

        filterTag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning at-me off strips the mention, and if nothing else is left to search by,
                // handleEmptyQuery runs the reset instead. Turning it on appends a space and the
                // tag, so hello becomes hello followed by the mention.
                if ((Boolean)filterTag1.getTag()) {
                    String noTagKey = keyword.replace(atMeTag, "");
                    if (handleEmptyQuery(noTagKey)) {
                        return;
                    }
                    searchKeyword(noTagKey);
                } else {
                    searchKeyword(keyword + " " + atMeTag);
                }
            }
        });

        filterTag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroupMemberPicker();
            }
        });

        filterTag3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RangeCalendarActivity.class);
                startActivityForResult(intent, RangeCalendarActivity.REQUEST_CODE);
            }
        });
        filterResetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every filter and the mention in the keyword, then repaints the tags
                // directly; a new search runs only if a real keyword remains, so a sender-only or
                // date-only search ends with an empty list.
                resetResults();
                lastInputTime = 0;
                pageNo = 1;
                startDate = "";
                endDate = "";
                senderId = "";
                senderName = "";
                if (!TextUtils.isEmpty(keyword)) {
                    keyword = keyword.replace(atMeTag, "").trim();
                }

                filterTag2.setText(R.string.search_type_chat_record_group);
                filterTag3.setText(R.string.search_type_group_time);
                setFilterButtonState(filterTag1, false);
                setFilterButtonState(filterTag2, false);
                setFilterButtonState(filterTag3, false);

                filterResetTv.setTextColor(getResources().getColorStateList(R.color.theme_fc18_50));
                filterResetTv.setEnabled(false);

                if (!TextUtils.isEmpty(keyword) && !keyword.equals("ALL#TEG#BY#SENDER")) {
                    search(keyword);
                }
            }
        });
    }

    @Override
    protected void resetSearchState() {
        super.resetSearchState();
        startDate = "";
        endDate = "";
    }

    @Override
    public void refreshResults() {
        // Refreshing reopens the date picker by simulating a tap on the time tag.
        filterTag3.performClick();
    }

    @Override
    public void showLoading() {
        searchingProgress.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void resetResults() {
        resultAdapter.clearAllData();
        mListView.setVisibility(View.GONE);
        searchingProgress.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        noResultTv.setText("");
        footerMoreView.setVisibility(View.GONE);
        updateFilterViews();
    }

    @Override
    protected void loadInitialData() {
        // Returns to a blank screen: base state and dates cleared, list hidden, filter popup
        // unchecked, presenter keyword emptied, and a ClearSearchEvent with 0 posted to other
        // subscribers.
        resetSearchState();
        resetResults();
        if (filterPopWindow != null) {
            filterPopWindow.clearCheck();
        }
        if (searchTextSource != null) {
            searchTextSource.setKeyword("");
        }
        EventBus.getDefault().post(new ClearSearchEvent(0));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDetach, so edit-clear and member events reach only an
        // attached fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a missing extra falls back to the current time.
        if (-1 == resultCode && null != data
            && RangeCalendarActivity.REQUEST_CODE == requestCode) {
            long startTime = data.getLongExtra(RangeCalendarActivity.START_DATE, System.currentTimeMillis());
            long endTime = data.getLongExtra(RangeCalendarActivity.END_DATE, System.currentTimeMillis());
            // Whole-day bounds: the yyyy-MM-dd date gets 00:00:00 for the start and 23:59:59 for
            // the end, so the last chosen day is fully included.
            startDate = TimeStringParser.formatTime(startTime, dateFormat) + " 00:00:00";
            endDate = TimeStringParser.formatTime(endTime, dateFormat) + " 23:59:59";
            search(keyword);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        searchTextSource.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditClearEvent(EditClearEvent event) {
        // Clearing the search box resets the whole screen through loadInitialData.
        loadInitialData();
    }

    /**
     * Priority 1 delivers this before default-priority subscribers; while userVisible is false the
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onSelectGroupMemCallback(GroupMemberEvent event) {
        if (!userVisible) {
            return;
        }
        selectedMember = event;
        senderId = selectedMember.personId;
        senderName = selectedMember.name;

        // A member without id or name shows a tip and skips the search, but senderId and
        // senderName keep the values just copied.
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(senderName)) {
            Toast.makeText(mActivity, R.string.search_tips_ext2, Toast.LENGTH_SHORT).show();
            return;
        }
        search(keyword);
    }

    @Override
    public void loadMore(int loadType) {
        // Without a network no page is requested and pageNo is unchanged.
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(mActivity, R.string.search_toast_tips_net_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // Same parameters as the first page, with the pageNo that showResult advanced after the
        // previous page.
        String key = keyword;
        //关键字为空时按发送人或时间搜索
        if (TextUtils.isEmpty(key) && (!TextUtils.isEmpty(senderId) || !TextUtils.isEmpty(startDate))) {
            key = "ALL#TEG#BY#SENDER";
        }
        JSONObject param = new JSONObject();
        try {
            param.put("word", key);
            param.put("page", String.valueOf(pageNo));
            param.put("count", String.valueOf(10));
            param.put("groupId", groupId);
            param.put("senderId", senderId);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        searchTextSource.search(searchType, keyword, param);
    }

    @Override
    public void showEmpty(int searchType) {
        if (getActivity() == null || getContext() == null || getActivity().isFinishing()) {
            return;
        }
        searchingProgress.setVisibility(View.GONE);
        footerMoreView.setVisibility(View.GONE);

        // The no-results message appears only when nothing is listed yet, naming the keyword or,
        // if that is empty, the sender name; an empty later page just hides the footer.
        if (resultAdapter.getCount() <= 0) {
            mListView.setVisibility(View.GONE);
            String searchKey = !TextUtils.isEmpty(keyword) ? keyword : senderName;
            noResultTv.setText(CollectionUtils2.formatString(R.string.search_main_no_results_tips_format, searchKey));
            mEmptyView.setVisibility(View.VISIBLE);
        }

        updateFilterViews();
    }

    @Override
    public void search(@NonNull String keyword) {
        pageNo = 1;
        lastInputTime = 0;
        String key = keyword;
        if (TextUtils.isEmpty(key) && (!TextUtils.isEmpty(senderId) || !TextUtils.isEmpty(startDate))) {
            key = "ALL#TEG#BY#SENDER";
        } else {
            if (isAtMeChecked() && !keyword.contains(atMeTag)) {
                key = keyword.replace("ALL#TEG#BY#SENDER", "") + " " + atMeTag;
            }
            this.keyword = key.trim();
        }
        resetResults();
        JSONObject param = new JSONObject();
        try {
            param.put("word", key);
            param.put("page", String.valueOf(pageNo));
            param.put("count", String.valueOf(10));
            param.put("groupId", groupId);
            param.put("senderId", senderId);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        searchTextSource.search(searchType, keyword, param);
    }

    public boolean handleEmptyQuery(String keyword) {
        // An empty query with no sender and no dates has nothing to search, so the reset handler
        // runs and true tells the caller to stop.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(senderId) && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
            filterResetTv.performClick();
            return true;
        }
        return false;
    }
}
