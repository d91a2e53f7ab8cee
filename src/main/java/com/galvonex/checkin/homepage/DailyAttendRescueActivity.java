/*
 * Shows the check-in exception screen, where offline check-in records can be uploaded or deleted.
 * A RescuePresenter built around a DailyAttendRescueCtrl does the work. onCreate creates it,
 * registers for EventBus and asks it to fill the view, and the public methods pass list actions
 * and upload events on to it.
 */
package com.galvonex.checkin.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.HomePageEvent;
import com.galvonex.checkin.homepage.adapter.DailyAttendRescueCtrl;
import com.galvonex.checkin.upload.OfflineAttendUploader;
import com.galvonex.utils.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyAttendRescueActivity extends SwipeBackActivity {
    private RescuePresenter presenter;

    /**
     * Opens the screen without extras; the home screen's hideProgress uses it.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DailyAttendRescueActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        DailyAttendRescueCtrl rescueCtrl = new DailyAttendRescueCtrl(this);
        // Must run before EventBus registration and loadPendingAttends in onCreate, since both
        // rely on presenter.
        presenter = new RescuePresenter(rescueCtrl);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_exception);
        titleBar.setTopTextColor(R.color.black);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attend_rescue);
        StatusBarHelper helper = new StatusBarHelper();
        helper.setStatusBarMode(1);
        helper.setStatusBarColor(Color.TRANSPARENT);
        helper.setLightStatusBar(true);
        helper.apply(this);
        initActionBar(this);
        initView();
        EventBus.getDefault().register(this);
        setupWindowInsets();
        loadPendingAttends();
    }

    private void setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(titleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Only the title bar's top margin follows the status-bar inset on this screen.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, undoing the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadPendingAttends() {
        presenter.initRescueView();
    }

    public void uploadOfflineAttend(DASignOfflineData item) {
        // The presenter is passed to the uploader together with the record.
        OfflineAttendUploader.upload(this, item, presenter);
    }

    public void deleteOfflineAttend(DASignOfflineData item) {
        presenter.deleteException(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRescueAttendUpload(HomePageEvent event) {
        if (event != null) {
            // Upload events are handled on the main thread and forwarded to the presenter; null
            // events are dropped.
            presenter.notifyRescueAttendUpload(event);
        }
    }

    public void uploadAllFailedAttend(View view) {
        // Receives the clicked view and hands it to the presenter.
        presenter.uploadAllFailedAttend(view);
    }
}
