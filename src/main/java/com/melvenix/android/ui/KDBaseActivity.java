package com.melvenix.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.melvenix.android.ui.view.TitleBar;
import com.renhe.yzj.R;

/**
 * Base of the app's screens: the title bar (a {@link TitleBar} with id titlebar in the content,
 * bound by {@link #initActionBar(Activity)} after setContentView), the status bar and small window
 * helpers.
 */
public class KDBaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected TitleBar titleBar;
    protected TitleBar mTitleBar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /**
     * Binds the title bar of the activity's content and lets {@link #initTitleBar} set it up.
     */
    protected void initActionBar(Activity activity) {
        titleBar = (TitleBar) activity.findViewById(R.id.titlebar);
        mTitleBar = titleBar;
        if (titleBar != null) {
            initTitleBar();
        }
    }

    protected void initActionBar() {
        initActionBar(this);
    }

    protected void initTitleBar(Activity activity) {
        initActionBar(activity);
    }

    /**
     * The default title bar: its left button closes the screen. Subclasses add their title and
     * buttons after calling super.
     */
    protected void initTitleBar() {
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * A light status bar with dark icons.
     */
    protected void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.WHITE);
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected void setupStatusBar(Activity activity) {
        initStatusBar(activity);
    }

    protected void adjustStatusBar(Activity activity) {
        initStatusBar(activity);
    }

    protected void setupSystemBars(Activity activity) {
        initStatusBar(activity);
    }

    protected void setupActivity(Activity activity) {
        initActionBar(activity);
        initStatusBar(activity);
    }

    public void setFullScreenMode(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void finishWithAnimation(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
