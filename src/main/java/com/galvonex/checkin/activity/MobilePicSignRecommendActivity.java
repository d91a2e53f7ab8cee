/*
 * Screen that only shows the photo-sign recommendation layout, with a titled bar and the right
 * button hidden. It holds no state and handles no input beyond the base activity.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

public class MobilePicSignRecommendActivity extends SwipeBackActivity {

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_pic_sign_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picsign_recommend);
        initActionBar(this);
    }
}
