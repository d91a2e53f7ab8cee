/*
 * Builds the home workbench tab: a native header (time-of-day background, greeting or share text,
 * a paged grid of common apps) drawn over a hybrid web page that is loaded for one fixed app id.
 * initViews finds the views, registers listeners with the JS bridge, the local broadcast receiver
 * and the event bus handler, then paints cached header and app data before asking the server for
 * fresh copies. Server replies are written back to TeamConfig so the next start begins from them.
 * Scroll positions from the web view pass through onContentScroll, which moves and fades the
 * native layers. paddingListener reports the web page's top inset to match those layers. Once
 * loadWorkBench has run, a main-looper handler checks for a newer hybrid package every hour.
 */
package com.galvonex.ui.fragment.app;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.TopTextSharePopWindow;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.data.prefs.hybrid.HybridPreloadCache;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.MainTabHost;
import com.melvenix.android.ui.fragment.ScrollToNotifyTab;
import com.melvenix.android.ui.fragment.WorkBenchGuideHost;
import com.melvenix.android.ui.model.app.WorkBenchModel;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.WebPageOpener;
import com.dornemex.emp.data.config.UserRoleConfig;
import com.dornemex.eas.eclite.message.openserver.app.RemNoticeSoulReq;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.listener.AppListListener;
import com.dornemex.xuntong.lightapp.runtime.listener.WebPaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppIdProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.CloudOfficeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.LoadedCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TopTextShareCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSettings;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridPackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.offline.HybridItem;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeFoldOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeHeaderOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CommonAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.layout.PaddingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.page.PageLoadedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportRegistry;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.renhe.yzj.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvonex.AppConfig;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.common.ui.statusbar.StatusBarCompat;
import com.galvonex.common.util.MainThreadUtils;
import com.galvonex.common.util.StatusBarUtils;
import com.galvonex.config2.FeatureConfigsManager;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.erp.event.ErpChangeEvent;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.guide.dialog.WorkBenchGuideDialog;
import com.galvonex.language.LanguageUtil;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.portal.PortalTitleController;
import com.galvonex.portal.request.PortalCtoModel;
import com.galvonex.ui.activity.app.WorkTableActivity;
import com.galvonex.ui.adapter.CommonAppPagerAdapter;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.ui.view.WorkbenchHeader;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebScrollListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 工作台
 */
public class WorkBenchFragment extends AbsWebHomeFragment implements ScrollToNotifyTab {
    /**
     * The pull gesture only replays the wave animation and finishes at once. onContentScroll and
     * headerListener enable it only while the content is scrolled to the top.
     */
    private SmartRefreshLayout refreshLayout;

    private LottieAnimationView voiceAnimationView;

    /**
     * Compared with 2 in onHiddenChanged. Only that value hides the host's floating button when
     * this tab becomes visible.
     */
    private int tabState;

    private ImageView titleBarBg;
    private RelativeLayout titleBarLayout;
    private ImageView avatarView;
    private WorkbenchHeader header;

    /**
     * Scroll distance, converted from 44 dp to pixels, over which the share text fades from fully
     * opaque to invisible. For example, at 22 dp of scroll its alpha is 0.5, and past 44 dp the
     * text is also no longer clickable.
     */
    final float shareTextFadeDistance = DensityUtils.dp2px(MelvenixApplication.getContext(), 44.0F);
    /**
     * Scroll distance, converted from 126 dp to pixels, over which the title bar background fades
     * in from alpha 0 to 1. It stays at 1 beyond that distance.
     */
    final float titleFadeDistance = DensityUtils.dp2px(MelvenixApplication.getContext(), 126.0F);

    private ViewPager appViewPager;
    private FrameLayout mainContentLayout;

    private ImageView timeBg;
    private ImageView timeShapeBg;
    private ImageView timeShapeBg2;
    private View maskView;
    private View mask2View;
    private LottieAnimationView waveAnimationView;
    private View appStoreButton;
    private View voiceIntelligentView;
    private LinearLayout indicatorLayout;

    private FrameLayout translationLayout;
    private FrameLayout animationViewContainer;
    private WorkBenchTextContainerFrameLayout textContainer;

    private RelativeLayout shareTextLayout;
    private View shareTextTouchView;
    private TextView shareText1;
    private TextView shareText2;

    private SampleWebView webView;
    /**
     * Created lazily by loadWorkBench. Its loadable flag blocks overlapping HybridSettings.setup
     * calls, and its cached config version is compared with the installed package when the tab is
     * hidden.
     */
    private WorkBenchHybridLoader hybridLoader;

    private PortalTitleController portalController;

    /**
     * Set by the callback of the soul request sent from the share text click. onResume consumes it
     * once to reload the head case after a delay.
     */
    private boolean needRefreshOnResume = false;

    /**
     * Drawable id of the time-slot shape last applied for a head case that had no bgImg, or -1
     * before any such case. isNeedReloadHeadCase compares it with the current slot to detect that
     * the time of day has moved on.
     */
    private int headCaseBgRes = -1;
    /**
     * Last head case from the server or the cache. It drives the share text and the click on the
     * share area, and is kept unchanged when cached JSON fails to parse.
     */
    private HeadCaseBean headCase = null;
    private TopTextSharePopWindow sharePopWindow;
    private RelativeLayout timeBgLayout2;

    private WorkBenchModel appModel = new WorkBenchModel();
    private V10TipsPopWindow tipsPopWindow;
    /**
     * Reloads common apps when another component sends either app-list broadcast. The extra checks
     * matter because loadCommonApps writes into the adapter and indicator views, which exist only
     * after initViews and while the fragment is attached.
     */
    private BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("force_refresh_app_list".equals(intent.getAction())
                    || "action_query_app_list".equals(intent.getAction()))
                    && getActivity() != null && isAdded()
                    && appListAdapter != null && indicatorLayout != null) {
                loadCommonApps();
            }
        }
    };
    private CommonAppPagerAdapter appListAdapter;
    private View appListView;
    private final int appListItemSize = 88;
    /**
     * Apps per page: 4 per row times the row count. The local flag decides the rows when line mode
     * is local, otherwise the remote team flag does. For example, two rows give 8.0. The value is
     * a float so the ceil division in setupAppPages rounds partial pages up. refreshWorkBench
     * recomputes it.
     */
    private float appsPerPage = ((DefaultLogo.isLineModeLocal() ? DefaultLogo.isTwoLineApps()
            : TeamConfig.isRemoteEnableTwoLine()) ? 2 : 1) * 4.0F;
    /**
     * Set only by checkAppListVisibility. paddingListener then reports the fixed 194 dp inset
     * instead of the row-based one.
     */
    private boolean appListHidden;

    /**
     * Underlines only the first occurrence of targetString. For example, fullText "see the report"
     * with target "report" underlines characters 8 to 14. If the target is absent, the text is set
     * plain.
     */
    private void setUnderlineText(TextView textView, String fullText, String targetString) {
        int index = fullText.indexOf(targetString);
        if (index != -1) {
            SpannableString spannableString = new SpannableString(fullText);
            spannableString.setSpan(new UnderlineSpan(), index, index + targetString.length(), 0);
            textView.setText(spannableString);
        } else {
            textView.setText(fullText);
        }
    }

    /**
     * Returns false, meaning keep the current case, only when the case has both times, the
     * time-slot shape has not changed since it was applied, and the current hour lies inside the
     * case's window. Any other case, including a null case or a time that fails to parse, returns
     * true.
     */
    private boolean isNeedReloadHeadCase(HeadCaseBean headCase) {
        if (headCase != null && headCase.content != null
                && !TextUtils.isEmpty(headCase.content.startTime)
                && !TextUtils.isEmpty(headCase.content.endTime)) {
            // Crossing a slot boundary, such as 11:59 to 12:00, changes the shape resource, so the
            // header must be rebuilt even if the case is still valid. headCaseBgRes is updated
            // only when a case without bgImg is shown.
            if (headCaseBgRes != getTimeShapeBgRes()) {
                return true;
            } else {
                // Times are parsed as "HHmm", but only the hours are compared, so minutes are
                // ignored. For example, "0830" to "1745" keeps the case for hours 8 through 16.
                SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
                try {
                    Date start = sdf.parse(headCase.content.startTime);
                    Date end = sdf.parse(headCase.content.endTime);
                    int startHour = start.getHours();
                    int endHour = end.getHours();
                    int currentHour = new Date().getHours();

                    // Same-day window. For example, start 8 and end 18 keep the case from hour 8
                    // through hour 17.
                    if (endHour > startHour) {

                        if (currentHour >= startHour && currentHour < endHour) {
                            return false;
                        }
                    } else {
                        // Window that crosses midnight, or start equal to end. For example, start
                        // 22 and end 6 keep the case for hours 22, 23 and 0 to 5. With equal
                        // hours, every hour matches.
                        if (currentHour >= startHour || currentHour < endHour) {
                            return false;
                        }
                    }
                } catch (ParseException e) {
                    // A parse error falls through to the final return, so the head case is
                    // reloaded.
                    AppLog.e("WorkBenchFragment", "isNeedReloadHeadCase e:" + e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * 更新标题栏高度
     */
    private void updateTitleBarHeight(@NonNull View rootView) {
        // Status bar height needs the activity's window, so nothing is changed before attach.
        if (getActivity() == null) {
            return;
        }
        try {
            // The title bar layout is sized to cover both the status bar and the title bar,
            // because initViews lets content draw under the status bar on M and later.
            int heightStatusBar = StatusBarUtils.getStatusBarHeight(getActivity())
                    + StatusBarUtils.getTitleBarHeight();
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightStatusBar);

            titleBarLayout.setLayoutParams(param);
            titleBarLayout.invalidate();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 刷新工作台
     */
    private void refreshWorkBench() {
        // appsPerPage must be recomputed before the cached apps are re-paged, or the pages keep
        // the old row count.
        appsPerPage = ((DefaultLogo.isLineModeLocal() ? DefaultLogo.isTwoLineApps()
                : TeamConfig.isRemoteEnableTwoLine()) ? 2 : 1) * 4.0F;
        // Mask and pager heights follow the new row count. The JS event then tells the page that
        // the common app area changed.
        updateLayoutHeights();
        loadCachedCommonApps();
        getWebControl().getJsBridge().onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
    }

    /**
     * 切换身份提示
     */
    private void showTeamSwitchTip() {
        // Shown only in experience mode and only while the activity can still show windows. The
        // popup is built once and reused until onDestroyView clears it.
        if (!DialogUtils.isActivityUnavailable(mActivity) && DefaultLogo.isExperienceMode()) {
            if (tipsPopWindow == null) {
                tipsPopWindow = new V10TipsPopWindow(mActivity,
                        V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
                tipsPopWindow
                        .setTitle(getString(R.string.pop_tips_text_switch_team));
                tipsPopWindow.setArrowPosition(0);
            }
            // Anchored below the avatar, and not shown a second time while already visible.
            if (avatarView != null && !tipsPopWindow.isShowing()) {
                tipsPopWindow.showAsDropDown(avatarView, 0, 0);
            }
        }
    }

    private boolean shouldShowGuide = false;

    private void showLoginGuide() {
        // Only hosts implementing WorkBenchGuideHost get a guide.
        if (getActivity() == null || !(getActivity() instanceof WorkBenchGuideHost)) {
            return;
        }

        // When the guide is enabled, this only records that a guide is due, and only once the
        // fragment is visible and the page reported it loaded (configChanged).
        if (!HybridSupport.isLegacyWorkBench() && DefaultLogo.isGuideEnabled()) {
            if (!shouldShowGuide) {
                if (!isHidden() && configChanged) {
                    shouldShowGuide = true;
                }
            }
        } else {
            // Otherwise the guide dialog is shown at most once per fragment instance.
            // dismissTipShown is shared with the share popup's dismiss listener, so the two paths
            // together still show it only once.
            if (!HybridSupport.isLegacyWorkBench() && !dismissTipShown) {
                dismissTipShown = true;
                WorkBenchGuideDialog.create(getActivity()).show();
            }
        }
    }

    /**
     * Set only by loadedListener, which the JS bridge calls when the web page reports it has
     * loaded.
     */
    private boolean configChanged = false;
    private LoadedCallback loadedListener = new LoadedCallback() {
        @Override
        public void onLoaded() {
            configChanged = true;
        }
    };

    private String getGreetingTitle() {
        String cloudhubTitle1 = CollectionUtils2.getString(R.string.work_bench_cloudhub_title_1);
        String name = null;
        String cloudhubTitle2 = CollectionUtils2.getString(R.string.work_bench_cloudhub_title_2);
        if (DefaultLogo.isExperienceMode()) {
            name = cloudhubTitle1;
        } else {
            if (Me.get().name.equals(Me.get().defaultPhone)) {
                name = cloudhubTitle1;
            } else {
                name = Me.get().name;
            }
        }

        // The suffix is the second title string for mixed deployments or when no tab name is
        // stored. Otherwise it is the third title string followed by the stored tab name.
        if (AppConfig.isMixed()
                || TextUtils.isEmpty(TeamConfig.getStringPref("appTabName"))) {
            // 混合云没有 cloudTitle3
            cloudhubTitle1 = cloudhubTitle2;
        } else {
            cloudhubTitle1 = CollectionUtils2.getString(R.string.work_bench_cloudhub_title_3)
                    + TeamConfig.getStringPref("appTabName");
        }

        // Only Chinese gets the composed "name + suffix" greeting. For example, name "Wang" and
        // tab name "Office" give "Wang" + title3 + "Office". Other languages get the plain cloud
        // hub string.
        if (LanguageUtil.isChinese()) {
            return name + cloudhubTitle1;
        }

        return CollectionUtils2.getString(R.string.cloud_hub);
    }

    private boolean dismissTipShown = false;

    private void loadWorkBench() {
        // With preload on, a URL cached by HybridPreloadCache is loaded directly when the pair's
        // first element is TRUE. "#/intro" is appended in experience mode.
        if (HybridSupport.isPreloadEnabled()) {
            Pair pair = HybridPreloadCache.takePreloadedUrl("101091520");
            if (pair != null && pair.first == Boolean.TRUE) {
                getWebControl().getWebView().loadUrl((String) pair.second
                        + (DefaultLogo.isExperienceMode() ? "#/intro" : ""));
            } else {
                // No ready preload, so the loader path is used instead. It is the same as the
                // non-preload branch below.
                if (hybridLoader == null) {
                    hybridLoader = new WorkBenchHybridLoader(
                            getWebControl().createDataCallback(),
                            DefaultLogo.isExperienceMode() ? "#/intro" : "");
                }
                // loadable is cleared before setup and restored by the loader's onLoaded or
                // onLoadFailed. Repeated calls, for example from ErpChangeEvent or a newer package
                // found on hide, therefore cannot start a second setup while one is running.
                if (hybridLoader.isLoadable()) {
                    hybridLoader.setLoadable(false);
                    AppLog.d("WorkBenchFragment", "loadWorkBench: setup 111");
                    HybridSettings.getInstance().setup("101091520", hybridLoader, true);
                }
            }
        } else {
            if (hybridLoader == null) {
                hybridLoader = new WorkBenchHybridLoader(
                        getWebControl().createDataCallback(),
                        DefaultLogo.isExperienceMode() ? "#/intro" : "");
            }
            if (hybridLoader.isLoadable()) {
                hybridLoader.setLoadable(false);
                AppLog.d("WorkBenchFragment", "loadWorkBench: setup 222");
                HybridSettings.getInstance().setup("101091520", hybridLoader, true);
            }
        }

        // Removing first leaves exactly one pending update check. Three calls in a row still leave
        // one message, due one hour after the last call.
        mUiHandler.removeMessages(1);
        mUiHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
    }

    private void hideVoiceView() {
        voiceIntelligentView.setVisibility(View.GONE);
    }

    /**
     * Main-thread handler. Message 1 checks for a hybrid package update and re-arms itself every
     * 3,600,000 ms until onDestroy removes it. It also runs the delayed runnables posted by
     * onResume and the event handlers.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    HybridSettings.getInstance().checkUpdate("101091520", null);
                    mUiHandler.removeMessages(1);
                    mUiHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Two rows give a 134 dp mask and a 176 dp pager. One row gives a 46 dp mask and an 88 dp
     * pager, so each row of apps takes 88 dp.
     */
    private void updateLayoutHeights() {
        int count = (DefaultLogo.isLineModeLocal() ? DefaultLogo.isTwoLineApps()
                : TeamConfig.isRemoteEnableTwoLine()) ? 2 : 1;
        int height = count == 2 ? 134 : 46;
        ViewGroup.LayoutParams maskViewLayoutParams = mask2View.getLayoutParams();
        maskViewLayoutParams.height = DensityUtils.dp2px(MelvenixApplication.getContext(), height);
        mask2View.setLayoutParams(maskViewLayoutParams);

        ViewGroup.LayoutParams viewParam = appViewPager.getLayoutParams();
        height = count == 2 ? 176 : 88;
        viewParam.height = DensityUtils.dp2px(MelvenixApplication.getContext(), height);
        appViewPager.setLayoutParams(viewParam);
    }

    /**
     * 查询置顶头条
     */
    private void loadHeadCase() {
        appModel.loadHeadCase(new WorkBenchModel.Callback() {
            @Override
            public void onSuccess(Object result) {
                showHeadCase((HeadCaseBean) result);
            }

            public void showHeadCase(HeadCaseBean headCase) {
                if (getActivity() == null) {
                    return;
                }
                if (headCase != null) {
                    // 工作台单行多行切换
                    if (!DefaultLogo.isLineModeLocal() && headCase.appLine > 0) {
                        boolean switchConfig = TeamConfig.isRemoteEnableTwoLine();

                        boolean isServerChange = headCase.appLine == 2;

                        if ((switchConfig ? 2 : 1) != headCase.appLine) {

                            if (isServerChange) {
                                TeamConfig.setRemoteEnableTwoLine(true);
                            } else {
                                TeamConfig.setRemoteEnableTwoLine(false);
                            }
                            refreshWorkBench();
                        }
                    }
                    // Without an image, the time-slot drawables are used, and the shape id is
                    // remembered for isNeedReloadHeadCase.
                    if (TextUtils.isEmpty(headCase.bgImg)) {
                        headCaseBgRes = getTimeShapeBgRes();
                        timeShapeBg.setImageResource(headCaseBgRes);
                        timeShapeBg2.setImageResource(headCaseBgRes);
                        int bgColor = getTimeBgColorRes();
                        timeBg.setBackgroundResource(bgColor);
                        timeBgLayout2.setBackgroundResource(bgColor);
                    } else {
                        // Glide loads the image asynchronously into both shape views. The solid
                        // backgrounds are made transparent at once so the image is not covered
                        // when it arrives.
                        com.bumptech.glide.Glide.with(getContext())
                                .load(headCase.bgImg)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                        timeShapeBg2.setImageDrawable(resource);
                                        timeShapeBg.setImageDrawable(resource);
                                    }
                                });
                        timeBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                        timeBgLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                    }

                    // Must be assigned before refreshHeadCaseViews, which reads the field and not
                    // the parameter.
                    WorkBenchFragment.this.headCase = headCase;
                    refreshHeadCaseViews();
                    // 保存置顶头条
                    TeamConfig.setWorkBenchHeadCase(GsonProvider
                            .getSerializeNullsGson().toJson(
                                    headCase));
                } else {
                    loadCachedHeadCase();
                }
            }

            @Override
            public void onFail(String error, NetworkException e) {
                if (getActivity() != null) {
                    loadCachedHeadCase();
                }
            }
        });
    }

    @DrawableRes
    private int getTimeBgColorRes() {
        int ret;
        int currentHour = new Date().getHours();
        if (currentHour >= 4 && currentHour < 12) {
            ret = R.color.transparent;
        } else if (currentHour >= 12 && currentHour < 20) {
            ret = R.drawable.bg_time_12_20;
        } else {
            ret = R.drawable.bg_time_20_4;
        }
        return ret;
    }

    @DrawableRes
    private int getTimeShapeBgRes() {
        int ret;
        int currentHour = new Date().getHours();
        if (currentHour >= 4 && currentHour < 12) {
            ret = R.drawable.bg_time_shape_4_12;
        } else if (currentHour >= 12 && currentHour < 20) {
            ret = R.drawable.bg_time_shape_12_20;
        } else {
            ret = R.drawable.bg_time_shape_20_4;
        }
        return ret;
    }

    /**
     * Slots by hour: 6 to 9, 10 to 13 and 14 to 17 get their own files. Every other hour, 18 to 5,
     * keeps the default file. For example, 05:59 uses the 18 to 6 animation.
     */
    private String getTimeAnimationFile() {
        String fileName = "workbench_time_18_6.json";
        int currentHour = new Date().getHours();
        if (currentHour >= 6 && currentHour < 10) {
            fileName = "workbench_time_6_10.json";
        } else if (currentHour >= 10 && currentHour < 14) {
            fileName = "workbench_time_10_14.json";
        } else if (currentHour >= 14 && currentHour < 18) {
            fileName = "workbench_time_14_18.json";
        }
        return fileName;
    }

    private void playWaveAnimation() {
        // A running animation is cancelled before its file is replaced.
        if (waveAnimationView.isAnimating()) {
            waveAnimationView.cancelAnimation();
        }
        waveAnimationView.setVisibility(View.VISIBLE);
        // The Lottie JSON refers to images loaded from the "images/" assets folder.
        waveAnimationView.setImageAssetsFolder("images/");
        waveAnimationView.setAnimation(getTimeAnimationFile());
        waveAnimationView.loop(false);
        waveAnimationView.useHardwareAcceleration(true);
        waveAnimationView
                .addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    // The wave runs once and the view is hidden when it ends. onContentScroll also
                    // hides it early once the share text has faded out.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        waveAnimationView.clearAnimation();
                        waveAnimationView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
        waveAnimationView.playAnimation();
    }

    private void loadCachedHeadCase() {
        // The stored JSON may be missing (Gson returns null, so the time-slot defaults apply) or
        // malformed. In the malformed case the store is reset to "{}", and the headCase field
        // keeps its previous value.
        String headCaseStr = TeamConfig.getWorkBenchHeadCase();
        try {
            headCase = GsonProvider
                    .getSerializeNullsGson().fromJson(
                            headCaseStr, HeadCaseBean.class);
        } catch (JsonSyntaxException e) {
            Log.e("WorkBenchFragment", e.getMessage());
            headCaseStr = "{}";
            TeamConfig.setWorkBenchHeadCase(headCaseStr);
        }
        if (headCase != null) {
            // Same background choice as the server path in loadHeadCase, so cached and fresh cases
            // look alike.
            if (TextUtils.isEmpty(headCase.bgImg)) {
                headCaseBgRes = getTimeShapeBgRes();
                timeShapeBg.setImageResource(headCaseBgRes);
                timeShapeBg2.setImageResource(headCaseBgRes);
                int bgColor = getTimeBgColorRes();
                timeBg.setBackgroundResource(bgColor);
                timeBgLayout2.setBackgroundResource(bgColor);
            } else {
                com.bumptech.glide.Glide.with(getContext()).load(headCase.bgImg)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                            @Override
                            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                                timeShapeBg2.setImageDrawable(resource);
                                timeShapeBg.setImageDrawable(resource);
                            }
                        });
                timeBg.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                timeBgLayout2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            }

            refreshHeadCaseViews();
        } else {
            // No case at all, so only the time-slot visuals are applied and headCaseBgRes is left
            // as it was.
            int timeShapeBg = getTimeShapeBgRes();
            int timeBg = getTimeBgColorRes();
            WorkBenchFragment.this.timeShapeBg.setImageResource(timeShapeBg);
            WorkBenchFragment.this.timeShapeBg2.setImageResource(timeShapeBg);
            WorkBenchFragment.this.timeBg.setBackgroundResource(timeBg);
            WorkBenchFragment.this.timeBgLayout2.setBackgroundResource(timeBg);
        }
    }

    /**
     * Requires headCase to be non-null, which each caller checks. It replays the wave and fills
     * the share text lines. If the case has no content object, the current text is left unchanged.
     */
    private void refreshHeadCaseViews() {
        playWaveAnimation();
        if (headCase.content != null) {
            String userName = Me.get().name;
            if (!TextUtils.isEmpty(userName)) {
                // Only names that pass the Chinese-name check are shortened: 3 or more characters
                // keep the last two, and 2 characters keep the last one. For example, a
                // 3-character name becomes its last 2 characters. Other names are used whole.
                if (StringUtils2.isChineseName(userName)) {
                    if (userName.length() >= 3) {
                        userName = userName.substring(userName.length() - 2,
                                userName.length());
                    } else if (userName.length() >= 2) {
                        userName = userName.substring(userName.length() - 1,
                                userName.length());
                    }
                }
            }
            if (!TextUtils.isEmpty(headCase.content.content)) {
                String content = headCase.content.content;

                // "XX" takes precedence. Lowercase "xx" is replaced only when no "XX" is present,
                // never both.
                if (content.contains("XX")) {
                    content = content.replace("XX", userName);
                } else if (content.contains("xx")) {
                    content = content.replace("xx", userName);
                }
                // Multi-line content uses top-left gravity and shows only the first two segments.
                // Later segments are dropped.
                if (content.contains("\n")) {
                    shareText1.setGravity(Gravity.NO_GRAVITY);
                    String[] twoLineStr = content.split("\n");
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        setUnderlineText(shareText1, twoLineStr[0],
                                headCase.highlightKey);

                        // A trailing "\n" produces a single segment after split, so the second
                        // line is written only when a second segment exists.
                        if (twoLineStr.length > 1) {
                            setUnderlineText(shareText2, twoLineStr[1],
                                    headCase.highlightKey);
                        }
                    } else {
                        shareText1.setText(twoLineStr[0]);
                        if (twoLineStr.length > 1) {
                            shareText2.setText(twoLineStr[1]);
                        }
                    }
                    // Returning here skips the clear below, so line two keeps its old text when no
                    // second segment exists.
                    return;
                } else {
                    // Single-line content is centred vertically in the share area.
                    shareText1.setGravity(Gravity.CENTER_VERTICAL);

                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        setUnderlineText(shareText1, content,
                                headCase.highlightKey);
                    } else {
                        shareText1.setText(content);
                    }

                }

            } else {
                shareText1.setText("");
            }
            // Single-line or empty content always clears line two.
            shareText2.setText("");
        }
    }

    /**
     * 加载常用应用
     */
    private void loadCommonApps() {
        appModel.loadCommonApps(new WorkBenchModel.Callback() {
            @Override
            public void onSuccess(Object result) {
                showCommonApps((List<CommonAppBean>) result);
            }

            public void showCommonApps(List<CommonAppBean> apps) {
                if (getActivity() == null) {
                    return;
                }
                if (apps != null && apps.size() > 0) {
                    showCommonAppsWithPortal(apps);
                } else {
                    loadCachedCommonApps();
                }
            }

            @Override
            public void onFail(String error, NetworkException e) {
                if (getActivity() != null) {
                    loadCachedCommonApps();
                }
            }
        });
    }

    private void loadCachedCommonApps() {
        // A non-empty cache was saved by setupAppPages after any settings entry was added, so it
        // is paged directly without a new portal request.
        String jsonStr = TeamConfig.getWorkBenchCommonApp();
        List<CommonAppBean> apps = null;
        try {
            apps = GsonProvider
                    .getSerializeNullsGson()
                    .fromJson(jsonStr,
                            new TypeToken<List<CommonAppBean>>() {
                            }
                                    .getType());
        } catch (JsonSyntaxException e) {
            Log.e("WorkBenchFragment", e.getMessage());
            jsonStr = "[]";
            TeamConfig.setWorkBenchCommonApp(jsonStr);
        }
        if (apps != null && apps.size() > 0) {
            setupAppPages(apps);
        } else {
            // An empty cache falls back to three built-in apps, which still go through the portal
            // check.
            apps = new ArrayList<>();
            apps.add(createCommonApp("101091433"));
            apps.add(createCommonApp("900001"));
            apps.add(createCommonApp("101091429"));
            showCommonAppsWithPortal(apps);
        }
    }

    private void checkAppListVisibility() {
        // The feature flag defaults to true, so the list shows unless the flag is explicitly off.
        FeatureConfigsManager i = FeatureConfigsManager.getInstance();
        boolean isShowAppList = i.getBoolean("workbenchIsShowAppList", true);
        // Hiding the list also shrinks the shape background to 200 dp and makes paddingListener
        // report 194 dp.
        if (!isShowAppList) {
            appListHidden = true;
            appListView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mActivity, 200.0F));
            timeShapeBg.setLayoutParams(params);
        }
    }

    /**
     * Sequence number for showCommonAppsWithPortal. Each call takes the next value, and a reply is
     * applied only if no later call has started since. For example, if the cached defaults start
     * request 1 and the server list starts request 2, a late reply to request 1 is ignored.
     */
    private int portalRequests;

    /**
     * A failed portal request is treated like the old portal, so the settings entry is appended.
     * The settings entry is left out only when the portal reports as new. Only the reply to the
     * latest call shows its apps, so the cached fallback can't replace the server's list.
     */
    private void showCommonAppsWithPortal(final List<CommonAppBean> apps) {
        final int request = ++portalRequests;
        appModel.loadPortalConfig(new FinishingCallback<PortalCtoModel>() {
            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                if (request == portalRequests) {
                    appendSettingAndShow(apps, true);
                }
            }

            @Override
            protected void onSuccess(PortalCtoModel result) {
                super.onSuccess(result);
                if (request == portalRequests) {
                    appendSettingAndShow(apps, !result.isNewPortal());
                }
            }

            // Returning true marks network errors as handled by this callback, so its onFail
            // decides the fallback.
            @Override
            public boolean isErrorHandled(NetworkException e) {
                return true;
            }
        });
    }

    /**
     * Slices the list into pages of appsPerPage and keeps at most 5 pages. For example, 19 apps at
     * 8 per page give 3 pages (0 to 8, 8 to 16, 16 to 19). 45 apps give ceil(5.6) = 6, capped to
     * 5, so 40 apps are shown. The full list is still saved to the cache.
     */
    private void setupAppPages(List<CommonAppBean> apps) {
        List<List<CommonAppBean>> pages = new ArrayList<>();
        for (int i = 0; i < Math.min(Math.ceil(apps.size() / this.appsPerPage), 5); i++) {

            if (this.appsPerPage * (i + 1) <= apps.size()) {
                pages.add(apps.subList((int) (this.appsPerPage * i), (int) (this.appsPerPage * (i + 1))));
            } else {
                pages.add(apps.subList((int) (this.appsPerPage * i), apps.size()));
            }
        }

        // Dots appear only when there is more than one page. A single page clears them.
        if (pages.size() > 1) {
            setupIndicators(pages.size());
            selectIndicator(0);
        } else {
            setupIndicators(0);
        }
        // Pages are subList views over apps. The same list is then serialized as the cached common
        // apps.
        appListAdapter.setData(pages);
        appListAdapter.notifyDataSetChanged();
        TeamConfig.setWorkBenchCommonApp(GsonProvider.getSerializeNullsGson().toJson(apps));
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Marks the report registry as hybrid and stamps a click time before the layout is
        // inflated.
        if (getActivity() != null) {
            DataReportRegistry.setHybrid(getActivity(), true);
            DataReportRegistry.setClickPoint(getActivity(), "" + System.currentTimeMillis());
        }
        View rootView = inflater.inflate(R.layout.fag_work_bench, container, false);
        // checkAppListVisibility and updateTitleBarHeight use views that initViews finds, so they
        // must run after it.
        initViews(rootView);
        checkAppListVisibility();
        updateTitleBarHeight(rootView);
        // 埋点 WorkBenchFragment加载
        FileTrackUtils.trackEvent("FirstPage");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initViews. The handler message is removed so the
        // hourly update checks stop.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(appListReceiver);
        }
        mUiHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed only while added, matching onBackPressed.
        if (sharePopWindow != null && sharePopWindow.isShowing() && isAdded()) {
            sharePopWindow.dismiss();
        }
        // Unregisters the handler registered in initViews, so no events reach views that no longer
        // exist.
        EventBus.getInstance().unregister(eventHandler);
        if (tipsPopWindow != null) {
            if (tipsPopWindow.isShowing()) {
                tipsPopWindow.dismiss();
            }
            // Cleared so showTeamSwitchTip builds a new popup for the next view.
            tipsPopWindow = null;
        }
    }

    private WorkBenchEventBusHandler eventHandler = new WorkBenchEventBusHandler();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null) {
            if (isNeedReloadHeadCase(headCase)) {
                loadHeadCase();
            }
        }
        if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).updateBottomBar(hidden);
        }
        if (getActivity() != null && getActivity() instanceof MainTabHost) {
            MainTabHost mainFragmentActivity = (MainTabHost) getActivity();
            // Leaving this tab always restores the floating button. Returning hides it only when
            // tabState is 2.
            if (hidden) {
                mainFragmentActivity.getFloatingButton().clearAnimation();
                mainFragmentActivity.getFloatingButton().setVisibility(View.VISIBLE);
                mainFragmentActivity.onFloatingButtonShown();
            } else {
                if (tabState == 2) {
                    mainFragmentActivity.getFloatingButton().setVisibility(View.GONE);
                    mainFragmentActivity.onFloatingButtonHidden();
                }
            }
        }
        // Requires a loaded config to compare versions against. Before any successful load,
        // getCachedConfig is null and nothing is checked.
        if (hasResumed() && hidden && hybridLoader != null
                && hybridLoader.getCachedConfig() != null) {
            // Package info is read on the HybridSettings worker looper and delivered on the main
            // thread. Errors are ignored.
            Observable.create(new ObservableOnSubscribe<HybridPackageInfo>() {
                @Override
                public void subscribe(ObservableEmitter<HybridPackageInfo> it) throws Exception {
                    it.onNext(HybridSettings.getInstance()
                            .getPackageInfo("101091520"));
                    it.onComplete();
                }
            }).subscribeOn(AndroidSchedulers.from(HybridSettings.getInstance().getWorkerThread()
                    .getLooper())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HybridPackageInfo>() {
                @Override
                public void onSubscribe(
                        Disposable d) {
                }

                // Reloads only for a strictly greater version. An equal version keeps the current
                // page.
                public void reloadIfNewer(HybridPackageInfo t) {
                    if (t != null && t.getVersion() > hybridLoader
                            .getCachedConfig()
                            .getVersion()) {
                        loadWorkBench();
                    }
                }

                @Override
                public void onNext(HybridPackageInfo t) {
                    reloadIfNewer(t);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
        showLoginGuide();
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is also passed to the PermissionManager singleton.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the share link was opened, the head case is reloaded 1 s after returning, and the
        // flag is cleared so it happens only once.
        if (needRefreshOnResume) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHeadCase();
                }
            }, 1000);
            needRefreshOnResume = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows the share popup for header text. It is called by the JS bridge and by the share text
     * click. The popup is created once, sized to the drawer layout's height, and shown at that
     * layout's screen y position with x set to 0.
     */
    private TopTextShareCallback topTextShareListener = new TopTextShareCallback() {
        @Override
        public void onShare(final TopTextShareData data) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (sharePopWindow == null) {
                View rootView = getActivity().getWindow().getDecorView()
                        .findViewById(R.id.drawer_layout);
                int height = rootView.getHeight();
                sharePopWindow = new TopTextSharePopWindow(getActivity(),
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                sharePopWindow.setClippingEnabled(false);
            }
            // The default image stream is opened first. The branches below prefer a cached file
            // for imageUrl, then this default stream, then a stream or a download for imageUrl.
            InputStream inputStream = getWebControl().openStream(data.defaultImageUrl);
            // Cached imageUrl: its file is used if it still exists. Otherwise the same fallback as
            // below applies.
            if (!TextUtils.isEmpty(data.imageUrl) && ImageLoaderUtils.isCached(data.imageUrl)) {
                File file = ImageLoaderUtils.getCachedFile(data.imageUrl);
                if (file != null && file.exists()) {
                    try {
                        InputStream fileInputStream = new FileInputStream(file);
                        sharePopWindow.setImage(fileInputStream, data.imageUrl);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (inputStream == null) {
                    inputStream = getWebControl().openStream(data.imageUrl);
                    if (inputStream != null) {
                        sharePopWindow.setImage(inputStream, data.imageUrl);
                    } else {
                        sharePopWindow.loadImage(data.imageUrl);
                    }
                } else {
                    sharePopWindow.setImage(inputStream, data.defaultImageUrl);
                }
            } else if (inputStream == null) {
                inputStream = getWebControl().openStream(data.imageUrl);
                if (inputStream != null) {
                    sharePopWindow.setImage(inputStream, data.imageUrl);
                } else {
                    sharePopWindow.loadImage(data.imageUrl);
                }
            } else {
                sharePopWindow.setImage(inputStream, data.defaultImageUrl);
            }

            sharePopWindow.setShareData(data);
            // The "from" line combines the fixed prefix with the current greeting.
            sharePopWindow.setFromText(CollectionUtils2.getString(R.string.top_text_share_from) + getGreetingTitle());
            sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Shares dismissTipShown with showLoginGuide, so the guide dialog appears at
                    // most once per fragment instance.
                    if (!dismissTipShown) {
                        dismissTipShown = true;
                        WorkBenchGuideDialog.create(getActivity()).show();
                    }
                }
            });
            // Shown once. Later calls while it is open only update its data and image.
            if (!sharePopWindow.isShowing()) {
                int[] location = new int[2];
                getActivity().getWindow().getDecorView()
                        .findViewById(R.id.drawer_layout)
                        .getLocationOnScreen(location);
                int y = location[1];
                int x = location[0];
                sharePopWindow.showAtLocation((View) getActivity().getWindow()
                        .getDecorView().findViewById(R.id.drawer_layout),
                        Gravity.TOP | Gravity.LEFT, 0, y);
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs 800 ms after view creation. showTeamSwitchTip checks the activity and the avatar
        // itself when it runs.
        MainThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTeamSwitchTip();
            }
        }, 800);
    }

    /**
     * Marks the dot at index as active and all others as normal. An index outside the range leaves
     * every dot normal.
     */
    public void selectIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            if (i == index) {
                ((ImageView) indicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i))
                        .setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    /**
     * Rebuilds count dots, each sized to the indicator drawable's intrinsic width with 1.5 dp side
     * margins. A count of 0 clears them. Their images are set afterwards by selectIndicator.
     */
    private void setupIndicators(int count) {
        if (getActivity() == null) {
            return;
        }
        // Old dots are removed first, so repeated calls never stack them.
        indicatorLayout.removeAllViews();
        int size = getActivity().getResources().getDrawable(R.drawable.icon_common_app_indicator_normal).getIntrinsicWidth();
        ImageView[] indicatorImageViews = new ImageView[count];
        for (int i = 0; i < indicatorImageViews.length; i++) {
            indicatorImageViews[i] = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(DensityUtils.dp2px(getContext(), 1.5f), 0, DensityUtils.dp2px(getContext(), 1.5f), 0);
            indicatorImageViews[i].setLayoutParams(lp);
            indicatorLayout.addView(indicatorImageViews[i]);
        }
    }

    /**
     * Adds the settings entry to the end of the caller's list, so the cached list saved by
     * setupAppPages contains it.
     */
    private void appendSettingAndShow(List<CommonAppBean> apps, boolean needShowSettingButton) {
        if (needShowSettingButton) {
            apps.add(createCommonApp("10661"));
        }
        setupAppPages(apps);
    }

    /**
     * 根据appid 创建应用
     */
    private CommonAppBean createCommonApp(String appId) {
        CommonAppBean bean = null;
        switch (appId) {
            case "101091433":
                bean = new CommonAppBean();
                bean.appId = "101091433";
                bean.appName = "语音会议";
                bean.appUrl = "http://do.cloudwork.example/clout/views/voiceconference/conference-guide.jsp";
                bean.logoUrl = "http://do.workhub.example/mcloud/download.action?filename=101091433.png&type=1&t=1524560926000_4760";
                bean.appType = 4;
                break;
            case "101091498":
                bean = new CommonAppBean();
                bean.appId = "101091498";
                bean.appName = "企业云盘";
                bean.appUrl = "https://pan.corpdisk.example/yun/recent/index";
                bean.logoUrl = "http://do.workhub.example/mcloud/download.action?filename=101091498.png&type=1&t=1524560819000_1990";
                bean.appType = 4;
                break;
            case "900001":
                bean = new CommonAppBean();
                bean.appId = "900001";
                bean.appName = "签到";
                bean.appUrl = "cloudhub://localFunction?name=signin&type=home&detailURL" +
                        "=https%3A%2F%2Fdo.workhub.example%2Fattendance-mobile%2Fstatic%2Fguidance%2Findex.html";
                bean.logoUrl = "http://do.workhub.example/mcloud/download.action?filename=900001.png&type=1&t=1524560836000_4638";
                bean.appType = 1;
                break;
            case "101091429":
                bean = new CommonAppBean();
                bean.appId = "101091429";
                bean.appName = "工作汇报";
                bean.appUrl = "https://www.workhub.example/workreport-web/home/index.html";
                bean.logoUrl = "http://do.workhub.example/mcloud/download.action?filename=101091429.png&type=1&t=1524560759000_4027";
                bean.appType = 4;
                break;
            case "10661":
                bean = new CommonAppBean();
                bean.appId = "10661";
                bean.appName = CollectionUtils2.getString(R.string.app_list_setting);
                bean.appUrl = "https://www.workhub.example";
                bean.logo = R.drawable.common_app_setting;
                bean.appType = 4;
                break;
            default:
                break;
        }
        if (bean != null) {
            bean.pid = "";
        }
        return bean;
    }

    private void initViews(View rootView) {
        // On M and later, content is laid out under the status bar, which is why
        // updateTitleBarHeight adds the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            int systemVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            systemVisibility = systemVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getActivity().getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(systemVisibility);
        }
        appStoreButton = rootView.findViewById(R.id.iv_app_store);
        appStoreButton.setOnClickListener(clickListener);

        appListView = rootView.findViewById(R.id.fr_app_list);

        // 应用中心按钮显示/隐藏
        if (getArguments() != null && getArguments().getBoolean("isNeedHideForTab")) {
            appStoreButton.setVisibility(View.GONE);
        }

        voiceIntelligentView = rootView.findViewById(R.id.rl_voice_intelligent);
        voiceAnimationView = (LottieAnimationView) rootView.findViewById(R.id.lav_voice_intelligent);
        // Hidden by default and shown only when voice wake-up is enabled for the team.
        hideVoiceView();
        voiceIntelligentView.setOnClickListener(clickListener);
        if (TeamConfig.isVoiceAssistantWakeUp()) {
            voiceIntelligentView.setVisibility(View.VISIBLE);
        }
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);
        shareTextLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share_text);
        shareTextTouchView = rootView.findViewById(R.id.v_share_text_touch);
        shareTextTouchView.setOnClickListener(clickListener);
        shareText1 = (TextView) rootView.findViewById(R.id.tv_share_text1);
        shareText2 = (TextView) rootView.findViewById(R.id.tv_share_text2);
        titleBarBg = (ImageView) rootView.findViewById(R.id.iv_title_bar_bg);
        animationViewContainer = (FrameLayout) rootView.findViewById(R.id.fl_animation_view);

        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_view_pager_indicator);
        // Starts with no dots until setupAppPages knows the page count.
        setupIndicators(0);
        selectIndicator(0);
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.rl_title_bar);
        // The empty click listener makes the title bar clickable, so touches on it are consumed
        // and do not reach the views below.
        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        refreshLayout = (SmartRefreshLayout) rootView
                .findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A pull ends immediately without reloading data. It only replays the wave
                // animation.
                refreshLayout.finishRefresh(0, true);
                playWaveAnimation();
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setHeaderMaxDragRate(0.0f);
        refreshLayout.setEnableLoadMore(false);
        header = (WorkbenchHeader) rootView
                .findViewById(R.id.ch_header);
        translationLayout = (FrameLayout) rootView
                .findViewById(R.id.fl_translation);
        textContainer = (WorkBenchTextContainerFrameLayout) rootView
                .findViewById(R.id.fl_text_container);
        // Touches on the native text overlay are forwarded to the web view, so the page scrolls
        // beneath it.
        textContainer.setListener(textContainerListener);
        header.setHeardListener(headerListener);

        appViewPager = (ViewPager) rootView.findViewById(R.id.vp_app_list);
        appViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        appListAdapter = new CommonAppPagerAdapter(getActivity());
        appViewPager.setAdapter(appListAdapter);

        mainContentLayout = (FrameLayout) rootView.findViewById(R.id.fl_main_content);
        timeBg = (ImageView) rootView.findViewById(R.id.rl_time_bg);
        timeBgLayout2 = (RelativeLayout) rootView
                .findViewById(R.id.rl_time_bg2);
        timeShapeBg = (ImageView) rootView
                .findViewById(R.id.rl_time_shape_bg);
        timeShapeBg2 = (ImageView) rootView
                .findViewById(R.id.rl_time_shape_bg2);
        waveAnimationView = (LottieAnimationView) rootView
                .findViewById(R.id.lav_wave);
        maskView = rootView.findViewById(R.id.v_mask);
        mask2View = rootView.findViewById(R.id.v_mask2);
        updateLayoutHeights();

        webView = (SampleWebView) rootView.findViewById(R.id.swv_webview);
        // Uses the same app id as the hybrid loader and the update checks.
        initWebView(webView, "101091520");
        WebControl webControl = getWebControl();
        // The portal controller reports header scrolls through the same onContentScroll path as
        // web view scrolls.
        portalController = new PortalTitleController(getActivity(), rootView,
                webControl.getJsBridge(), textContainer, titleBarBg,
                new PortalTitleController.HeaderScrollListener() {
                    @Override
                    public void onHeaderScroll(int currentScrollY) {
                        onContentScroll(currentScrollY);
                    }
                });
        webControl.setWebViewScrollChangedListener(scrollListener);
        webControl
                .getJsBridge()
                .addArguments(portalController.getDataHandler(),
                        portalController.getVisibilityHandler());

        // One listener serves both cloud office operations (fold and header).
        webControl.getJsBridge().addArguments(cloudOfficeListener);
        // The page-loaded callback sets configChanged, which showLoginGuide waits for.
        webControl.getJsBridge().addArguments(this.loadedListener);

        webControl.getJsBridge().addArguments(this.commonAppListener);

        webControl.getJsBridge().addArguments(this.topTextShareListener);

        // 边距 (the operations find their listeners among the bridge's extra arguments)
        webControl.getJsBridge().addArguments(paddingListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        getActivity();

        IntentFilter appListIntentFilter = new IntentFilter();
        appListIntentFilter.addAction("force_refresh_app_list");
        appListIntentFilter.addAction("action_query_app_list");
        // Registered with the activity's LocalBroadcastManager and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(appListReceiver, appListIntentFilter);

        // Legacy workbench users load the hybrid page only on a first login in experience mode.
        // The first-login flag is then cleared, so later starts skip the load.
        boolean isFristlogin = DefaultLogo.isFirstLogin() && DefaultLogo.isExperienceMode();
        if (!HybridSupport.isLegacyWorkBench() || isFristlogin) {
            loadWorkBench();
            if (DefaultLogo.isFirstLogin()) {
                DefaultLogo.setFirstLogin(false);
            }
        }

        // Registered here and unregistered in onDestroyView, so events follow the view's life.
        EventBus.getInstance().register(eventHandler);
        // The view starts unfolded. cloudOfficeListener updates the flag when the page folds.
        TeamConfig.setWorkBenchFolded(false);

        // Before M, content is not laid out under the status bar, so a negative top margin of the
        // status bar height pulls it up to match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((FrameLayout.LayoutParams) mainContentLayout.getLayoutParams())
                    .setMargins(0, -StatusBarCompat.getStatusBarHeight(getContext()), 0, 0);
        }

        // Time-slot defaults are shown at once, before cached or server head case data arrives.
        int timeShapeBg = getTimeShapeBgRes();
        WorkBenchFragment.this.timeShapeBg.setImageResource(timeShapeBg);
        WorkBenchFragment.this.timeShapeBg2.setImageResource(timeShapeBg);
        int timeBg = getTimeBgColorRes();
        WorkBenchFragment.this.timeBg.setBackgroundResource(timeBg);
        timeBgLayout2.setBackgroundResource(timeBg);
        shareText1.setText("");
        shareText2.setText("");

        String headerUrl = ImageLoaderUtils.getSizedUrl(Me.get().photoUrl, 180);

        ImageLoaderUtils.loadImage(getActivity(), headerUrl, avatarView,
                R.drawable.common_img_people, false);

        // The entry animations play unless the launching intent sets "LOGIN_PALY_ANIMATION" to
        // false. A missing extra counts as true.
        if (getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent()
                .getBooleanExtra("LOGIN_PALY_ANIMATION", true)) {

            Animation appStoreButtonAnima = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_app_store_btn);
            Animation shareTextContentAnima = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_share_text_content);
            Animation avatarAnima = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_avatar);
            Animation commonAppListAnima = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_common_app_list);
            Animation whiteMaskAnima = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            Animation whiteMask2Anima = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            appStoreButton.startAnimation(appStoreButtonAnima);
            View avatarLine = rootView.findViewById(R.id.rl_avatar_and_checkin);
            avatarLine.startAnimation(avatarAnima);
            maskView.startAnimation(whiteMaskAnima);
            mask2View.startAnimation(whiteMask2Anima);
            shareTextLayout.startAnimation(shareTextContentAnima);
            appViewPager.startAnimation(commonAppListAnima);

            // Dots stay invisible while the app list animates in, then reappear.
            commonAppListAnima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    indicatorLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    indicatorLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Cached header and apps are painted first, then replaced by the network replies. Both app
        // paths that reach the portal check share the portalRequests counter, so only the latest
        // reply is shown.
        playWaveAnimation();
        loadCachedHeadCase();
        loadCachedCommonApps();

        loadCommonApps();
        loadHeadCase();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the share popup while added. Otherwise the base fragment handles it.
        if (sharePopWindow != null && sharePopWindow.isShowing()) {
            if (isAdded()) {
                sharePopWindow.dismiss();
                return true;
            }

        }
        return super.onBackPressed();
    }

    private WorkBenchTextContainerFrameLayout.Listener textContainerListener = new WorkBenchTextContainerFrameLayout.Listener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            webView.dispatchTouchEvent(event);
        }

        @Override
        public void onDown() {

        }

        @Override
        public void onMove(float dis) {
        }

        @Override
        public void onUp() {

        }
    };

    /**
     * Pulling the header moves the backgrounds and share text up by dx. A release at dx 0
     * re-enables pull-to-refresh.
     */
    private WorkbenchHeader.HeaderListener headerListener = new WorkbenchHeader.HeaderListener() {
        @Override
        public void onPull(float outY, int dx, int deltaY, int toY) {

            timeShapeBg.setTranslationY(-dx);
            timeBg.setTranslationY(-dx);
            shareTextLayout.setTranslationY(-dx);
        }

        @Override
        public void onRelease(float outY, int dx, int deltaY, int toY) {
            timeShapeBg.setTranslationY(-dx);
            timeBg.setTranslationY(-dx);
            shareTextLayout.setTranslationY(-dx);

            if (dx == 0) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableOverScrollDrag(true);
            }
        }
    };

    @Override
    public void scrollToNotify() {
        // Forwarded to the web page, which does the scrolling.
        getWebControl().getJsBridge().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    /**
     * 更新未读数
     */
    private void updateUnreadBadge(int unedCount) {
        if (getActivity() == null) {
            return;
        }
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity()).bindTarget(getView().findViewById(R.id.iv_avatar))
                    .setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fc31)).setBadgePadding(4.0F, true)
                    .setBadgeNumber(unedCount).setBadgeGravity(Gravity.END | Gravity.TOP).setShowShadow(false)
                    .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                        }
                    });
        } else {
            // 设置未读消息
            badgeView.setBadgeNumber(unedCount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for BACK_APP that carries a light app id is forwarded to the page as
        // an APP_BACK event.
        if (requestCode == BACK_APP) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null && data.hasExtra("light_app_id")) {
                        AppBackData payload = new AppBackData();
                        payload.appId = data.getStringExtra("light_app_id");
                        getWebControl().getJsBridge().onEvent(JsEvent.APP_BACK, payload);
                    }
                    break;
            }
        }
    }

    private static final int BACK_APP = 10001;

    /**
     * Top inset in dp reported to the web page. With the header hidden it is the title bar height
     * converted from pixels. With the list hidden it is 194. Otherwise two rows give 400 and one
     * row gives 312, and the 88 dp difference matches the pager's extra row.
     */
    private WebPaddingProvider paddingListener = new WebPaddingProvider() {
        @Override
        public int getPaddingTop() {
            int topPadding = 0;

            if (!portalController.isShowHeader()) {
                topPadding = DensityUtils.px2dp(MelvenixApplication.getContext(), titleBarLayout.getHeight());
            } else {
                if (appListHidden) {
                    topPadding = 194;
                } else {
                    int numItems = (DefaultLogo.isLineModeLocal() ? DefaultLogo.isTwoLineApps()
                            : TeamConfig.isRemoteEnableTwoLine()) ? 2 : 1;
                    if (numItems == 2) {
                        topPadding = 400;
                    } else {
                        topPadding = 312;
                    }
                }
            }
            return topPadding;
        }
    };

    private WebScrollListener scrollListener = new WebScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, int unwantedDy) {
            // The portal controller may consume the scroll itself. Only unconsumed scrolls move
            // the native header.
            if (portalController.onScrollChanged(t)) {
                return;
            }
            onContentScroll(t);
        }
    };

    /**
     * Moves the header layers up by the scroll and enables refresh only at the top. Title alpha is
     * 1 minus (D minus |y|) divided by D, with D of 126 dp, so at 63 dp it is 0.5. Share text
     * alpha is (44 dp minus |y|) divided by 44 dp.
     */
    private void onContentScroll(int currentScrollY) {
        if (textContainer != null) {
            textContainer.setScrollY(currentScrollY);
        }
        translationLayout.setTranslationY(-currentScrollY);
        animationViewContainer.setTranslationY(-currentScrollY);
        if (currentScrollY > 0) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
        }
        if (titleFadeDistance - Math.abs(currentScrollY) > 0) {
            titleBarBg.setAlpha(1.0f - (titleFadeDistance - Math.abs(currentScrollY)) * 1.0f / titleFadeDistance);
        } else {
            titleBarBg.setAlpha(1.0f);
        }

        if (shareTextFadeDistance - Math.abs(currentScrollY) > 0) {
            shareTextLayout.setAlpha((shareTextFadeDistance - Math.abs(currentScrollY)) * 1.0f / shareTextFadeDistance);
            shareTextTouchView.setClickable(true);
        } else {
            // Fully scrolled past the share text: it becomes invisible and unclickable, and any
            // running wave animation is stopped and hidden.
            shareTextLayout.setAlpha(0);
            shareTextTouchView.setClickable(false);
            if (waveAnimationView.isAnimating()) {
                waveAnimationView.cancelAnimation();
                waveAnimationView.clearAnimation();
                waveAnimationView.setVisibility(View.GONE);
            }
        }
        // At exactly 0 the fade values are forced back to their resting state: share text opaque
        // and clickable, title background transparent.
        if (currentScrollY == 0) {
            shareTextLayout.setAlpha(1.0f);
            shareTextTouchView.setClickable(true);
            titleBarBg.setAlpha(0);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }
            int id = v.getId();
            // The avatar opens the host's drawer, but only when the host is
            // HomeMainFragmentActivity.
            if (id == R.id.iv_avatar) {
                if (getActivity() instanceof HomeMainFragmentActivity)
                    ((HomeMainFragmentActivity) getActivity()).openDrawer();
            } else if (id == R.id.rl_voice_intelligent) {
                AssistantActivity.start(mActivity);
            } else if (id == R.id.iv_app_store) {
                // Experience mode opens a fixed light app. Otherwise the team setting chooses
                // between the app center route and WorkTableActivity.
                if (DefaultLogo.isExperienceMode()) {
                    WebLauncher.startApp(getActivity(), "10801");
                } else {
                    if (TeamConfig.isAppCenterType3()) {
                        Router.build(getActivity(), "cloudhub://lightApp/appCenter").navigate(new RouterCallback() {
                            @Override
                            public void onResult(boolean isSuccess, Object res) {

                            }
                        });
                    } else {
                        Intent i = new Intent();
                        i.setClass(getActivity(), WorkTableActivity.class);
                        startActivity(i);
                    }
                }
                String startName = "";
                // Roles 1, 2 and 3 map to tracking names. Any other role records no event.
                int identity = UserRoleConfig.getInstance().getUserRole();
                switch (identity) {
                    case 1:
                        startName = "boss_app";
                        break;
                    case 2:
                        startName = "manager_app";
                        break;
                    case 3:
                        startName = "staff_app";
                        break;
                    default:
                        break;
                }

                // 数据埋点
                if (!TextUtils.isEmpty(startName)) {
                    FileTrackUtils.trackEvent(startName);
                }
            } else if (id == R.id.v_share_text_touch) {
                // Without a soul URL, share data is built from the current case and passed to the
                // share popup. Nothing happens when headCase or its content is null.
                if (headCase == null || TextUtils.isEmpty(headCase.soulUrl)) {
                    TopTextShareData data = new TopTextShareData();

                    if (headCase != null && headCase.content != null) {
                        // The full user name is used here, unlike the shortened name in
                        // refreshHeadCaseViews.
                        String userName = Me.get().name;

                        String content = headCase.content.content;

                        if (!TextUtils.isEmpty(content)) {
                            if (content.contains("XX")) {
                                content = content.replace("XX", userName);
                            } else if (content.contains("xx")) {
                                content = content.replace("xx", userName);
                            }
                            // Each text line becomes one entry of the shared text.
                            data.text = content.split("\n");

                        }

                        data.imageUrl = headCase.bgUrl;

                        topTextShareListener.onShare(data);
                    }
                } else {
                    // With a soul URL, the page is opened and the server is told. On success or
                    // network failure, the head case reloads on resume. A reply that reports no
                    // success reloads it immediately.
                    WebPageOpener.open(getActivity(), headCase.soulUrl, null);
                    RemNoticeSoulReq request = new RemNoticeSoulReq(new Response.Callback<RemNoticeSoulReq.Result>() {
                        @Override
                        protected void onSuccess(RemNoticeSoulReq.Result result) {
                            if (result != null && result.isSuccess()) {
                                needRefreshOnResume = true;
                            } else {
                                loadHeadCase();
                            }
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            needRefreshOnResume = true;
                        }
                    });
                    request.setSoulType(headCase.soulType);
                    NetworkManager.getInstance().enqueue(request);
                }
            }
        }
    };

    /**
     * Receives event bus events while the view exists (registered in initViews, unregistered in
     * onDestroyView). Card updates are always forwarded to the page. Only a payload whose "name"
     * is "myapp" also reloads the common apps.
     */
    public class WorkBenchEventBusHandler {

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(CloudWorkUpdateEvent event) {
            getWebControl().getJsBridge().onEvent(JsEvent.CARD_UPDATE, event);
            if (event != null
                    && event.getJsonObject() != null
                    && event.getJsonObject().has("name")
                    && "myapp".equals(event.getJsonObject().optString("name", ""))) {
                if (!isDetached()) {
                    loadCommonApps();
                }
            }
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(AvatarChangeEvent avatarChangeEvent) {
            // Reloads the avatar at 180 px from the current user's photo URL.
            String photoUrl = ImageLoaderUtils.getSizedUrl(Me.get().photoUrl, 180);
            ImageLoaderUtils.loadImage(getActivity(), photoUrl, avatarView,
                    R.drawable.common_img_people, false);
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(WorkBenchTwoLineEvent event) {
            // The row mode changed elsewhere, so the apps are re-paged and the layout heights
            // updated.
            refreshWorkBench();
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(final WorkBenchUnReadEvent event) {
            // isDestroyed is checked only on API levels that have it.
            if (getActivity() == null || getActivity().isFinishing()
                    || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                return;
            }
            if (event != null && avatarView != null) {
                // Posted to the main looper because the badge touches views.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUnreadBadge(event.mUnReadCount);
                    }
                });

            }
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(ErpChangeEvent event) {
            // After 666 ms, reloads the apps, the hybrid page and the head case, and hides the
            // voice entry.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 更新应用列表
                    loadCommonApps();
                    loadWorkBench();
                    //更新置顶头条
                    loadHeadCase();
                    hideVoiceView();
                }
            }, 666);
        }
    }


    /**
     * The page's fold and unfold calls persist the folded state and tell a
     * HomeMainFragmentActivity host to update its bottom bar.
     */
    private CloudOfficeCallback cloudOfficeListener = new CloudOfficeCallback() {
        @Override
        public void onFold() {
            TeamConfig.setWorkBenchFolded(true);
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).updateBottomBar(true);
            }
        }

        @Override
        public void onUnfold() {
            TeamConfig.setWorkBenchFolded(false);
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).updateBottomBar(false);
            }
        }
    };

    /**
     * 未读数角标
     */
    private Badge badgeView;

    private AppListListener commonAppListener = new AppListListener() {
        @Override
        public void onAppListLoaded() {

        }
    };

    /**
     * Returns the same app id used to load and update the hybrid package.
     */
    private AppIdProvider appIdProvider = new AppIdProvider() {
        @Override
        public String getAppId() {
            return "101091520";
        }
    };

    /**
     * Hybrid loader with a busy flag. loadWorkBench clears loadable before setup, and either
     * outcome sets it back so a later call can retry. A successful load also keeps the config
     * whose version onHiddenChanged compares.
     */
    private class WorkBenchHybridLoader extends HybridLoader {
        private HybridItem cachedConfig;
        private boolean loadable = true;

        public WorkBenchHybridLoader(HybridLoader.Callback dataCallback, String url) {
            super(dataCallback, url);
        }

        @Override
        public void onLoadFailed(int errCode, String msg, HybridItem config) {
            super.onLoadFailed(errCode, msg, config);
            // After a failure, the flag is reset but the previously cached config is kept.
            this.loadable = true;
        }

        @Override
        public void onLoaded(HybridItem config) {
            super.onLoaded(config);
            // Stored before the flag is reset, so a version check that runs after a reload sees
            // the new config.
            this.cachedConfig = config;
            this.loadable = true;
        }

        public HybridItem getCachedConfig() {
            return cachedConfig;
        }

        public boolean isLoadable() {
            return loadable;
        }

        public void setLoadable(boolean loadable) {
            this.loadable = loadable;
        }
    }

}
