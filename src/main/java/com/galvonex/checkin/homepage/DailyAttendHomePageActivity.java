/*
 * Runs the daily check-in home screen. It builds the views and hands user actions (sign, relocate,
 * statistics, pull-to-refresh) to a DailyAttendPresenter. It also implements the presenter's view
 * callbacks by forwarding them to controllers for the map, the record list, the check-in button
 * and the rescue tips. onCreate must create the presenter before the init steps, because click
 * listeners and the tips controller capture it, and initView must run before initCheckInButton
 * because it assigns checkInLayout. Lifecycle calls are passed on to the map controller and
 * presenter, and EventBus events trigger delayed refreshes, offline-mode changes and rescue-tip
 * updates.
 */
package com.galvonex.checkin.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.compat.view.ViewHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.DateFormatUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.JumpUtils;
import com.melvenix.android.util.PubAccountUtils;
import com.melvenix.android.util.WebPageOpener;
import com.melvenix.android.util.display.DimenUtils;
import com.dornemex.eas.eclite.message.openserver.OpenServerInfo;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.PublicAccountLoader;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.checkin.activity.DAttendSettingActivity;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DGpsAttendSetsBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.checkin.event.AttendEventMessage;
import com.galvonex.checkin.event.FlagEvent;
import com.galvonex.checkin.event.SignDataEvent;
import com.galvonex.checkin.homepage.control.DailyAttendAMapCtrl;
import com.galvonex.checkin.smartattend.SmartAttendManager;
import com.galvonex.checkin.receiver.DAttendRemindReceiver;
import com.galvonex.checkin.widget.DragDownView;
import com.galvonex.common.util.StatusBarUtils;
import com.galvonex.logsdk.LogUtil;
import com.galvonex.networksdk.ServerClock;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;
import com.galvonex.web.ui.WebLauncher;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View side of the contract: the presenter is created with this activity and calls back through
 * the PresenterView methods below.
 */
public class DailyAttendHomePageActivity
        extends SwipeBackActivity
        implements DailyAttendContract.PresenterView {
    private RelativeLayout checkInLayout;
    private PtrV9TopLoadingFrameLayout pullRefreshLayout;
    private RecyclerView recyclerView;
    private DailyAttendAMapCtrl mapCtrl;
    private com.galvonex.checkin.homepage.control.AttendListCtrl recordListCtrl;
    private com.galvonex.checkin.homepage.control.CheckInStateCtrl checkInStateCtrl;
    private com.galvonex.checkin.homepage.control.RescueTipsCtrl rescueTipsCtrl;
    private TextView weekText;
    private TextView timeText;
    /**
     * Bound to the main looper so the suppression reset runs on the UI thread; startSuppressTimer
     * and onDestroy clear every callback on it, not only the reset.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends the suppression window; posted 60 seconds after startSuppressTimer.
     */
    Runnable resetSuppressRunnable = new Runnable() {
        @Override
        public void run() {
            suppressFlag = false;
        }
    };
    private DailyAttendPresenter presenter;
    private View totalMapView;
    private RelativeLayout mapLayout;
    private RelativeLayout mapContainer;
    private View signTotalTimeView;
    private View secondView;
    private PersonDetail personDetail;
    private OpenServerInfo openServerInfo;
    /**
     * True from startSuppressTimer until resetSuppressRunnable runs or the activity is destroyed;
     * other code reads it through isSuppressed.
     */
    private boolean suppressFlag;
    /**
     * Result of readAutoSignIntent, passed to presenter.initLoad; stays false when the activity
     * has no intent.
     */
    private boolean autoSign;

    /**
     * Any one of three triggers turns auto-sign on: the boolean extra "autosign", the shortcut
     * action, or a cloudhub link whose mode query is auto. presenter must already be set, as the
     * method ends by starting the initial load.
     */
    private void readAutoSignIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            autoSign = intent.getBooleanExtra("autosign", false)
                    || TextUtils.equals("android.intent.action.fromShortCut", intent.getAction())
                    || isCloudhubAutoIntent(intent);
        }
        LogUtil.i("DailyCheckIn", "签到数据 AutoSign:" + autoSign);
        presenter.initLoad(autoSign);
    }

    private void updateDateViews(TextView weekTv, TextView dateTv) {
        // Uses server time rather than the device clock, so a wrong phone clock does not change
        // the shown weekday and date; called on every resume, so the date rolls over after
        // returning to the screen.
        Date date = new Date(ServerClock.getInstance().getServerTime());
        weekTv.setText(DateFormatUtils.formatDate(date));
        dateTv.setText(DateUtils.formatDateTime(date, DateUtils.DATE_PATTERN));
    }

    private void setupWindowInsets() {
        // Insets arrive on the title bar but shift four views: the title bar and the map block get
        // exactly the status-bar inset, while the second view and the sign-total view keep fixed
        // 166 dp and 240 dp offsets below it. With a 72 px inset at density 3, secondView's top
        // margin is 72 + 498 = 570 px and signTotalTimeView's is 72 + 720 = 792 px.
        ViewCompat.setOnApplyWindowInsetsListener(titleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                params = (RelativeLayout.LayoutParams) totalMapView.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                params = (RelativeLayout.LayoutParams) secondView.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop()
                        + DensityUtils.dp2px(MelvenixApplication.getContext(), 166.0F);
                params = (RelativeLayout.LayoutParams) signTotalTimeView.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop()
                        + DensityUtils.dp2px(MelvenixApplication.getContext(), 240.0F);
                return insets;
            }
        });
    }

    private void initCheckInButton() {
        // checkInLayout must already be assigned by initView, otherwise bind receives null.
        checkInStateCtrl = com.galvonex.checkin.homepage.control.CheckInStateCtrl.create(null);
        checkInStateCtrl.bind(checkInLayout);
    }

    private void initRescueTips() {
        RelativeLayout rl_rescue_tips = (RelativeLayout) findViewById(R.id.rl_rescue_tips);
        // The tips controller keeps the presenter, so this can only run after the presenter
        // exists; onResume later calls rescueTipsCtrl.onResume.
        rescueTipsCtrl = new com.galvonex.checkin.homepage.control.RescueTipsCtrl(rl_rescue_tips, presenter);
        rescueTipsCtrl.onCreate();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        View dividerView = new View(this);
        dividerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(20.0F)));
        recordListCtrl = new com.galvonex.checkin.homepage.control.AttendListCtrl();
        // The list controller is also handed the presenter along with the RecyclerView.
        recordListCtrl.init(this, recyclerView, presenter);
    }

    private void initMapCtrl() {
        mapCtrl = new DailyAttendAMapCtrl.Builder().setActivity(this).build();
    }

    private void initView() {
        weekText = (TextView) findViewById(R.id.tv_todayweek);
        timeText = (TextView) findViewById(R.id.tv_todaytime);
        TextView companyName = (TextView) findViewById(R.id.tv_companyname);
        companyName.setText(Me.get().getCurrentCompanyName());
        RelativeLayout rl_water_mark = (RelativeLayout) findViewById(R.id.rl_water_mark);
        WaterMarkUtil.applyWatermarkBackground(this, rl_water_mark, getString(R.string.ext_486), WaterMarkUtil.buildDisplayName(Me.get().name),
                ContextCompat.getColor(this, R.color.watermark_textcolor_chat), ContextCompat.getColor(this, R.color.fc6));
        initRescueTips();
        totalMapView = findViewById(R.id.ll_total_map);
        // 地图区域高度及其初始上移偏移量
        int mapHeight = ScreenUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 120.0F) - StatusBarUtils.getStatusBarHeight();
        int top = DensityUtils.dp2px(this, 158.0F);
        // With a 1920 px screen, density 3 and a 72 px status bar, mapHeight is 1920 − 360 − 72 =
        // 1488 and top is 474, so offset is −1014. The map is drawn at full height but lifted, so
        // its bottom edge sits 158 dp below its laid-out top.
        int offset = top - mapHeight;
        mapLayout = (RelativeLayout) findViewById(R.id.rl_map);
        LinearLayout.LayoutParams mapParams = (LinearLayout.LayoutParams) mapLayout.getLayoutParams();
        mapParams.height = mapHeight;
        mapLayout.setLayoutParams(mapParams);
        ViewHelper.setTranslationY(mapLayout, offset);
        mapContainer = (RelativeLayout) findViewById(R.id.map_container);
        DragDownView ddvMap = (DragDownView) findViewById(R.id.ddv_map);
        // The drag view gets the same offset as the map so the two stay aligned before
        // setUpMapView links them.
        ViewHelper.setTranslationY(ddvMap, offset);
        ddvMap.setUpMapView(mapLayout, mapContainer);
        signTotalTimeView = findViewById(R.id.ll_sign_total_time);
        secondView = findViewById(R.id.rl_second);
        View checkInStatistics = findViewById(R.id.rl_checkin_statistics);
        checkInStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileTrackUtils.trackCheckInStats();
                LogUtil.i("DailyCheckIn", "首页点击 签到统计");
                presenter.openSignRecord();
            }
        });
        ImageView reLocate = (ImageView) findViewById(R.id.iv_checkin_relocation);
        reLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileTrackUtils.trackRelocate();
                LogUtil.i("DailyCheckIn", "首页点击 重新定位");
                presenter.locateAndSign();
            }
        });
        //绑定签到按钮信息
        checkInLayout = (RelativeLayout) findViewById(R.id.rl_checkin);
        checkInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("DailyCheckIn", "首页点击 签到");
                presenter.onSignClick(v);
            }
        });

        pullRefreshLayout = (PtrV9TopLoadingFrameLayout) findViewById(R.id.ptr_layout);
        pullRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view,
                            View view2) {
                // Default check: a pull starts only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Reload goes through the presenter; the spinner stops when the presenter calls
                // refreshData.
                DailyAttendHomePageActivity.this.presenter.enableRefresh();
            }
        });
        signTotalTimeView.setVisibility(View.GONE);
    }

    private boolean isCloudhubAutoIntent(Intent intent) {
        boolean result = false;
        String scheme = intent.getScheme();
        // The scheme comparison is case-sensitive, but the mode value is matched ignoring case, so
        // "AUTO" also qualifies. A null data URI or an empty or missing mode leaves the result
        // false.
        if (!TextUtils.isEmpty(scheme) && "cloudhub".equals(scheme)) {
            Uri data = intent.getData();
            if (data != null) {
                String autoSign = data.getQueryParameter(WebPageOpener.QUERY_MODE);
                if (!TextUtils.isEmpty(autoSign)
                        && "auto".equalsIgnoreCase(autoSign)) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.mobile_checkin_homepage);
        titleBar.setTopTextColor(R.color.black);
        titleBar.setRightBtnText(R.string.mobile_setting);
        titleBar.setRightBtnTextColor(R.color.black);
        titleBar.setTitleDivideLineVisibility(View.GONE);
        titleBar.setTitleBackgroundResource(R.drawable.checkin_homepage_title_bg);
        // The "new" badge on the settings button follows a stored flag; a click clears both the
        // flag and the badge before opening settings, so the badge does not come back.
        if (HybridSupport.isNewFeatureShown()) {
            titleBar.setRightBtnNew(true);
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileTrackUtils.trackSettings();
                HybridSupport.setNewFeatureShown(false);
                titleBar.setRightBtnNew(false);
                DAttendSettingActivity.start(DailyAttendHomePageActivity.this, false);
            }
        });
    }

    @Override
    public void moveMapTo(LatLng location, DailyAttendAMapCtrl.CompanyInsideListener companyInsideListener) {

        // The map view is inflated lazily on the first call, while the container is still empty;
        // later calls reuse it and only move the camera. hasMapView applies the same child-count
        // test.
        if (mapContainer.getChildCount() <= 0) {
            MapView mapView = (MapView) View.inflate(this, R.layout.layout_map, null);
            mapContainer.addView(mapView);

            mapCtrl.bindMapView(mapView);
            mapCtrl.onCreate(null);
        }
        mapCtrl.setCustomerLocation(location);
        mapCtrl.moveToCustomerLocation(false);
        // The listener is always told the user is inside, whatever location was given.
        if (companyInsideListener != null) {
            companyInsideListener.onInsideChanged(true);
        }
    }

    @Override
    public void onSignSaved(DASignFinalData signFinalData, int index) {
        LogUtil.d("DailyCheckIn", "removeCheckInRecord");
        // The record index is set before each list change, here and in onSignUpdated and
        // updateList.
        recordListCtrl.setRecordIndex(index);
        recordListCtrl.removeRecord(signFinalData);
    }

    @Override
    public void onSignUpdated(DASignFinalData signFinalData, String address, int index) {
        LogUtil.d("DailyCheckIn", "addCheckInRecord");
        recordListCtrl.setRecordIndex(index);
        recordListCtrl.addRecord(signFinalData,address);
    }

    @Override
    public void onLocationUpdated(KDLocation location, int inCompany) {
        // Only the value 1 counts as inside the company; 0 or any other code is treated as
        // outside. A null location leaves the map unchanged. requestLocation and showResult follow
        // the same rules.
        boolean insideCompany = inCompany == 1;
        if (null != location) {
            LatLng locationLtLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            DailyAttendAMapCtrl.Builder builder = new DailyAttendAMapCtrl.Builder();
            builder.setLocation(locationLtLng).setScrollView(mapLayout).setInside(insideCompany);
            mapCtrl.updateCustomer(builder);
        }
    }

    @Override
    public void requestLocation(KDLocation location, int inCompany, com.galvonex.checkin.homepage.model.CheckInModel.MapPositionCallback callback) {
        boolean insideCompany = inCompany == 1;
        if (null != location) {
            LatLng locationLtLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            DailyAttendAMapCtrl.Builder builder = new DailyAttendAMapCtrl.Builder();
            builder.setLocation(locationLtLng).setScrollView(mapLayout).setInside(insideCompany);
            // Unlike onLocationUpdated, this hands the callback to the map controller's relocate;
            // with a null location the callback is never passed on.
            mapCtrl.relocate(builder, callback);
        }
    }

    @Override
    public void setDetailCtrl(com.galvonex.checkin.homepage.control.detail.AttendDetailCtrl ctrl) {
        LogUtil.d("DailyCheckIn", "updateCheckInStateBtn");
        checkInStateCtrl.updateState(ctrl);
    }

    @Override
    public void updateList(List<DASignFinalData> signList, List<PointBean> pointList, int signIndex, SparseBooleanArray cvtResultMap) {
        LogUtil.d("DailyCheckIn", "changeCheckInRecordList");
        recordListCtrl.setRecordIndex(signIndex);
        recordListCtrl.updateRecords(signList, pointList, cvtResultMap);
    }

    @Override
    public void showResult(boolean success, KDLocation location, int insideCompany) {
        boolean insideCompany2 = insideCompany == 1;
        if (null != location) {
            LatLng locationLtLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            DailyAttendAMapCtrl.Builder builder = new DailyAttendAMapCtrl.Builder();
            builder.setLocation(locationLtLng).setScrollView(mapLayout).setInside(insideCompany2);
            mapCtrl.updateCustomer(builder);
            // Besides updating the marker, showResult also recentres the camera on the new
            // location.
            mapCtrl.moveToCustomerLocation(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addSignInFromIntelligent(SignDataEvent event) {
        // Only events of type 100 are handled. The refresh waits three seconds and is skipped if
        // presenter is null by then.
        if (event.type == 100) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.enableRefresh();
                    }
                }
            }, 3 * 1000);
        }
    }

    /**
     * Each call restarts the 60-second window: calling at 0 s and again at 30 s keeps the flag
     * true until 90 s. Removing all callbacks also drops any other task pending on mHandler.
     */
    public void startSuppressTimer() {
        suppressFlag = true;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(resetSuppressRunnable, 60 * 1000);
    }

    public boolean isSuppressed() {
        return suppressFlag;
    }

    public View getCheckInLayout() {
        return checkInLayout;
    }

    public boolean hasMapView() {
        return mapContainer != null && mapContainer.getChildCount() > 0;
    }

    @Override
    public com.galvonex.checkin.homepage.control.detail.AttendDetailCtrl getMapCtrl() {
        LogUtil.d("DailyCheckIn", "getCheckInStateBuilder");
        // Returns the builder held by the check-in state controller.
        return checkInStateCtrl.getBuilder();
    }

    @Override
    public void refreshData() {
        if (pullRefreshLayout != null) {
            // Stops the pull-to-refresh spinner started in onRefreshBegin.
            pullRefreshLayout.refreshComplete();
        }
    }

    @Override
    public void hideProgress() {
        // This callback opens the rescue screen.
        DailyAttendRescueActivity.start(this);
    }

    public List<DASignFinalData> getRecordList() {
        if (recordListCtrl != null) {
            return recordListCtrl.getRecords();
        }
        return null;
    }

    public void reloadData() {
        presenter.enableRefresh();
    }

    @Override
    public void moveCamera(LatLng location) {
        mapCtrl.updateCompanyInside(location);
    }

    @Override
    public void showGpsSets(List<DGpsAttendSetsBean> dGpsAttendSetsBeen) {
        mapCtrl.updateCompany(dGpsAttendSetsBeen);
    }

    public void setServiceClickListener(View.OnClickListener listener) {
        // A null listener adds no button; this is how onCreate's loader callback leaves the
        // service button out when the service is not configured.
        if (listener == null) return;
        titleBar.setRightIconButton(R.drawable.kefu_android_black, null, listener);
    }

    public void setLocationEnabled(boolean enabled) {
        presenter.setOfflineMode(enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(FlagEvent event) {
        // Sets the presenter's offline mode straight from event.enabled, the same call
        // setLocationEnabled makes; a null event is ignored.
        if (event != null) presenter.setOfflineMode(event.enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        presenter.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attend_home_page);
        StatusBarHelper helper = new StatusBarHelper();
        helper.setStatusBarMode(1);
        helper.setStatusBarColor(Color.TRANSPARENT);
        helper.setLightStatusBar(true);
        helper.apply(this);
        // Reminder and rescue alarms are scheduled before the login check, so they are set even
        // when the screen redirects to login.
        DAttendRemindReceiver.scheduleRemind();
        DAttendUploadManager.getInstance().scheduleRescueAlarm(this);
        // Without a login the activity shows a toast, opens login and returns, leaving presenter,
        // views and controllers unset.
        if (!AccountManager.isLoggedIn()) {
            ToastUtils.show(this, R.string.mobile_checkin_login);
            JumpUtils.goToLogin(this);
            return;
        }
        // Must come before readAutoSignIntent and initView, which both use presenter.
        presenter = new DailyAttendPresenter(this, this);
        initActionBar(this);
        readAutoSignIntent();
        initView();
        initRecyclerView();
        initMapCtrl();
        initCheckInButton();
        presenter.onCreate();
        presenter.clearCache();
        // The loader result decides whether a customer-service button appears. When fConfig is
        // false, the null listener adds nothing; otherwise both results are stored for
        // homeClickListener and the button is added. homeClickListener is a field initialised at
        // construction, so it is already set when this callback runs.
        PublicAccountLoader.load(this, "900001", "1", new PublicAccountLoader.Callback() {
            @Override
            public void onLoaded(PersonDetail paramPersonDetail, OpenServerInfo paramOpenServerInfo) {
                if (!paramOpenServerInfo.fConfig) {
                    DailyAttendHomePageActivity.this.setServiceClickListener(null);
                    return;
                }
                personDetail = paramPersonDetail;
                openServerInfo = paramOpenServerInfo;
                DailyAttendHomePageActivity.this.setServiceClickListener(homeClickListener);
            }
        });
        setupWindowInsets();
        // Registration comes after all views and controllers are built, so the subscriber methods
        // find them set.
        EventBus.getDefault().register(this);
    }

    /**
     * Picks a target in order. When fUseService is 2, eventData opens as a URL, or as an app when
     * it is not a URL. With no person detail, the generic customer-service page opens. Otherwise
     * the account is subscribed if needed; a manager with server info then gets the account
     * manager screen, and everyone else gets the chat, with eventData passed when server info
     * exists.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != openServerInfo) {
                if (openServerInfo.fUseService == 2) {
                    if (WebPageOpener.isUrl(openServerInfo.eventData)) {
                        WebPageOpener.openUrl(DailyAttendHomePageActivity.this,
                                openServerInfo.eventData, null);
                    } else {
                        WebLauncher.startApp(DailyAttendHomePageActivity.this,
                                openServerInfo.eventData);
                    }
                    return;
                }
            }

            if (null == personDetail) {
                WebLauncher.startCustomerService(DailyAttendHomePageActivity.this);
                return;
            }
            if (!personDetail.isPubAccSubscribed()) {
                PubAccountUtils.subscribe(DailyAttendHomePageActivity.this,
                        personDetail);
            }
            if (personDetail.manager == 1 && openServerInfo != null) {
                JumpUtils.openPubAccountManager(
                        DailyAttendHomePageActivity.this,
                        personDetail.name,
                        personDetail.id);
            } else {
                JumpUtils.openPubAccountChat(DailyAttendHomePageActivity.this,
                        personDetail, openServerInfo == null ? null : openServerInfo.eventData);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and every handler callback keeps a pending reset from running after
        // destroy. mapCtrl and presenter are null-checked because the early return in onCreate
        // leaves them unset.
        suppressFlag = false;
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (mapCtrl != null) {
            mapCtrl.onDestroy();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapCtrl != null) {
            mapCtrl.onPause();
        }
        if (presenter != null) {
            presenter.onPause();
        }
        // Tracking is switched off while paused and back on in onResume, so it runs only while
        // this screen is in the foreground.
        SmartAttendManager.getInstance().setTracking(this, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        LogUtil.d("DailyCheckIn", "onRequestPermissionsResult: " + requestCode);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume refreshes the date from server time, then resumes the map, the presenter and the
        // tips controller.
        updateDateViews(weekText, timeText);
        mapCtrl.onResume();
        presenter.onResume();
        rescueTipsCtrl.onResume();
        SmartAttendManager.getInstance().setTracking(this, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map controller receives the bundle to store its own state.
        mapCtrl.onSaveInstanceState(outState);
    }

    @Override
    public void showWorkStatus(String text) {
        LogUtil.d("DailyCheckIn", "refreshCheckInStateBtnTitleAtComposite");
        checkInStateCtrl.setTitle(text);
    }

    public void setSignTip(String recordId) {
        // Deletes the offline record with this id through the presenter.
        presenter.deleteOfflineRecord(recordId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRescueTips(AttendEventMessage message) {
        if (message != null) {
            // Type 101 refreshes the rescue tips and 102 reloads the sign list from local data;
            // any other type is ignored, as is a null message. Both targets are null-checked.
            switch (message.getNotifyType()) {
                case 101:
                    if (rescueTipsCtrl != null) {
                        rescueTipsCtrl.refreshTips();
                    }
                    break;
                case 102:
                    if (presenter != null) {
                        presenter.updateSignListFromLocal();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
