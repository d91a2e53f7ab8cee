package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.module.YzjNativeModuleProvider;
import com.galvonex.module.sdk.factory.ModuleFactory;
import com.galvonex.shortcut.ShortcutHelper;
import com.galvonex.utils.WaterMarkUtil;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.homemain.DrawerViewController;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.renhe.yzj.R;

/**
 * The home screen: the bottom tabs, the fragment of the selected one (created by the module
 * provider) and the side drawer.
 */
public class HomeMainFragmentActivity extends MelveNixFragmentActivity implements WorkBenchGuideHost {
    private LinearLayout bottomTabs;
    private final ModuleFactory moduleFactory = new YzjNativeModuleProvider().of();
    private MenuType currentTab;
    private DrawerViewController drawerViewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_main);
        bottomTabs = findViewById(R.id.home_bottom_tabs);
        for (final MenuType type : MenuType.values()) {
            TextView tab = new TextView(this);
            tab.setText(type.getTitleRes());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(type);
                }
            });
            bottomTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        drawerViewController = new DrawerViewController(this);
        drawerViewController.onCreate();
        MenuType restoredTab = savedInstanceState == null ? null : (MenuType) savedInstanceState.getSerializable("home_current_tab");
        selectTab(restoredTab != null ? restoredTab : MenuType.MESSAGE);
        ShortcutHelper.createShortcuts(this);
        WaterMarkUtil.requestWatermarkInfo();
        if (savedInstanceState == null) {
            openPushedChat(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openPushedChat(intent);
    }

    /**
     * A tap on a message notification (BaseNotifier) comes here with its push: the push's chat
     * opens over the home screen.
     */
    private void openPushedChat(Intent intent) {
        PushMessage push = (PushMessage) intent.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
        if (push != null && !TextUtils.isEmpty(push.groupId)) {
            startActivity(new Intent(this, ChatActivity.class).putExtra("groupId", push.groupId));
        }
    }

    /**
     * Shows the tab's fragment, creating it through the module provider the first time; selecting
     * the current tab again scrolls it to its notices.
     */
    private void selectTab(MenuType type) {
        for (int i = 0; i < bottomTabs.getChildCount(); i++) {
            bottomTabs.getChildAt(i).setSelected(MenuType.values()[i] == type);
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(type.getKey());
        if (type == currentTab) {
            if (fragment instanceof ScrollToNotifyTab) {
                ((ScrollToNotifyTab) fragment).scrollToNotify();
            }
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentTab != null) {
            Fragment current = fm.findFragmentByTag(currentTab.getKey());
            if (current != null) {
                transaction.hide(current);
            }
        }
        if (fragment == null) {
            transaction.add(R.id.home_content, moduleFactory.createModule(type.getKey()).createFragment(), type.getKey());
        } else {
            transaction.show(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = type;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("home_current_tab", currentTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawerViewController.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        drawerViewController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (drawerViewController.isOpened()) {
            drawerViewController.closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        drawerViewController.onDestroy();
        super.onDestroy();
    }

    public View getBottomTabView() {
        return bottomTabs;
    }

    /**
     * The workbench folds (or is hidden: true) or unfolds over the whole screen (false); the bar is
     * drawn opaque or over the workbench's page.
     */
    public void updateBottomBar(boolean folded) {
        bottomTabs.setBackgroundColor(folded ? Color.WHITE : Color.TRANSPARENT);
    }

    public void openDrawer() {
        drawerViewController.openDrawer();
    }
}
