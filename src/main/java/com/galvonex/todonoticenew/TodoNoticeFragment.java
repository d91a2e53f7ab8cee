/*
 * Shows one tab of to-do notices as a pull-to-refresh, paged list backed by a view model that the
 * hosting activity supplies for this tab's types. onCreateView builds the views, footer and
 * adapter, and onActivityCreated then attaches the observers and starts the first load, so every
 * view exists before any observer fires. Loads go from loadData to viewModel.loadPage, and results
 * come back through listObserver, which fills the adapter and sets the footer state that gates
 * further paging. Row actions (approve, finish, later, ignore, one-key ignore) call the view
 * model, and its LiveData results remove rows and update the empty view. Batch mode, tracked in
 * batchMode and pullRefreshEnabled, switches rows to checkboxes and blocks pull-to-refresh while
 * items are selected.
 */
package com.galvonex.todonoticenew;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.LoadingHelper;
import com.galvonex.common.download.TipsBar;
import com.galvonex.config.AppConfig;
import com.galvonex.todo.notice.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoItem;
import com.galvonex.todonoticenew.data.TodoNoticePage;
import com.galvonex.todonoticenew.event.TodoToggleState;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.item.TodoNoticeItemListener;
import com.galvonex.todonoticenew.model.TodoNoticeConstants;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.galvonex.todonoticenew.stats.TodoNoticeTracker;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class TodoNoticeFragment extends KDBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        TodoNoticeItemListener {
    /**
     * newInstance sets this to an empty string. It is passed to the adapter when the view is
     * created and to the view model on every load.
     */
    private String appId;
    /**
     * Drives the per-tab behaviour: hint and tip texts, which quick-operation button may show, the
     * empty-view tip, and the search head, which type -1 never shows.
     */
    private int todoType;
    /**
     * Used only to obtain the view model and as an extra for the search screen.
     */
    private int queryTodoType;

    private PtrV9TopLoadingFrameLayout pullRefreshLayout;
    /**
     * Cleared while in batch mode; checkCanDoRefresh reads it, so a pull cannot clear the list
     * while items are being selected.
     */
    private boolean pullRefreshEnabled = true;
    private ListView mListView;
    private TodoNoticeAdapter todoAdapter;
    /**
     * Its state (Loading, TheEnd, Idle) is what stops the scroll listener from starting
     * overlapping or useless page loads.
     */
    private TodoNoticeItemFooter listFooter;
    private TextView noDataTipsText;

    private boolean batchMode;
    private boolean showOneKeyButton;
    private boolean showBatchButton;

    private View searchHead;
    private TextView searchHintText;
    private View searchingProgress;

    private View batchBottomBar;
    private TextView checkedCountText;
    private View noDataView;
    private View fastOperationLayout;
    private TextView oneKeyButton;
    private TextView batchButton;
    /**
     * Confirmation text shared by the one-key and batch-approve dialogs. It is set only in
     * updateHintByType and stays null for type 2 and for unlisted types.
     */
    private String onekeyTips;

    private TodoNoticeViewModel viewModel;

    private void initNoDataView(View rootView) {
        noDataView = rootView.findViewById(R.id.common_nodata_view);
        noDataTipsText = rootView.findViewById(R.id.common_nodata_view_tips);
    }

    private void loadData(boolean isRefresh, boolean showLoading) {
        // Both views are created in onCreateView, so a call made before that returns without
        // loading.
        if (pullRefreshLayout == null) {
            return;
        }
        if (listFooter == null) {
            return;
        }

        // The progress view appears only when showLoading is set; a pull gesture passes false
        // because the pull layout shows its own indicator.
        if (isRefresh) {
            todoAdapter.clearData();
            searchingProgress.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        } else {
            // Setting Loading here makes onScroll return early until listObserver moves the footer
            // back to Idle or TheEnd.
            listFooter.setState(TodoNoticeItemFooter.State.Loading);
        }

        boolean isNextPage = false;
        String sourceId = "";
        if (!isRefresh) {
            final int count = todoAdapter.getCount();
            final int index = count - 1 - mListView.getHeaderViewsCount();
            final Object item = todoAdapter.getItem(index);
            // If no item exists at that index, sourceId stays empty, the same cursor a refresh
            // uses.
            if (item != null) {
                sourceId = ((TodoItem) item).todosourceid;
            }
            isNextPage = true;
        }
        viewModel.setAppId(appId);
        // The second argument is 1 for a next-page request and 0 for a refresh.
        viewModel.loadPage(sourceId, isNextPage ? 1 : 0);
    }

    /**
     * The cancel button only dismisses the dialog. The confirm button runs the given listener,
     * which is how one-key ignore, batch approve and single approve are gated.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.todo_common_cancel_string,
                        (dialogInterface, i) -> dialogInterface.dismiss())
                .setPositiveButton(R.string.todo_common_confirm_string, listener)
                .show();
    }

    /**
     * Tapping the search head opens the search screen with both types and the current hint.
     * Because the request goes through the activity's startActivityForResult, the result is
     * delivered to the activity, not to this fragment.
     */
    private void initSearchHead(View view) {
        searchHead = view.findViewById(R.id.search_head);
        searchHintText = view.findViewById(R.id.todo_search_hint);
        setSearchHeadVisible(View.VISIBLE);
        searchHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TodoSearchActivity.class);
                intent.putExtra("intent_key_todo_type", todoType);
                intent.putExtra("intent_key_query_todo_type", queryTodoType);
                // Appending an empty string turns the CharSequence into a String for the extra.
                intent.putExtra("hintText", searchHintText.getText() + "");
                getActivity().startActivityForResult(intent, 10086);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                TodoNoticeTracker.reportSearch(todoType);
            }
        });
    }

    /**
     * Wires the batch bar's confirm button. With nothing checked it shows a toast. Otherwise it
     * asks for confirmation with onekeyTips and then calls batchApprove.
     */
    private void initBatchBar(View view) {
        batchBottomBar = view.findViewById(R.id.todo_checkbox_bottom);
        checkedCountText = view.findViewById(R.id.todo_checked_num_tv);
        TextView bathAgreeBtn = view.findViewById(R.id.bottom_tv_bath_agree);
        bathAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils.isEmpty(todoAdapter.getCheckedItems())) {
                    Toast.makeText(mActivity, R.string.todo_notice_toast_tips1,
                            Toast.LENGTH_SHORT).show();
                } else {
                    String tips = onekeyTips;
                    showConfirmDialog(tips, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            batchApprove();
                        }
                    });
                }
            }
        });
    }

    /**
     * Observers are bound to this fragment's lifecycle, so results stop arriving once it is
     * destroyed. The list observer is attached separately in onActivityCreated.
     */
    private TodoNoticeViewModel createViewModel() {
        TodoNoticeViewModel viewModel =
                TodoNoticeActivity.obtainViewModel(getActivity(), todoType, queryTodoType);
        viewModel.getQuickApprovalData().observe(this, quickApprovalObserver);
        viewModel.getIgnoreData().observe(this, ignoreObserver);
        viewModel.getLaterData().observe(this, laterObserver);
        viewModel.getOneKeyIgnoreData().observe(this, oneKeyIgnoreObserver);
        return viewModel;
    }

    /**
     * The loading indicator shown here is dismissed by oneKeyIgnoreObserver when the view model
     * reports a result.
     */
    private void oneKeyIgnoreAll() {
        FileTrackUtils.trackEvent("event_oneKeyUnDealToDo_click");
        LoadingHelper.getInstance()
                .showLoading(mActivity, getString(R.string.todonotice_track_solving));
        viewModel.oneKeyIgnore();
    }

    private void batchApprove() {
        LoadingHelper.getInstance()
                .showLoadingDialog(getActivity(), R.string.todo_notice_batch_dialog_tips2, true, false);
        List<TodoItem> items = todoAdapter.getCheckedItems();
        List<String> ids = new ArrayList<>();
        for (TodoItem item : items) {
            ids.add(item.todosourceid);
        }
        Log.w("asos", "BatchApproval Size = " + ids.size());
        viewModel.approve(ids);
    }

    private void refreshAfterApprove() {
        LoadingHelper.getInstance().dismissLoading();
        setBatchMode(false);
        EventBusUtils.post(new TodoToggleState(false));
        todoAdapter.notifyDataSetChanged();
        updateEmptyView(todoAdapter.getCount() <= 0);
    }

    private void setupScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // No new request is made while one is in flight, after the last page, or while the
                // pull layout is disabled.
                if (listFooter.getState() == TodoNoticeItemFooter.State.Loading
                        || listFooter.getState() == TodoNoticeItemFooter.State.TheEnd
                        || !pullRefreshLayout.isEnabled()) {
                    return;
                }
                // A next page is requested only when the last row is visible, the list holds more
                // than just header and footer views, and at least 10 rows are loaded. For example,
                // with 10 rows and 1 footer, total = 11; with rows 3 to 10 visible, 3 + 8 = 11 >=
                // 11, so loading starts. With 9 rows, no next page is ever requested.
                if (firstVisibleItem + visibleItemCount >= totalItemCount &&
                        totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() +
                        mListView.getFooterViewsCount() && todoAdapter.getCount() >= 10) {
                    loadData(false, false);
                }
            }
        });
    }

    /**
     * Type 1 gets no one-key button text. Type 2 sets only the search hint. Type -1 sets no search
     * hint because its search head is always hidden.
     */
    private void updateHintByType() {
        switch (todoType) {
            case 0:
                oneKeyButton.setText(R.string.todo_notice_ignore_all_notifications);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_notifications);
                searchHintText.setText(R.string.todo_notifications_search_hint_text);
                break;
            case 1:
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_approval);
                searchHintText.setText(R.string.todo_approval_search_hint_text);
                break;
            case 3:
                oneKeyButton.setText(R.string.todo_notice_ignore_all_later);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_later);
                searchHintText.setText(R.string.todo_later_search_hint_text);
                break;
            case -1:
                oneKeyButton.setText(R.string.todo_notice_ignore_all_at_me);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_at_me);
                break;
            case 2:
                searchHintText.setText(R.string.todo_processed_search_hint_text);
                break;
            default:
                break;
        }
    }

    /**
     * The one-key button shows only when the list has at least 2 rows; for example, a single
     * remaining row hides it. It shares fastOperationLayout with the batch button.
     */
    private void updateOneKeyVisibility() {
        if (!showOneKeyButton || todoAdapter == null) {
            return;
        }
        int visibility = View.GONE;
        if (todoAdapter.getCount() >= 2) {
            visibility = View.VISIBLE;
        }
        fastOperationLayout.setVisibility(visibility);
        oneKeyButton.setVisibility(visibility);
    }


    /**
     * Unlike the one-key check, this counts the adapter's getSelectedCount rather than its rows,
     * and it needs at least 2.
     */
    private void updateBatchVisibility() {
        if (!showBatchButton || todoAdapter == null) {
            return;
        }
        int visibility = View.GONE;
        if (todoAdapter.getSelectedCount() >= 2) {
            visibility = View.VISIBLE;
        }
        fastOperationLayout.setVisibility(visibility);
        batchButton.setVisibility(visibility);
    }

    /**
     * An empty list hides the search head. A tip resource of 0 in noDataTipsMap leaves the tip
     * text as it is.
     */
    private void updateEmptyView(boolean isEmpty) {
        noDataView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            setSearchHeadVisible(View.GONE);
            int resId = TodoNoticeConstants.noDataTipsMap.get(todoType);
            if (resId != 0) {
                noDataTipsText.setText(resId);
            }
        } else {
            setSearchHeadVisible(View.VISIBLE);
        }
    }

    /**
     * queryTodoType stays at its default of 0 unless setQueryTodoType is called before the view is
     * created.
     */
    public static TodoNoticeFragment newInstance(int type) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        fragment.setTodoType(type);
        fragment.setAppId("");
        return fragment;
    }

    /**
     * For type -1 the requested visibility is ignored and the head stays gone.
     */
    private void setSearchHeadVisible(int visible) {
        if (todoType == -1) {
            searchHead.setVisibility(View.GONE);
        } else {
            searchHead.setVisibility(visible);
        }
    }

    /**
     * The action value -1 means approve after confirmation and -2 means finish. Any other value is
     * an index into the item's button list, whose btnAction "1" moves the item to later and "2"
     * ignores it.
     */
    @Override
    public void onItemAction(int position, int action, String extra) {
        if (todoAdapter == null) {
            return;
        }
        TodoItem item = (TodoItem) todoAdapter.getItem(position);
        if (action == -1) {
            showConfirmDialog(getString(R.string.todo_notice_batch_dialog_tips1),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<String> ids = new ArrayList<>();
                            ids.add(item.todosourceid);
                            viewModel.approve(ids);
                        }
                    });
            TodoNoticeTracker.reportFinish(todoType);
        } else if (action == -2) {
            viewModel.finishItem(item.todosourceid);
            TodoNoticeTracker.reportFinish(todoType);
        } else {
            // An index past the end of the button list does nothing. For example, action 2 on an
            // item with two buttons returns here.
            if (item.btnParams == null || item.btnParams.btnParamList == null
                    || item.btnParams.btnParamList.size() <= action) {
                return;
            }
            String btnAction = item.btnParams.btnParamList.get(action).btnAction;
            if (TextUtils.equals(btnAction, "1")) {
                // The row is not removed yet; laterObserver removes it once the view model reports
                // the id.
                viewModel.laterItem(item.todosourceid);
                TodoNoticeTracker.reportToLater(todoType);
            } else if (TextUtils.equals(btnAction, "2")) {
                // The row is removed at once here instead of waiting for ignoreObserver.
                viewModel.ignoreItem(item.todosourceid);
                todoAdapter.removeItem(item.todosourceid);
                updateEmptyView(todoAdapter.getCount() <= 0);
                TodoNoticeTracker.reportIgnore(todoType);
            }
        }
    }

    /**
     * Touches batchBottomBar and the adapter, so it must run after onCreateView. On leaving batch
     * mode, showOneKeyButton becomes true only for type 0, even though type -1 also started with
     * it set.
     */
    public void setBatchMode(boolean showCheckBox) {
        batchMode = showCheckBox;
        pullRefreshEnabled = !showCheckBox;
        showOneKeyButton = !showCheckBox && todoType == 0;
        setSearchHeadVisible(showCheckBox ? View.GONE : View.VISIBLE);
        batchBottomBar.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        todoAdapter.setBatchMode(showCheckBox);
    }

    /**
     * Runs after onCreateView, so the view model and list observer exist before the first
     * loadData, which then passes its null guards and shows the progress view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = createViewModel();
        viewModel.getListData().observe(this, listObserver);
        loadData(true, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.todo_fag_notice, container, false);
        initSearchHead(fragmentView);
        initNoDataView(fragmentView);
        // Types 0 and -1 may show the one-key ignore button, and type 1 may show the batch button.
        // Both flags still depend on row counts in the update methods.
        showOneKeyButton =
                (todoType == 0 || todoType == -1);

        showBatchButton = todoType == 1;
        fastOperationLayout = fragmentView.findViewById(R.id.todo_fragment_fast_operation_layout);
        oneKeyButton = fragmentView.findViewById(R.id.todonotice_onekey);
        batchButton = fragmentView.findViewById(R.id.todonotice_batch);
        searchingProgress = fragmentView.findViewById(R.id.searching_progress);
        oneKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(onekeyTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oneKeyIgnoreAll();
                    }
                });
            }
        });
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBatchMode(true);
                EventBusUtils.post(new TodoToggleState(true));
            }
        });
        mListView = fragmentView.findViewById(R.id.listView);

        listFooter = new TodoNoticeItemFooter(getActivity());
        todoAdapter = new TodoNoticeAdapter(getActivity(), this.appId, this.todoType);
        todoAdapter.setItemListener(this);
        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        mListView.addFooterView(listFooter.getView());
        mListView.setAdapter(todoAdapter);

        // A pull reloads the first page without the central progress view. checkCanDoRefresh
        // refuses the pull in batch mode and otherwise defers to the default check of whether the
        // content is scrolled to the top.
        pullRefreshLayout = (PtrV9TopLoadingFrameLayout) fragmentView.findViewById(R.id.ptr_layout);
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                if (pullRefreshEnabled) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
                }
                return false;
            }
        });
        // Installed after the footer and adapter exist, since onScroll reads both.
        setupScrollListener();

        mListView.setOnItemClickListener(this);
        // Must follow the findViewById calls for oneKeyButton and searchHintText, which it writes
        // to.
        updateHintByType();
        initBatchBar(fragmentView);
        return fragmentView;
    }

    /**
     * Callback from SwipeRefreshLayout. It behaves like the initial load, with the progress view
     * shown.
     */
    @Override
    public void onRefresh() {
        loadData(true, true);
    }

    /**
     * Subtracts header views to map the list position to an adapter index. In batch mode, only
     * rows with a pass URL can be toggled, and at most 9 can be checked. For example, with 9
     * checked, tapping an unchecked row shows a toast, while tapping a checked one still unchecks
     * it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int index = position - mListView.getHeaderViewsCount();
        Object adapterItem = todoAdapter.getItem(index);
        if (adapterItem == null) {
            return;
        }
        TodoItem item = (TodoItem) adapterItem;
        if (batchMode) {
            if (!item.hasPassUrl()) {
                return;
            }
            if (todoAdapter.getCheckedCount() >= 9 && !item.checked) {
                Toast.makeText(mActivity, R.string.todo_notice_toast_tips2, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            item.checked = !item.checked;
            todoAdapter.notifyDataSetChanged();
            checkedCountText.setText(String.valueOf(todoAdapter.getCheckedCount()));
        } else {
            // The row is marked read locally so it redraws immediately, independent of the
            // markRead request.
            item.read = 1;
            todoAdapter.notifyDataSetChanged();
            viewModel.markRead(item.todosourceid);
            // For type -1, opening an item also ignores it, and ignoreObserver then removes the
            // row.
            if (todoType == -1) {
                viewModel.ignoreItem(item.todosourceid);
            }
            if (!TextUtils.isEmpty(item.url)) {
                TodoNoticeHandlerHolder.getHandler().openUrl(
                        mActivity, item.createDate, item.url, item.appid, item.content, item.title
                );
            }
            viewModel.recordOpen(item.todosourceid);

            TodoNoticeTracker.reportLaterToContent(item.todoType);
        }
    }

    /**
     * Also pushed to the view model on every loadData, so a later change affects the next request.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    /**
     * Must be set before onCreateView and onActivityCreated, which read it to choose buttons,
     * texts and the view model.
     */
    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.logDebug("todo", "appId = " + appId + " isVisibleToUser = " + isVisibleToUser);
    }

    // Observers
    private Observer<QuickApprovalResult> quickApprovalObserver = new Observer<QuickApprovalResult>() {
        // With a null result or no success ids, it still leaves batch mode and shows the
        // failure-style toast. Otherwise it removes each approved id and formats the count into
        // the toast; for example, 3 ids give a toast built with 3.
        @Override
        public void onChanged(@Nullable QuickApprovalResult quickApprovalResult) {
            Toast toast;
            if (quickApprovalResult == null || quickApprovalResult.successIds.size() == 0) {
                refreshAfterApprove();
                // The toast uses the application context rather than the fragment's activity.
                toast = Toast.makeText(AppConfig.getApplication(),
                        R.string.todo_notice_toast_tips4, Toast.LENGTH_SHORT);
            } else {
                Log.w("asos", "onSuccess bathApprovalCount = "
                        + quickApprovalResult.successIds.size());
                for (String id : quickApprovalResult.successIds) {
                    todoAdapter.removeApprovedItem(id);
                }
                refreshAfterApprove();
                int count = quickApprovalResult.successIds.size();
                toast = Toast.makeText(AppConfig.getApplication(),
                        getString(R.string.todo_notice_toast_tips3, count), Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    };
    /**
     * Receives the id of an ignored item; a null or empty id changes nothing.
     */
    private Observer<String> ignoreObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (!TextUtils.isEmpty(s)) {
                todoAdapter.removeItem(s);
                updateEmptyView(todoAdapter.getCount() <= 0);
            }
        }
    };
    private Observer<String> laterObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String id) {
            if (!TextUtils.isEmpty(id)) {
                TipsBar.make(searchingProgress)
                        .setDuration(0)
                        .setBackgroundColor(getResources().getColorStateList(R.color.theme_fc18_70).getDefaultColor())
                        .setText(getString(R.string.todo_later_tips1))
                        .setTextColor(getResources().getColorStateList(R.color.fc6).getDefaultColor())
                        .setAction(getString(R.string.todo_view_text), getResources().getColorStateList(R.color.fc6).getDefaultColor(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), TodoNoticeActivity.class);
                                        intent.putExtra("intent_key_todo_type", 3);
                                        startActivity(intent);
                                    }
                                })
                        .show();
                // The row is removed only after the view model confirms the id, unlike the
                // immediate removal for ignore.
                todoAdapter.removeItem(id);
                updateEmptyView(todoAdapter.getCount() <= 0);
            }
        }
    };
    private Observer<Boolean> oneKeyIgnoreObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean result) {
            // Loading is dismissed on both outcomes. On success, the list is cleared and the view
            // model's paging is reset so the next load starts over. On failure, a fixed toast is
            // shown.
            LoadingHelper.getInstance().dismissLoading();
            if (result) {
                oneKeyButton.setVisibility(View.GONE);
                todoAdapter.clearData();
                updateEmptyView(todoAdapter.getCount() <= 0);
                viewModel.resetPage();
            } else {
                Toast.makeText(AppConfig.getApplication(),
                        "一键忽略失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private Observer<TodoNoticePage> listObserver = new Observer<TodoNoticePage>() {
        @Override
        public void onChanged(@Nullable TodoNoticePage page) {
            // Ends both progress indicators whether or not a page arrived.
            searchingProgress.setVisibility(View.GONE);
            pullRefreshLayout.refreshComplete();
            if (page != null) {
                LinkedHashMap<String, TodoItem> todoMap = page.todoMap;
                if (todoMap != null && !todoMap.isEmpty()) {
                    // 更改ID对应的Item状态
                    for (String todoId : viewModel.getPendingReadIds()) {
                        TodoItem item = todoMap.get(todoId);
                        if (item != null) {
                            item.read = 1;
                        }
                    }
                    // An empty or null map leaves the adapter unchanged; after a refresh it was
                    // already cleared.
                    todoAdapter.updateData(todoMap);
                }
                // Idle re-enables paging from onScroll, and TheEnd blocks it for good until a
                // refresh.
                listFooter.setState(page.more
                        ? TodoNoticeItemFooter.State.Idle
                        : TodoNoticeItemFooter.State.TheEnd);
                updateEmptyView(todoAdapter.getCount() <= 0);
                updateOneKeyVisibility();
                updateBatchVisibility();
            } else {
                // A null page returns the footer to Idle, so scrolling to the end can try again.
                listFooter.setState(TodoNoticeItemFooter.State.Idle);
            }
        }
    };
}
