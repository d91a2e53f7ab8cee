package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.homemain.menu.MenuType;
import com.renhe.yzj.R;

/**
 * The home screen: the bottom tabs and the fragment of the selected one.
 */
public class HomeMainFragmentActivity extends FragmentActivity {
    private LinearLayout bottomTabs;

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
        selectTab(MenuType.MESSAGE);
    }

    private void selectTab(MenuType type) {
        for (int i = 0; i < bottomTabs.getChildCount(); i++) {
            bottomTabs.getChildAt(i).setSelected(MenuType.values()[i] == type);
        }
    }

    public View getBottomTabView() {
        return bottomTabs;
    }

    public void updateBottomBar(boolean hidden) {
        bottomTabs.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
