/*
 * Shows a contact screen: onCreate inflates the layout, makes the status bar transparent, then
 * places one colleague fragment in the container, choosing the personal-space variant when that
 * setting is enabled.
 */
package com.galvonex.contact.contactTab.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.ui.StatusBarUtil;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

public class ContactV10Activity extends SwipeBackActivity {

    /**
     *  设置为透明状态栏
     */
    private void applyTransparentStatusBar() {
        //6.0以上设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final View decorView = getWindow().getDecorView();
            // OR-ing keeps existing visibility flags and adds layout-fullscreen so content draws
            // behind the status bar.
            int flag = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flag);
        }
        // Runs on every API level, outside the version check.
        StatusBarUtil.setStatusBarColor(this, R.color.transparent, false);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);

        applyTransparentStatusBar();

        // commitAllowingStateLoss lets the add proceed even after state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl,
                DefaultLogo.isPersonalSpaceEnabled() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment()).commitAllowingStateLoss();
    }
}
