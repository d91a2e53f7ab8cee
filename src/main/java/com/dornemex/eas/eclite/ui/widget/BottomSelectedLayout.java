/*
 * Shows a horizontal strip of selected people's avatars next to a confirm button whose text and
 * enabled state follow the selection count. The caller passes in its own list through
 * setSelectedList, which must run first. It builds the adapter over that same list object, so
 * every later toggle, tap removal or replace edits the caller's list in place. Toggling adds a
 * person at the front or removes them, within an optional cap, and tapping an avatar removes it
 * and tells the removal listener. After each change refreshConfirmButton recomputes the button.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;

import java.util.List;

/**
 * 底部选中布局
 */
public class BottomSelectedLayout extends RelativeLayout {
    private RecyclerView recyclerView;
    private TextView confirmTextView;

    private LinearLayoutManager layoutManager;
    private BottomSelectedAdapter selectedAdapter;

    /**
     * Upper bound on the selection, checked only by toggleSelected; 0 or any negative value means
     * no cap.
     */
    private int maxSelectedCount = 0;
    /**
     * Held by reference, not copied, and it is the same object the adapter reads; it stays null
     * until setSelectedList runs.
     */
    private List<PersonDetail> selectedPersons;
    private ConfirmText confirmText = new ConfirmText();
    /**
     * Called only for removals made by tapping an avatar.
     */
    private OnSelectedRemoveListener removeListener;

    public BottomSelectedLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public BottomSelectedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BottomSelectedLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomSelectedLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Inflates the merge layout directly into this view, so the recycler and confirm views
        // found below are its children. The adapter is not created here because there is no list
        // yet.
        inflate(context, R.layout.ly_merge_bottom_selected, this);
        setBackgroundResource(R.drawable.toolbar_tab_bg);
        //初始化控件
        recyclerView = (RecyclerView) findViewById(R.id.ly_merge_bottom_selected_rv);
        confirmTextView = (TextView) findViewById(R.id.ly_merge_bottom_selected_confirm);
        // Kept as a field so toggleSelected can scroll back to position 0 after inserting.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initRecyclerView() {
        // Runs on each setSelectedList; the adapter wraps the very list passed in, so it sees
        // changes made through this class once they are notified.
        selectedAdapter = new BottomSelectedAdapter(getContext(), selectedPersons);
        recyclerView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {
                // Tapping an avatar removes that person; the long-press handler returns false, so
                // that event is not consumed.
                removeItemAt(pos);
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
        // The transparent divider only adds a gap of common_margin_dz1 between avatars.
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext())
                .sizeResId(R.dimen.common_margin_dz1)
                .colorResId(android.R.color.transparent)
                .build());
    }

    /**
     * 删除当前位置的选中值
     */
    private void removeItemAt(int position) {
        // pos comes from the clicked holder and must be inside the list; the list shrinks before
        // the adapter is notified, which is the order RecyclerView expects.
        PersonDetail removedItem = selectedPersons.remove(position);
        if (removedItem != null) {
            selectedAdapter.notifyItemRemoved(position);
            refreshConfirmButton();

            if (removeListener != null) {
                removeListener.onRemoved(removedItem);
            }
        }
    }

    private void refreshConfirmButton() {
        // Example: with two people selected, the text is countFormatRes formatted with 2 and the
        // button is enabled; an empty list shows emptyTextRes and disables it.
        if (selectedPersons.size() > 0) {
            confirmTextView.setText(CollectionUtils2.getString(confirmText.countFormatRes, selectedPersons.size()));
            confirmTextView.setEnabled(true);
        } else {
            confirmTextView.setText(confirmText.emptyTextRes);
            confirmTextView.setEnabled(false);
        }
    }

    public void setSelectedList(List<PersonDetail> selectedList) {
        this.selectedPersons = selectedList;
        initRecyclerView();
        refreshConfirmButton();
    }

    /**
     * Returns false and changes nothing when either list is null, which includes the case where
     * setSelectedList has not run yet.
     */
    public boolean replaceSelectedList(List<PersonDetail> newSelectedList) {
        if (newSelectedList == null || selectedPersons == null) {
            return false;
        }

        // Refills the existing list instead of swapping the reference, so the adapter and the
        // caller keep sharing one object. Passing that same list as newSelectedList would leave it
        // empty, because it is cleared before addAll.
        selectedPersons.clear();
        selectedPersons.addAll(newSelectedList);
        selectedAdapter.notifyDataSetChanged();
        refreshConfirmButton();

        return true;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public TextView getTvConfirm() {
        return confirmTextView;
    }

    /**
     * Use this after editing the list from outside; it needs setSelectedList to have run first,
     * because it calls the adapter directly.
     */
    public void refresh() {
        selectedAdapter.notifyDataSetChanged();
        refreshConfirmButton();
    }

    public void setConfirmText(@NonNull ConfirmText confirmText) {
        // Only stored here; the button text picks it up at the next refresh, toggle, replace or
        // removal.
        this.confirmText = confirmText;
    }

    public void setMaxSelectedCount(int maxCount) {
        this.maxSelectedCount = maxCount;
    }

    /**
     * 添加或移除选中值
     */
    public boolean toggleSelected(PersonDetail person) {
        if (selectedPersons == null) {
            return false;
        }

        // Membership uses indexOf, so PersonDetail equality decides whether a person is already
        // selected.
        int existPersonIndex = selectedPersons.indexOf(person);
        if (existPersonIndex < 0) {
            // Example: with a cap of 3 and 3 people selected, adding a fourth shows the max-count
            // toast and returns false, leaving the list unchanged.
            if (maxSelectedCount > 0 && selectedPersons.size() >= maxSelectedCount) {
                ToastUtils.showToast(getContext(),
                        CollectionUtils2.getString(R.string.tip_select_format_max_count, maxSelectedCount));
                return false;
            }

            // New picks go to the front, and the strip scrolls to 0 so the newest avatar is in
            // view.
            selectedPersons.add(0, person);
            selectedAdapter.notifyItemInserted(0);
            layoutManager.scrollToPosition(0);
        } else {
            // Removals made here do not call removeListener.
            selectedPersons.remove(existPersonIndex);
            selectedAdapter.notifyItemRemoved(existPersonIndex);
        }

        refreshConfirmButton();

        return true;
    }

    public void setOnSelectedRemoveListener(OnSelectedRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Pair of string resources: emptyTextRes is shown when nothing is selected, and countFormatRes
     * is formatted with the selected count.
     */
    public static class ConfirmText {
        @StringRes
        private int emptyTextRes;
        @StringRes
        private int countFormatRes;

        public ConfirmText() {
            emptyTextRes = R.string.ext_527;
            countFormatRes = R.string.ext_528;
        }

        public ConfirmText(@StringRes int emptyTextRes, @StringRes int countFormatRes) {
            this.emptyTextRes = emptyTextRes;
            this.countFormatRes = countFormatRes;
        }
    }

    public interface OnSelectedRemoveListener {
        void onRemoved(PersonDetail removed);
    }
}
