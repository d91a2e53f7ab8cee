/*
 * Base screen that lists group members in a RecyclerView with a search header, a side letter index
 * and a bottom selection bar, and leaves the view model and row adapter to subclasses. onCreate
 * binds the views, builds the view model from the "groupId" and "userId" extras and starts
 * loading, then builds the adapters, and only after that attaches observers. Attaching observers
 * last means they always find memberAdapter, headerAdapter and sideLayout set. Full results refill
 * the adapter and side index, search results refill the members list in place, and an empty-state
 * event closes the screen.
 */
package com.galvonex.group.abs;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.ui.widget.DividerDecorations;
import com.renhe.yzj.R;
import com.galvonex.common.ui.adapter.recycler.wrapper.HeaderWrapperAdapter;
import com.galvonex.ui.side.SideLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupMemberActivity extends SwipeBackActivity {
    private SideLayout sideLayout;
    private RecyclerView recyclerView;
    protected BottomSelectedLayout bottomLayout;
    //headerView
    protected LinearLayout selectAllLayout;
    protected ImageView selectAllCheck;

    private EditText searchEdit;
    // adapter
    private HeaderWrapperAdapter headerAdapter;
    private AbsGroupMemberAdapter memberAdapter;
    private List<PersonDetail> members;

    private AbsGroupMemberViewModel viewModel;

    /**
     * The emitted value is ignored, so any emission, including false or null, finishes the
     * activity.
     */
    private Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            finish();
        }
    };

    private Observer<GroupMemberResult> memberStateObserver = new Observer<GroupMemberResult>() {
        @Override
        public void onChanged(GroupMemberResult result) {
            // The refresh goes through headerAdapter because the RecyclerView is bound to that
            // wrapper and not to memberAdapter directly.
            memberAdapter.setResult(result);
            headerAdapter.notifyDataSetChanged();
            sideLayout.setDataResource(result.getSectionLetters());
        }
    };

    private Observer<SearchResult> memberListObserver = new Observer<SearchResult>() {
        @Override
        public void onChanged(SearchResult searchResult) {
            int oldSize = members.size();
            // members is the list handed to createAdapter. It is cleared and refilled in place
            // instead of being reassigned, so the reference the adapter received stays the one
            // being updated.
            members.clear();
            members.addAll(searchResult.getMembers());
            headerAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member);
        initActionBar(this);
        initView();
        initViewModel();
        setupRecyclerView();
        observeViewModel();
    }

    /**
     * Called once from initViewModel, before setTarget and load, and before any observer is
     * attached to the returned view model.
     */
    protected abstract AbsGroupMemberViewModel createViewModel();

    /**
     * Callers launching a subclass use these helpers to write the extras that initViewModel reads
     * back. If "userId" is never put, getStringExtra gives the view model null for it.
     */
    protected static void putGroupId(Intent data, String groupId) {
        data.putExtra("groupId", groupId);
    }

    protected static void putGroupIdAndUserId(Intent data, String groupId, String userId) {
        data.putExtra("groupId", groupId);
        data.putExtra("userId", userId);
    }

    private void initViewModel() {
        viewModel = createViewModel();
        viewModel.setTarget(getIntent().getStringExtra("groupId"), getIntent().getStringExtra("userId"));
        viewModel.load();
    }

    /**
     * Builds the search header that the wrapper shows as its first row. It also assigns
     * searchEdit, selectAllLayout and selectAllCheck, so these stay null until setupRecyclerView
     * has run.
     */
    private View createHeaderView() {
        View header = View.inflate(this, R.layout.select_reply_header, null);
        header.findViewById(R.id.searchBtn).setVisibility(View.GONE);
        final ImageView emptyIV = (ImageView) header.findViewById(R.id.search_header_clear);
        emptyIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
        searchEdit = (EditText) header.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(getString(R.string.search_btn));

        // Returning true marks every editor action as handled, so the IME action key does nothing
        // extra; searching is driven only by text changes.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the text, starts a new search. The clear icon is
                // shown only while there is text.
                if (!TextUtils.isEmpty(s.toString())) {
                    emptyIV.setVisibility(View.VISIBLE);
                } else {
                    emptyIV.setVisibility(View.GONE);
                }
                viewModel.search(s.toString());

                // The select-all row shows only when the subclass enables it and the query is
                // empty. For example, typing "a" hides it, and deleting back to "" shows it again.
                selectAllLayout.setVisibility(isSelectAllEnabled() && TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
            }
        });


        searchEdit.clearFocus();

        //全选
        selectAllLayout = (LinearLayout) header.findViewById(R.id.ll_select_all);
        selectAllLayout.setVisibility(isSelectAllEnabled() ? View.VISIBLE : View.GONE);
        selectAllCheck = (ImageView) header.findViewById(R.id.im_select_all);
        return header;
    }

    /**
     * 是否启用全选框
     */
    protected boolean isSelectAllEnabled() {
        return false;
    }


    private void observeViewModel() {
        // These three observers stay active in every lifecycle state, so they get updates even
        // while the activity is stopped. onDestroy removes them. The searching-state observer
        // below is tied to the activity lifecycle, so it needs no manual removal.
        viewModel.getMemberResult().observeForever(memberStateObserver);
        viewModel.getSearchResult().observeForever(memberListObserver);
        viewModel.getEmptyState().observeForever(finishObserver);
        viewModel.getSearchingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The letter index is visible only while the searching state is true. A null value
                // would throw when it is unboxed here.
                sideLayout.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
    }


    private void setupRecyclerView() {
        members = new ArrayList<>();
        memberAdapter = createAdapter(members);
        recyclerView.setLayoutManager(new FocusLinearLayoutManager(this));
        headerAdapter = new HeaderWrapperAdapter<>(memberAdapter);
        // With no item animator, the full notifyDataSetChanged refreshes used in this class redraw
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        // Stable ids let RecyclerView keep rows matched to their items across the full data-set
        // refreshes this screen relies on.
        headerAdapter.setHasStableIds(true);
        headerAdapter.setHeaderEnabled(true);
        headerAdapter.addHeaderView(createHeaderView());

        recyclerView.addItemDecoration(DividerDecorations.createDividerSkipping(this, 0));
        recyclerView.addItemDecoration(DividerDecorations.createFrameDivider(this, 1, 0));
        recyclerView.addItemDecoration(DividerDecorations.createStyledDivider(this, 1, memberAdapter));
        recyclerView.setAdapter(headerAdapter);
        // The side index is bound to memberAdapter, whose getGroupName maps an adapter position,
        // with the header counted, to a section letter.
        sideLayout.bindRecyclerView(recyclerView, memberAdapter);
    }

    protected abstract AbsGroupMemberAdapter createAdapter(List<PersonDetail> members);


    /**
     * Lets subclasses swap the displayed list in place, in the same way a search result does, and
     * refresh it through the wrapper.
     */
    protected void replaceMembers(List<PersonDetail> members) {
        this.members.clear();
        this.members.addAll(members);
        headerAdapter.notifyDataSetChanged();
    }

    private void initView() {
        sideLayout = (SideLayout) findViewById(R.id.act_group_member_sl);
        recyclerView = (RecyclerView) findViewById(R.id.act_group_member_rv);
        bottomLayout = (BottomSelectedLayout) findViewById(R.id.act_group_member_bsl);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A subclass can consume the title-bar back button by returning true from
                // handleBack; otherwise the screen finishes.
                if (!handleBack()) {
                    finish();
                }
            }
        });
    }

    /**
     * 处理页面回退
     * true--自己处理， false--由系统处理
     */
    protected boolean handleBack() {
        return false;
    }

    protected void notifyDataSetChanged() {
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first clears an active search query. Only when the query is already empty does
        // handleBack run, followed by the default back handling.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            if (!handleBack()) {
                super.onBackPressed();
            }
        } else {
            searchEdit.setText("");
            searchEdit.clearFocus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These observers were added with observeForever, so they are only released here. Until
        // then they keep references to this activity's adapters and views.
        viewModel.getMemberResult().removeObserver(memberStateObserver);
        viewModel.getSearchResult().removeObserver(memberListObserver);
        viewModel.getEmptyState().removeObserver(finishObserver);
    }
}
