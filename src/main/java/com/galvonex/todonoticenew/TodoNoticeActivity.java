package com.galvonex.todonoticenew;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;
import com.galvonex.todonoticenew.data.TodoTabEntity;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;

import java.util.ArrayList;

/**
 * The todo page: a tab per todo type (notifications 0, approvals 1, processed 2, later 3), each a
 * {@link TodoNoticeFragment}; "intent_key_todo_type" picks the tab shown first.
 */
public class TodoNoticeActivity extends SwipeBackActivity {

    private static final int[] TYPES = {0, 1, 2, 3};
    private static final int[] TITLES = {R.string.todo_tab_notifications, R.string.todo_tab_approval,
            R.string.todo_tab_processed, R.string.todo_tab_later};

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;

    /**
     * The view model of one todo list (type and query type), kept per activity.
     */
    public static TodoNoticeViewModel obtainViewModel(FragmentActivity activity, final int type, final int queryType) {
        return ViewModelProviders.of(activity, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new TodoNoticeViewModel(type, queryType);
            }
        }).get(type + "_" + queryType, TodoNoticeViewModel.class);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.todo_notice_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo_notice);
        initActionBar(this);

        ArrayList<TodoNoticeFragment> fragments = new ArrayList<>();
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            fragments.add(TodoNoticeFragment.newInstance(TYPES[i]));
            tabs.add(new TodoTabEntity(getString(TITLES[i])));
        }
        viewPager = (ViewPager) findViewById(R.id.todo_notice_pager);
        tabLayout = (CommonTabLayout) findViewById(R.id.todo_notice_tabs);
        viewPager.setAdapter(new TodoNoticePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(TYPES.length);
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }
        });

        int type = getIntent().getIntExtra("intent_key_todo_type", 0);
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                viewPager.setCurrentItem(i);
                tabLayout.setCurrentTab(i);
            }
        }
    }
}
