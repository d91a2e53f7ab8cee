/*
 * Builds the navigation drawer for the host activity and keeps it in step with the cached profile
 * and team settings. The drawer shows a header with name, company, portrait, edition badge, work
 * status and energy, medal and red-packet counters, followed by a list of entries. onCreate must
 * run first: it registers a broadcast receiver and a bus subscription, looks up the header views,
 * inflates the entries and wires their clicks, then calls refreshAll. refreshAll redraws
 * everything from the cached Me and TeamConfig values and can also send network requests, whose
 * callbacks update the cache and redraw with reloading turned off. onActivityResult, the
 * drawer-open listener, onResume and bus events each trigger a narrower refresh, and onDestroy
 * undoes the two registrations.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.event.BaseViewHolder;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.view.ClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EmojiHelper;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.UiUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.XtMenuHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.emp.auth.token.OpenTokenManager;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.renhe.yzj.R;
import com.galvonex.AppConfig;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.contact.PlayCloudHubActivity;
import com.galvonex.contact.WorkingCardActivity;
import com.galvonex.contact.helper.PersonDetailLoader;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.contact.status.WorkStatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.chat.entity.MessageConstants;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GetPersonInfoRequest;
import com.galvonex.request.GetSnsDataRequest;
import com.galvonex.sns.SnsData;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only views and the activity, so every method must run on the UI thread. closeDrawer,
 * isOpened, onResume and every refresh need the view fields that onCreate assigns.
 */
public class DrawerViewController {

    /**
     * Host activity used for view lookup, receiver registration and starting pages. Its
     * isFinishing result tells the pending network listeners to drop their results.
     */
    private Activity mActivity;
    private TextView nameText;
    private DrawerLayout drawerLayout;
    /**
     * Drawer panel; every header view is looked up inside it rather than in the whole activity.
     */
    private NavigationView navView;//左边布局
    private ImageView employeeCardIcon;
    private ImageView settingIcon;
    private TextView userNameView;
    private ImageView managerIcon;
    private TextView companyText;
    private ImageView editionIcon;
    private ImageView portraitIcon;
    private ImageView statusIcon;
    private TextView statusText;
    private LinearLayout statusLayout;
    private View energyMedalLayout;
    private View energyMedalDivider;
    private View energyMedalPadding;
    private View energyLayout;
    private ImageView energyIcon;
    private TextView energyNumber;
    private View medalLayout;
    private ImageView medalIcon;
    private TextView medalNumber;
    private View redPacketLayout;
    private ImageView redPacketIcon;
    private TextView redPacketNumber;
    /**
     * onCreate adds seven of the ten inflated entries to this container. refreshRedPoints scans
     * its children to decide which unread count to publish.
     */
    private LinearLayout entriesLayout;//下方的条目
    private View myTeamItem;
    private View myCardItem;
    private View myZoneItem;
    private View redPacketItem;
    /**
     * vipItem, privilegeItem and yzjHelperItem get click listeners but are never added to
     * entriesLayout, so changing their visibility does not change what the drawer shows.
     */
    private View vipItem;
    private View valueAddedItem;
    private View managerItem;
    private View privilegeItem;
    private View yzjHelperItem;
    private View customerServiceItem;
    private ScrollView scrollView;
    private TextView footerTips;

    /**
     * Stores the activity only; no view is touched until onCreate.
     */
    public DrawerViewController(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Receives the three actions that onCreate registers. An admin change re-evaluates the manager
     * badge. An edition change redraws the badge from the cached open type without a new request.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.melvenix.action.me.admin_changed".equals(action)) {
                refreshManagerVisibility();
            } else if ("dfine_extcontact_apply_no_change".equals(action)) {
                // nothing to refresh for this action
            } else if ("define_network_version_status_change".equals(action)) {
                refreshEditionInfo(false);
            }
        }
    };

    /**
     * The manager badge shows only for an admin outside restricted mode; either restricted mode or
     * a non-admin user hides it.
     */
    private void refreshManagerVisibility() {
        managerIcon.setVisibility(DefaultLogo.isRestrictedMode() || !Me.get().isAdmin() ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the exact string "1" shows the attestation drawable; any other value, including null,
     * passes 0 as the drawable id.
     */
    private void refreshCompanyAttestation() {
        boolean vertified = "1".equals(TeamConfig.getEnterVerified());
        UiUtils.setRightDrawable(companyText, vertified ? R.drawable.common_tip_attestation_big : 0);
    }

    /**
     * The status row shows only when the new status setting is on and the app is not in restricted
     * mode. The status is read from the stored PersonDetail of the current user, with no network
     * request.
     */
    private void refreshWorkStatus() {
        if (!TeamConfig.isNewStatusSetting() || DefaultLogo.isRestrictedMode()) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            // The default StatusInfo is used when there is no stored detail or its status JSON is
            // empty, so the fallback below always has an object to read.
            StatusInfo statusInfo = new StatusInfo();
            PersonDetail personDetail = PersonDao.getInstance().getPersonDetail(Me.get().id);
            if (personDetail != null && !TextUtils.isEmpty(personDetail.workStatusJson)) {
                statusInfo = new StatusInfo(personDetail.workStatusJson);
            }
            if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
                // A stored emoji is drawn only when the map holds a non-null, non-negative
                // drawable id for it. For example, an emoji key missing from the map gives null
                // and falls through to the placeholder icon and hint text.
                Integer id = EmojiHelper.statusDrawableMap.get(statusInfo.getEmoji());
                if (id != null && id.intValue() >= 0) {
                    statusIcon.setImageResource(id.intValue());
                    statusText.setText(statusInfo.getStatus());
                    return;
                }
            }
            statusIcon.setImageResource(R.drawable.status_shuru);
            statusText.setText(R.string.contact_status_add_hints);
        }
    }

    /**
     * Hides the counter row and skips the request in restricted mode or when getHiddenTsq()
     * returns 1. Otherwise it shows the row and fetches the counters for the current userId.
     */
    private void refreshEnergyMedal() {
        if (DefaultLogo.isRestrictedMode() || TeamConfig.getHiddenTsq() == 1) {
            energyMedalLayout.setVisibility(View.GONE);
            return;
        }
        energyMedalLayout.setVisibility(View.VISIBLE);
        GetSnsDataRequest request = new GetSnsDataRequest(new Response.Listener() {
            @Override
            protected boolean isCanceled() {
                // Results that arrive after the activity starts finishing are ignored, so dead
                // views are not touched.
                return mActivity.isFinishing();
            }

            // A null result leaves the views as they were. The news count is never displayed but
            // still takes part in the all-zero check.
            protected void showSnsData(SnsData snsData) {
                if (snsData != null) {
                    // Icons replace the numbers only when all four counts are zero. If any count
                    // is non-zero, all three numbers are shown, including zeros. For example, news
                    // 3 with everything else 0 shows "0", "0", "0".
                    if (snsData.getNews() == 0 && snsData.getEnergy() == 0 && snsData.getMedal() == 0 && snsData.getRedPacket() == 0) {
                        energyNumber.setVisibility(View.GONE);
                        energyIcon.setVisibility(View.VISIBLE);
                        medalNumber.setVisibility(View.GONE);
                        medalIcon.setVisibility(View.VISIBLE);
                        redPacketNumber.setVisibility(View.GONE);
                        redPacketIcon.setVisibility(View.VISIBLE);
                    } else {
                        energyIcon.setVisibility(View.GONE);
                        energyNumber.setVisibility(View.VISIBLE);
                        energyNumber.setText("" + snsData.getEnergy());

                        medalIcon.setVisibility(View.GONE);
                        medalNumber.setVisibility(View.VISIBLE);
                        medalNumber.setText("" + snsData.getMedal());

                        redPacketIcon.setVisibility(View.GONE);
                        redPacketNumber.setVisibility(View.VISIBLE);
                        redPacketNumber.setText("" + snsData.getRedPacket());
                    }
                }
            }

            // On failure the counters keep whatever the previous refresh displayed.
            @Override
            protected void onFail(NetworkException networkException) {
            }

            @Override
            protected void onSuccess(Object result) {
                showSnsData((SnsData) result);
            }
        });
        request.setUserId(Me.get().userId);
        NetworkManager.getInstance().sendRequest(request);

    }

    /**
     * The badge is always visible: open type 4 selects one drawable and every other value selects
     * the other. With reload set, the open type is fetched and both callbacks redraw with reload
     * false, which keeps the redraw from sending another request.
     */
    private void refreshEditionInfo(final boolean reload) {
        int type = TeamConfig.getTeamOpenType();
        editionIcon.setVisibility(View.VISIBLE);
        editionIcon.setImageResource(type != 4 ? R.drawable.me_tip_weifufei : R.drawable.me_tip_fufei);
        if (reload) {
            GetTeamOpenTypeRequest request = new GetTeamOpenTypeRequest(new Response.Listener<Integer>() {

                @Override
                protected void onFail(NetworkException networkException) {
                    refreshEditionInfo(false);
                }

                @Override
                protected void onSuccess(Integer type) {
                    // The fetched type is cached first, so the redraw and later cache-only redraws
                    // such as the broadcast receiver's use it.
                    TeamConfig.setTeamOpenType(type);
                    refreshEditionInfo(false);
                }
            });
            NetworkManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Draws the header from the cached Me object and can then refresh that cache from the server.
     */
    private void refreshUserInfo(boolean reload) {
        String username = Me.get().userName;
        // The account name is shown only when it differs from the display name. For example, name
        // "Ann" and userName "Ann" leaves the field empty, and a null userName also clears it.
        if (username != null && !username.equals(Me.get().name)) {
            userNameView.setText(username);
        } else {
            userNameView.setText(null);
        }
        nameText.setText(Me.get().name);
        companyText.setText(Me.get().getCurrentCompanyName());
        // Requests a 180-pixel thumbnail of the cached photo URL, with the default person image as
        // placeholder.
        String photoUrl = ImageLoaderUtils.getThumbnailUrl(Me.get().photoUrl, 180);
        ImageLoaderUtils.loadImage(MelvenixApplication.getContext(), photoUrl, portraitIcon, R.drawable.common_img_people, false);
        if (reload) {
            // The request takes a JSON array of ids; here it holds only the current user's id, so
            // the first returned element is taken as that user.
            List<String> uids = new ArrayList<>();
            uids.add(Me.get().id);
            GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.Listener<List<PersonInfo>>() {

                @Override
                protected boolean isCanceled() {
                    return mActivity.isFinishing();
                }

                @Override
                protected void onSuccess(List<PersonInfo> personInfoList) {
                    if (CollectionUtils.isNotEmpty(personInfoList)) {
                        PersonInfo perInfo = personInfoList.get(0);
                        if (perInfo != null) {
                            Me.get().name = perInfo.name;
                            Me.get().userName = perInfo.userName;
                            Me.get().photoUrl = perInfo.photoUrl;
                            Me.get().setCurrentCompanyName(perInfo.eName);
                            // The updated Me is persisted before the redraw, so later cache-only
                            // refreshes show the new values. The redraw passes false so it does
                            // not send a second request.
                            Me.put(Me.get());
                            refreshUserInfo(false);
                        }
                    }
                }

                // On failure the header keeps showing the cached values.
                @Override
                protected void onFail(NetworkException networkException) {
                }
            });
            request.setParams(OpenTokenManager.getInstance().getOpenToken(),
                    new JSONArray(uids).toString());
            NetworkManager.getInstance().sendRequest(request);
        }
    }

    /**
     * Fetches the team open type from the gateway path and parses it into an Integer for
     * refreshEditionInfo.
     */
    static class GetTeamOpenTypeRequest extends Request<Integer> {


        GetTeamOpenTypeRequest(Response.Listener<Integer> listener) {
            super(0, UrlUtils.buildUrl("gateway/yzjsdpc/service/getTeamOpenType"), listener);
        }

        @Override
        protected Integer parse(String response) throws ParseException {
            try {
                return new JSONObject(response).optInt("openType");
            } catch (JSONException e) {
                Log.w("asos", "GetTeamOpenTypeRequest parse error : " + e.getMessage());
            }
            return 0;
        }
    }

    /**
     * INVISIBLE keeps the footer's layout space, so the list above does not shift. It is called at
     * the end of every refreshAll.
     */
    private void hideFooterTips() {
        footerTips.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets each entry's visibility from the current flags and hides its dot view, then publishes
     * whether any visible entry still shows a red point.
     */
    private void refreshRedPoints() {
        myCardItem.setVisibility(View.VISIBLE);
        myCardItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);

        myZoneItem.setVisibility(View.VISIBLE);
        myZoneItem.findViewById(R.id.view_red_point).setVisibility(View.GONE);

        // each entry is either shown with its red point hidden, or hidden entirely
        View redPoint;

        // The red-packet entry is shown only in restricted mode; otherwise the whole entry is
        // hidden.
        if (DefaultLogo.isRestrictedMode()) {
            redPacketItem.setVisibility(View.VISIBLE);
            redPoint = redPacketItem.findViewById(R.id.view_red_point);
        } else {
            redPoint = redPacketItem;
        }
        redPoint.setVisibility(View.GONE);

        boolean notMixed = !AppConfig.isMixed();
        boolean appManager = TeamConfig.isAppManager();
        boolean adminVisible = Me.get().isAdmin() && !DefaultLogo.isRestrictedMode();
        // For example, with no mixed build, a non-app-manager admin in restricted mode gets
        // adminVisible false, so the value-added entry is hidden.
        boolean valueAddedServiceShow = notMixed && (appManager || adminVisible);
        if (valueAddedServiceShow) {
            valueAddedItem.setVisibility(View.VISIBLE);
            redPoint = valueAddedItem.findViewById(R.id.view_red_point);
        } else {
            redPoint = valueAddedItem;
        }
        redPoint.setVisibility(View.GONE);

        AppConfig.isMixed();
        if (Me.get().isAdmin() && !DefaultLogo.isRestrictedMode()) {
            managerItem.setVisibility(View.VISIBLE);
            redPoint = managerItem.findViewById(R.id.view_red_point);
        } else {
            redPoint = managerItem;
        }
        redPoint.setVisibility(View.GONE);

        AppConfig.isMixed();
        // Both of these entries are hidden on every call, whatever the flags.
        privilegeItem.setVisibility(View.GONE);

        AppConfig.isMixed();
        yzjHelperItem.setVisibility(View.GONE);

        // The customer service entry shows whenever the build is not mixed.
        if (!AppConfig.isMixed()) {
            customerServiceItem.setVisibility(View.VISIBLE);
            redPoint = customerServiceItem.findViewById(R.id.view_red_point);
        } else
            redPoint = customerServiceItem;
        redPoint.setVisibility(View.GONE);

        boolean lock = false;
        // Every child was inflated by createDrawerItem from the same layout, so both red-point
        // lookups find a view. Hidden entries are skipped, and the first visible dot ends the
        // scan.
        for (int i = 0; i < entriesLayout.getChildCount(); i++) {
            View entry = entriesLayout.getChildAt(i);
            if (View.VISIBLE == entry.getVisibility()) {
                View tvRedPoint = entry.findViewById(R.id.tv_red_point);
                View viewRedPoint = entry.findViewById(R.id.view_red_point);
                if (tvRedPoint.getVisibility() == View.VISIBLE
                        || viewRedPoint.getVisibility() == View.VISIBLE) {
                    lock = true;
                    break;
                }
            }
        }

        final WorkBenchUnReadEvent eve = new WorkBenchUnReadEvent();
        // -1 signals that some entry still has a visible red point; 0 signals that none do.
        eve.mUnReadCount = lock ? -1 : 0;
        // The same event goes to two buses: immediately to the default EventBus, and 100 ms later
        // to BusProvider through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(eve);
            }
        }, 100);

        EventBus.getDefault().post(eve);
    }

    /**
     * Opens the red-packet menu page, clears that red-point flag, and redraws the entries so the
     * published unread state follows the flag.
     */
    private void onRedPacketItemClick() {
        openXtMenuPage();
        HybridSupport.setShowRedPacketRedPoint(false);
        refreshRedPoints();
    }

    /**
     * Loads the detail of a fixed contact id asynchronously. The callback opens a chat only when
     * that contact's manager field equals 1; otherwise it opens the customer service web page.
     */
    private void onFeedbackClick() {
        PersonDetailLoader contact = new PersonDetailLoader();
        contact.load("XT-10000", new PersonDetailLoader.Callback() {

            @Override
            public void onResult(PersonDetail personInfo) {
                // The load can finish after the activity has closed, so nothing is started in that
                // case.
                if (UiUtils.isActivityFinishing(mActivity)) {
                    return;
                }
                Activity activity = mActivity;
                if (personInfo != null && personInfo.manager == 1) {
                    ActivityUtils.startChat(activity,
                            personInfo.name, personInfo.id);
                } else {
                    WebLauncher.startCustomerService(activity);
                }
            }
        });
        // The flag is cleared and the list redrawn right away, without waiting for the contact
        // load to finish.
        HybridSupport.setShowFeedbackRedPoint(false);
        refreshRedPoints();
        FileTrackUtils.trackEvent("me_feedback_open");
    }

    private void onCloudHubClick() {
        FileTrackUtils.trackEvent("guide_staff_open");
        ActivityUtils.startPage(mActivity, PlayCloudHubActivity.class);
    }

    private void onPrivilegeClick() {
        // The page URL is built from ServerConfig.host and the title comes from a string resource.
        WebLauncher.startUrlWithTitle(mActivity, ServerConfig.host + "/space/views/apppages/my-privilege.html", CollectionUtils2.getString(R.string.contact_my_privilege));
        HybridSupport.setShowPrivilegeRedPoint(false);
        refreshRedPoints();
    }

    private void onManagerAreaClick() {
        FileTrackUtils.trackEvent("area_administrator_open");
        ActivityUtils.startPage(mActivity, ManagerAreaActivity.class);
        HybridSupport.setShowManagerAreaRedPoint(false);
        refreshRedPoints();
    }

    /**
     * Opens the value-added service page, clears its red-point flag, refreshes the entries and
     * records the open.
     */
    private void onValueAddedClick() {
        WebLauncher.startUrlWithTitle(mActivity, UrlUtils.buildUrl("/vas#/service/increase"), CollectionUtils2.getString(R.string.light_app_3));
        HybridSupport.setShowValueAddedRedPoint(false);
        refreshRedPoints();
        FileTrackUtils.trackEvent("area_service_open");
    }

    private void onVipClick() {
        WebLauncher.startApp(mActivity, "10151");
    }

    /**
     * Passes an empty URL, so the page is chosen by the app id alone; the red-point flag is
     * cleared afterwards.
     */
    private void onMyZoneClick() {
        WebLauncher.startAppWithTitleAndUrl(mActivity,
                MessageConstants.MY_ZONE_APP_ID,
                CollectionUtils2.getString(R.string.my_zone),
                "");
        HybridSupport.setShowMyZoneRedPoint(false);
        refreshRedPoints();
        FileTrackUtils.trackEvent("my_favourite");
    }

    /**
     * Opens the business card page with the extra set to true, then clears the card's red-point
     * flag.
     */
    private void onMyCardClick() {
        Intent intent = new Intent();
        intent.putExtra("intent_is_from_person_qrcode", true);
        intent.setClass(mActivity, MyNameCardActivity.class);
        mActivity.startActivity(intent);
        HybridSupport.setShowMyCardRedPoint(false);
        refreshRedPoints();
        FileTrackUtils.trackEvent("my_businesscard");
    }

    private void openXtMenuPage() {
        XtMenu xtMenu = XtMenuHelper.getRedPacketMenu();
        WebLauncher.startFromMenu(mActivity, xtMenu);
    }

    /**
     * Opens the same web app as onEnergyClick; the two differ only in the source query parameter
     * and the tracked event.
     */
    private void onMedalClick() {
        FileTrackUtils.trackEvent("medal_personal_open");
        WebLauncher.start(mActivity, new WebParams.WebParamsBuilder().setAppId("10705")
                .setQueryParams("source=myMedalDetail"));
    }

    private void onEnergyClick() {
        FileTrackUtils.trackEvent("score_personal_open");
        WebLauncher.start(mActivity, new WebParams.WebParamsBuilder().setAppId("10705")
                .setQueryParams("source=myVitality"));
    }

    /**
     * The request code must match the one onActivityResult checks; the header is then redrawn from
     * the cache.
     */
    private void onPortraitClick() {
        Intent intent = new Intent(mActivity, SetProfileActivity.class);
        mActivity.startActivityForResult(intent, 65282);
        FileTrackUtils.traceEvent("settings_personal_open", "personal_label_drawer");
    }

    /**
     * Its request code leads onActivityResult to redraw the status row from the stored detail.
     */
    private void onStatusClick() {
        FileTrackUtils.trackEvent("new_status_set_click");
        Intent intent = new Intent(mActivity, PersonalWorkStatusActivity.class);
        mActivity.startActivityForResult(intent, 65281);
    }

    /**
     * Opens the team list with the same arguments as onCompanyNameClick, but leaves the team
     * red-point flag unchanged.
     */
    private void onMyTeamClick() {
        ActivityUtils.startTeamList(mActivity, true, false, true, CollectionUtils2.getString(R.string.me_title_right_2), 100);
        FileTrackUtils.trackEvent("my_team");
    }

    /**
     * Unlike onMyTeamClick, clears the team red-point flag before opening the team list. It does
     * not call refreshRedPoints.
     */
    private void onCompanyNameClick() {
        HybridSupport.setShowMyTeamRedPoint(false);
        ActivityUtils.startTeamList(mActivity, true, false, true, CollectionUtils2.getString(R.string.me_title_right_2), 100);
        FileTrackUtils.trackEvent("my_team");
    }

    private void onSettingClick() {
        FileTrackUtils.trackEvent("my_settings");
        ActivityUtils.startPage(mActivity, FeatureSettingFragment.class);
    }

    private void onEmployeeCardClick() {
        ActivityUtils.startPage(mActivity, WorkingCardActivity.class);
    }

    /**
     * Inflates with attachToRoot false, so the parent supplies layout params but the view is not
     * added; the caller decides whether and where to add it.
     */
    private View createDrawerItem(ViewGroup parent, int titleId, int iconId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_drawer_list_item, parent, false);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(titleId);
        UiUtils.setLeftDrawable(titleText, iconId);
        return view;
    }

    /**
     * Relies on onCreate having assigned drawerLayout and navView; openDrawer is the only drawer
     * method that checks for null.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(navView);
    }

    public void openDrawer() {

        if (drawerLayout != null && navView != null) {
            drawerLayout.openDrawer(navView);
        }
    }

    public boolean isOpened() {
        return drawerLayout.isDrawerOpen(navView);
    }

    /**
     * The result code and data are ignored, so the matching area is redrawn even when the user
     * cancels.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 65281)
            refreshWorkStatus();

        if (requestCode == 65282)
            refreshUserInfo(false);
    }

    /**
     * Must be called once after the activity's content view is set, because every lookup below
     * searches the inflated hierarchy.
     */
    public void onCreate() {

        IntentFilter localIntentFilter = new IntentFilter("com.melvenix.action.me.admin_changed");
        localIntentFilter.addAction("dfine_extcontact_apply_no_change");
        localIntentFilter.addAction("define_network_version_status_change");
        mActivity.registerReceiver(receiver, localIntentFilter);

        BusProvider.register(this);

        drawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        navView = (NavigationView) mActivity.findViewById(R.id.nav_view);
        employeeCardIcon = (ImageView) navView.findViewById(R.id.iv_nav_customer_employeecard);
        settingIcon = (ImageView) navView.findViewById(R.id.iv_nav_customer_setting);
        userNameView = (TextView) navView.findViewById(R.id.tv_nav_customer_user_name);
        nameText = (TextView) navView.findViewById(R.id.tv_nav_customer_name);
        managerIcon = (ImageView) navView.findViewById(R.id.tv_nav_customer_manager);
        companyText = (TextView) navView.findViewById(R.id.tv_nav_customer_company);
        editionIcon = (ImageView) navView.findViewById(R.id.iv_edition);
        portraitIcon = (ImageView) navView.findViewById(R.id.user_portrait_iv);
        statusIcon = (ImageView) navView.findViewById(R.id.mefragment_status_iv_icon);
        statusText = (TextView) navView.findViewById(R.id.mefragment_status_tv_content);
        statusLayout = (LinearLayout) navView.findViewById(R.id.ll_nav_header_state_text);
        footerTips = (TextView) navView.findViewById(R.id.me_footer_tips);
        energyMedalLayout = navView.findViewById(R.id.ll_energy_medal_red);
        energyMedalDivider = navView.findViewById(R.id.ll_energy_medal_divider);
        energyMedalPadding = navView.findViewById(R.id.ll_energy_medal_padding_space);
        // The energy, medal and red-packet views are looked up inside the counter row, so their
        // ids only need to be unique within it.
        energyLayout = energyMedalLayout.findViewById(R.id.ll_energy);
        energyIcon = (ImageView) energyLayout.findViewById(R.id.im_energy);
        energyNumber = (TextView) energyLayout.findViewById(R.id.tv_energy_number);
        medalLayout = energyMedalLayout.findViewById(R.id.ll_medal);
        medalIcon = (ImageView) medalLayout.findViewById(R.id.im_medal);
        medalNumber = (TextView) medalLayout.findViewById(R.id.tv_medal_number);
        redPacketLayout = energyMedalLayout.findViewById(R.id.ll_red_packet);
        redPacketIcon = (ImageView) redPacketLayout.findViewById(R.id.im_red_packet);
        redPacketNumber = (TextView) redPacketLayout.findViewById(R.id.tv_red_packet_number);
        entriesLayout = (LinearLayout) navView.findViewById(R.id.ll_entries);
        scrollView = (ScrollView) navView.findViewById(R.id.scroll_view);

        myTeamItem = createDrawerItem(entriesLayout, R.string.my_team, R.drawable.me_btn_my_team);
        myCardItem = createDrawerItem(entriesLayout, R.string.my_card, R.drawable.nav_my_businesscard);
        myZoneItem = createDrawerItem(entriesLayout, R.string.my_zone, R.drawable.nav_my_collection);
        redPacketItem = createDrawerItem(entriesLayout, R.string.my_red_packet, R.drawable.nav_redpackage);
        vipItem = createDrawerItem(entriesLayout, R.string.act_manager_area_item_company_vip_left_text_pro, R.drawable.nav_my_vip);
        valueAddedItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_value_added_service_left_text, R.drawable.me_tip_vas);
        managerItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_manager_left_text, R.drawable.me_tip_admin);
        privilegeItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_my_privilege, R.drawable.me_my_privilege);
        yzjHelperItem = createDrawerItem(entriesLayout, R.string.my_nav_yzj, R.drawable.nav_cloudhub_helper);
        customerServiceItem = createDrawerItem(entriesLayout, R.string.fag_myself_ll_service_left_text, R.drawable.nav_customer_service);

        // The order of these calls sets both the on-screen order and the order in which
        // refreshRedPoints scans the entries.
        entriesLayout.addView(customerServiceItem);
        entriesLayout.addView(myCardItem);
        entriesLayout.addView(valueAddedItem);
        entriesLayout.addView(managerItem);
        entriesLayout.addView(myZoneItem);
        entriesLayout.addView(redPacketItem);
        entriesLayout.addView(myTeamItem);

        employeeCardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmployeeCardClick();
            }
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingClick();
            }
        });
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCompanyNameClick();
            }
        });
        portraitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPortraitClick();
            }
        });
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStatusClick();
            }
        });
        energyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnergyClick();
            }
        });

        medalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMedalClick();
            }
        });

        redPacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openXtMenuPage();
            }
        });

        myTeamItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyTeamClick();
            }
        });

        myCardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyCardClick();
            }
        });

        myZoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyZoneClick();
            }
        });

        redPacketItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRedPacketItemClick();
            }
        });
        vipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVipClick();
            }
        });
        valueAddedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onValueAddedClick();
            }
        });
        managerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onManagerAreaClick();
            }
        });
        privilegeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrivilegeClick();
            }
        });
        yzjHelperItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloudHubClick();
            }
        });
        customerServiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedbackClick();
            }
        });

        // Starts with the drawer closed.
        drawerLayout.closeDrawer(navView);

        //每次打开的时候要检测新的数据
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                DrawerViewController.this.onDrawerOpened();
            }
        });

        // The top margin of the employee card icon follows the top system-window inset. The insets
        // are returned unconsumed, so the rest of the hierarchy still receives them.
        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // push the employee card icon below the status bar
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        employeeCardIcon.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();

                return insets;
            }
        });

        // Makes the call word inside the footer text clickable; a click opens the dialer, and
        // FLAG_ACTIVITY_NEW_TASK is set on the intent.
        SpannableString ss = new SpannableString(CollectionUtils2.getString(R.string.company_call));
        UiUtils.setClickableText(mActivity, footerTips, ss, CollectionUtils2.getString(R.string.call),
                new ClickSpan.OnSpanClickListener() {
                    @Override
                    public void onClick(String content) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    }
                }, R.color.theme_fc18);

        // The only call that reloads both the user info and the edition type from the server.
        refreshAll(true, true);

    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example if onCreate never
     * ran, so the exception is caught and printed.
     */
    public void onDestroy() {
        try {
            mActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BusProvider.unregister(this);
    }

    /**
     * Each opening reloads the user info from the server but draws the edition badge from the
     * cache.
     */
    public void onDrawerOpened() {
        refreshAll(true, false);
    }

    /**
     * Only an open drawer is redrawn, and only from cached values, so resuming sends no user-info
     * or edition request. refreshEnergyMedal may still send its own request.
     */
    public void onResume() {
        if (isOpened())
            refreshAll(false, false);
    }

    /**
     * Redraws every area in turn. refreshWorkStatus draws from the stored detail before
     * WorkStatusManager is asked to refresh, so it does not wait for that call. The counter
     * request and red-point scan run on every call, whatever the two flags.
     */
    private void refreshAll(boolean refreshUserInfo, boolean refreshEdition) {
        refreshUserInfo(refreshUserInfo);
        refreshManagerVisibility();
        refreshCompanyAttestation();
        refreshEditionInfo(refreshEdition);
        refreshWorkStatus();

        WorkStatusManager.getInstance().refreshStatus(Me.get().id);
        refreshEnergyMedal();
        //加载我的小红点数据
        refreshRedPoints();
        hideFooterTips();
    }

    /**
     * Registered through BusProvider in onCreate. TextUtils.equals treats two nulls as equal and a
     * single null as unequal, so only events for the current user's id redraw the status row.
     */
    @Subscribe
    public void onStatusChangeEvent(BaseViewHolder holder) {
        if (TextUtils.equals(Me.get().id, holder.personId)) {
            refreshWorkStatus();
        }
    }
}
