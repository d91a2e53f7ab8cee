/*
 * Hosts in-group search: one search box above a tab strip and a pager holding the chat-record and
 * group-file fragments, plus quick-search buttons shown while the box is empty. onCreate binds
 * views, then reads the intent and builds or recovers one fragment per tab title. Each fragment
 * and the activity itself are registered as watchers on the box before listeners and the adapter
 * are wired. That order matters because the fragments need the box and the adapter needs the
 * filled fragment array. EventBus events toggle the quick layout and carry the chosen group
 * member; the group model is loaded on create and released on destroy.
 */
package com.galvonex.search.ingroup;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.ImmersiveStatusUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.common.util.MainThreadUtils;
import com.galvonex.common.util.StatusBarUtils;
import com.galvonex.common.util.ViewUtils;
import com.galvonex.res.search.R;
import com.galvonex.search.base.SearchCapable;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchTabEntity;
import com.galvonex.search.home.event.EditClearEvent;
import com.galvonex.search.ingroup.chatrecord.SearchInGroupChatFragment;
import com.galvonex.search.ingroup.event.ClearSearchEvent;
import com.galvonex.search.ingroup.event.GroupMemberEvent;
import com.galvonex.search.ingroup.file.SearchInGroupFileFragment;
import com.galvonex.search.ingroup.model.SearchInGroupModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索-群内分类搜索页。
 * <p>
 * Fragment子类列表
 * * 搜索-聊天记录 {@link SearchInGroupChatFragment}
 * * 搜索-群文件 {@link SearchInGroupFileFragment}
 */
public class SearchInGroupActivity extends SwipeBackActivity implements TextWatcher {

    private CommonTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private EditText searchEditText;
    private TextView cancelTv;
    private ImageView clearButton;

    // 快捷搜索UI
    private View quickLayout;
    private View groupMemChatBtn;
    private View atMeChatBtn;
    private View groupFileBtn;
    private View groupTimeBtn;

    private SearchInGroupPagerAdapter pagerAdapter;
    /**
     * Keyed by tab position from 0. The adapter reads it by index, which matches the keys because
     * they are appended in ascending order.
     */
    private SparseArray<BaseSearchInGroupFragment> fragments = new SparseArray<>();
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    // 群标识
    private String groupId;
    // 搜索人ID
    private String senderId;
    // 搜索人姓名
    private String senderName;
    // 是否从群聊界面双击响应处跳入
    private boolean fromChatDoubleAction = false;

    private void initIntentData() {
        Bundle extras = getIntent().getExtras();
        // Without extras nothing below runs, so no fragments or tabs are created and the pager
        // stays empty.
        if (extras == null) {
            return;
        }
        groupId = extras.getString("groupId");
        fromChatDoubleAction = extras.getBoolean("IS_FROM_CHAT_DOUBLE_ACTION", false);
        senderId = extras.getString("senderId");
        senderName = extras.getString("name");

        // One fragment is built per title in this array; positions past 1 get a chat fragment from
        // createFragment.
        String[] titles = getResources().getStringArray(R.array.search_in_group_tab_array);
        BaseSearchInGroupFragment fg;
        for (int i = 0; i < titles.length; i++) {
            // After recreation the pager adapter shows the fragments restored by the manager.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.search_in_group_vp + ":" + i);
            // The tag follows the adapter's default naming of container id and position, for
            // example android:switcher plus the pager id plus 0 for the first tab. A restored
            // fragment is therefore reused instead of adding a duplicate the adapter would never
            // show.
            fg = restored instanceof BaseSearchInGroupFragment
                    ? (BaseSearchInGroupFragment) restored : createFragment(i);
            // Values are only pushed when non-empty, so a restored fragment keeps its own values
            // when the intent lacks them.
            if (!TextUtils.isEmpty(groupId)) {
                fg.groupId = groupId;
            }
            if (!TextUtils.isEmpty(senderId)) {
                fg.senderId = senderId;
            }
            if (!TextUtils.isEmpty(senderName)) {
                fg.senderName = senderName;
            }
            if (fg != null) {
                fragments.append(i, fg);
                tabEntities.add(new SearchTabEntity(titles[i]));
                // Each fragment watches the box directly and decides for itself whether to search,
                // based on its visibility.
                searchEditText.addTextChangedListener(fg);
            }
        }
    }

    private void bindViews(@NonNull View decorView) {
        searchEditText = ViewUtils.findView(decorView, R.id.search_in_group_et);
        // The activity is added before the fragments in initIntentData, so its afterTextChanged
        // runs first on each edit.
        searchEditText.addTextChangedListener(this);
        clearButton = ViewUtils.findView(decorView, R.id.search_header_clear);
        tabLayout = ViewUtils.findView(decorView, R.id.search_in_group_tab);
        viewPager = ViewUtils.findView(decorView, R.id.search_in_group_vp);
        cancelTv = ViewUtils.findView(decorView, R.id.search_in_group_cancel);

        groupMemChatBtn = ViewUtils.findView(decorView, R.id.search_type_group_mem_chat);
        atMeChatBtn = ViewUtils.findView(decorView, R.id.search_type_at_me_chat);
        groupFileBtn = ViewUtils.findView(decorView, R.id.search_type_group_file);
        groupTimeBtn = ViewUtils.findView(decorView, R.id.search_type_group_time);

        quickLayout = ViewUtils.findView(decorView, R.id.search_in_group_quick_layout);
    }

    private void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the chosen position, then keeps the tab strip in step when the page
                // changes from code.
                FileTrackUtils.trackEventWithValue("group_search_tab_click", null, String.valueOf(position));
                tabLayout.setCurrentTab(position);
                // Page 0 is the chat tab and gets the conversation hint; every other page gets
                // another hint.
                if (position == 0) {
                    searchEditText.setHint(R.string.search_conversation_heard_et_hint);
                } else {
                    searchEditText.setHint(R.string.search_main_hint_array_3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switches without smooth scrolling, which still fires onPageSelected above.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the keyboard up, it is hidden first and finishing waits 240 ms. Only this
                // path records a cancel event, whose name depends on whether the quick layout is
                // still showing.
                if (KeyboardUtils.isKeyboardShown(SearchInGroupActivity.this)) {
                    KeyboardUtils.hideKeyboard(SearchInGroupActivity.this);
                    MainThreadUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String trackEvent = (quickLayout.getVisibility() == View.VISIBLE) ? "group_search_cancel" : "group_search_result_cancel";
                            FileTrackUtils.trackEvent(trackEvent);

                            finish();
                        }
                    }, 240);
                } else {
                    finish();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check stops the nested click from setting the text again; afterTextChanged
                // fires that click when the box empties. Each path still posts EditClearEvent.
                if (!TextUtils.isEmpty(searchEditText.getText())) {
                    searchEditText.setText("");
                }
                EventBus.getDefault().post(new EditClearEvent());
            }
        });

        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {// 回车键
                    // 隐藏键盘后事件转至listener处理
                    if (KeyboardUtils.isKeyboardShown(
                            SearchInGroupActivity.this)) {
                        KeyboardUtils.hideKeyboard(SearchInGroupActivity.this);
                    }
                }
                // Returning false leaves the key event unconsumed, so the box's own handling of
                // Enter still runs.
                return false;
            }
        });

        // 快捷搜索类型点击事件
        groupMemChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trackId = "group_search_click_quick";
                // Values 1, 2 and 3 tell the quick buttons apart in the shared track event; the
                // time button records nothing.
                FileTrackUtils.trackEventWithValue(trackId, null, "1");

                openGroupMemberPicker();
            }
        });
        atMeChatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trackId = "group_search_click_quick";
                FileTrackUtils.trackEventWithValue(trackId, null, "2");

                // The mention search always goes to the chat page.
                if (tabLayout.getCurrentTab() != 0) {
                    viewPager.setCurrentItem(0, false);
                }
                // Builds an at-mention keyword from the current user's name.
                String kw = "@" + Me.get().name;
                // getItem returns the fragment already held in the array, not a new instance.
                SearchCapable fragment0 = (SearchCapable) pagerAdapter.getItem(0);
                fragment0.search(kw);
                quickLayout.setVisibility(View.GONE);
            }
        });
        groupFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trackId = "group_search_click_quick";
                FileTrackUtils.trackEventWithValue(trackId, null, "3");

                if (KeyboardUtils.isKeyboardShown(SearchInGroupActivity.this)) {
                    KeyboardUtils.hideKeyboard(SearchInGroupActivity.this);
                }
                quickLayout.setVisibility(View.GONE);
                // Moves to the file page before asking its fragment to refresh. The base
                // refreshResults does nothing unless a subclass overrides it.
                viewPager.setCurrentItem(1, false);
                BaseSearchInGroupFragment fragment1 = fragments.get(1);
                if (fragment1 != null) {
                    fragment1.refreshResults();
                }
            }
        });
        groupTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KeyboardUtils.isKeyboardShown(SearchInGroupActivity.this)) {
                    KeyboardUtils.hideKeyboard(SearchInGroupActivity.this);
                }
                quickLayout.setVisibility(View.GONE);
                // Same flow as the file button, but targeting the chat page.
                viewPager.setCurrentItem(0, false);
                BaseSearchInGroupFragment fragment0 = fragments.get(0);
                if (fragment0 != null) {
                    fragment0.refreshResults();
                }
            }
        });
    }

    private void initStatusBar() {
        ImmersiveStatusUtils.applyImmersive(this, R.color.fc6, true);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.fc6), 0);
        StatusBarUtils.fitsStatusBar(findViewById(R.id.search_ingroup_root));
        StatusBarUtils.setLightMode(this, true);
    }

    private void autoSearchFromIntent() {
        // 跳入后按传入的发送人触发搜索
        quickLayout.setVisibility(View.GONE);
        viewPager.setCurrentItem(0, false);
        quickLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In a group whose id ends with _ext, a sender equal to the current user is
                // swapped for the user's external id before the event is posted.
                if (!TextUtils.isEmpty(groupId) && groupId.endsWith("_ext") && TextUtils.equals(Me.get().id, senderId)) {
                    senderId = Me.get().getExtId();
                }
                GroupMemberEvent event = new GroupMemberEvent(senderName, senderId);
                // The activity's own priority-2 subscriber receives this event too and records the
                // sender.
                EventBus.getDefault().post(event);
            }
        }, 100);
    }

    private void initViews() {
        tabLayout.setTabData(tabEntities);
        // Needs fragments and tabEntities already filled by initIntentData.
        pagerAdapter = new SearchInGroupPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScroll(false);
        // A limit of 2 keeps both tab pages alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    private BaseSearchInGroupFragment createFragment(int position) {
        BaseSearchInGroupFragment fg;
        switch (position) {
            case 0:
                fg = SearchInGroupChatFragment.newInstance();
                break;
            case 1:
                fg = SearchInGroupFileFragment.newInstance();
                break;
            default:
                fg = SearchInGroupChatFragment.newInstance();
                break;
        }
        return fg;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box hides the clear button and clicks it in code so EditClearEvent is posted,
        // then brings back the quick buttons; any text hides them.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            clearButton.performClick();
            quickLayout.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            quickLayout.setVisibility(View.GONE);
        }
    }

    public void openGroupMemberPicker() {
        SearchManager.getInstance().selectGroupMember(this, groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_in_group);

        initStatusBar();
        bindViews(getWindow().getDecorView());
        initIntentData();
        setListeners();
        initViews();
        MainThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(SearchInGroupActivity.this);
                searchEditText.requestFocus();
            }
        }, 300);

        // Registered here and unregistered in onDestroy, so events reach the activity for its
        // whole life, including while stopped.
        EventBus.getDefault().register(this);

        // Group data for this groupId is set up and loaded here and released in onDestroy.
        SearchInGroupModel.getInstance().initGroupData(groupId);
        SearchInGroupModel.getInstance().loadGroupData(groupId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SearchInGroupModel.getInstance().release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on each return to the foreground, so the flag is cleared after the
        // first auto search.
        if (fromChatDoubleAction) {
            fromChatDoubleAction = false;
            autoSearchFromIntent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuickSearchVisibility(ClearSearchEvent event) {
        // Applies the visibility constant carried by the event directly to the quick layout.
        quickLayout.setVisibility(event.visibility);
    }

    /**
     * Priority 2 makes EventBus deliver this ahead of lower-priority main-thread subscribers of
     * the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSelectGroupMemCallback(GroupMemberEvent event) {
        // Stored as the person currently searched for.
        this.senderId = event.personId;
        quickLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity leaves the foreground.
        if (KeyboardUtils.isKeyboardShown(this)) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    public static class SearchInGroupPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<BaseSearchInGroupFragment> fragments;

        /**
         * The adapter holds the activity's own array, so its count and items follow that array.
         */
        SearchInGroupPagerAdapter(FragmentManager fm, SparseArray<BaseSearchInGroupFragment> fgs) {
            super(fm);
            this.fragments = fgs;
        }

        @Override
        public Fragment getItem(int position) {
            // valueAt reads by index, not by key.
            return fragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 不销毁Fragment，保留其状态
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are the position as text, for example "0" and "1"; the visible tab names come
            // from tabEntities.
            return position + "";
        }
    }

}
