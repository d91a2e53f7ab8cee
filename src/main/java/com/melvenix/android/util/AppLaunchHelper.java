package com.melvenix.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.Session;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.event.authority.AuthorityChangedEvent;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.baseview.impl.AppItemViewHolder;
import com.melvenix.android.ui.model.AuthorityModel;
import com.dornemex.emp.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.PersonDetailRequest;
import com.dornemex.eas.eclite.message.PersonDetailResponse;
import com.dornemex.eas.eclite.message.openserver.AppOperationRequest;
import com.dornemex.eas.eclite.message.openserver.AppOperationResponse;
import com.dornemex.eas.eclite.message.openserver.applist.AppListRequest;
import com.dornemex.eas.eclite.message.openserver.applist.AppListResponse;
import com.dornemex.eas.eclite.message.pubacc.PubAccSubscribeRequest;
import com.dornemex.eas.eclite.message.pubacc.PubAccSubscribeResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.AsyncRequester;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.SyncRequester;
import com.dornemex.eas.eclite.ui.callback.RequestCallback;
import com.dornemex.eas.eclite.ui.utils.AlertUtils;
import com.dornemex.eas.eclite.ui.utils.InstalledAppHelper;
import com.dornemex.xuntong.lightapp.runtime.LightAppDispatcher;
import com.renhe.yzj.R;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.common.util.PackageUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.request.LightAppURLReq;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.viewHolder.appcenter.AppCenterItemHolder;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用打开及应用列表相关的工具方法
 */
public class AppLaunchHelper {

    /**
     * Shared by the sync and async app-list fetches so that only one refresh runs at a time; a
     * caller that finds it set returns without fetching.
     */
    private static AtomicBoolean refreshingAppList = new AtomicBoolean(false);

    public static void submitDefaultAppOperation(final Activity activity) {
        submitAppOperation(activity, "1");
    }

    public static void openPortalApp(final Activity activity, PortalModel model) {
        openPortalApp(activity, model, null, null, null);
    }

    public static void openPortalApp(final Activity activity, final PortalModel model, String lightAppID, String messageId, String appName) {
        openPortalApp(activity, model, lightAppID, messageId, appName, -1);
    }

    /**
     * 打开应用
     *
     * @param activity
     * @param model
     * @param lightAppID
     * @param messageId
     * @param appName
     * @param requestCode
     */
    public static void openPortalApp(final Activity activity, final PortalModel model, String lightAppID, String messageId, String appName, int requestCode) {

        if (model == null) {
            return;
        }
        // An admin whose team has passed the light-app count limit opens any http detail URL as a
        // plain web page, except app 900001, which still goes through the native handling below.
        if (StringUtils2.isHttpUrl(model.getDetailURL())) {
            if (PersonDao.getInstance().isCountReached(TeamConfig.getLappControllNum() + 1) && Me.get().isAdmin() && !"900001".equals(model.getAppId())) {
                WebLauncher.startUrlWithTitleForResult(activity,
                        model.getDetailURL(), model.getAppName(),requestCode
                );
                return;
            }
        }

        //已安装
        if (StringUtils2.hasText(model.getPackageName()) && InstalledAppHelper.getInstance(activity).isAppInstalled(model.getPackageName())) {
            InstalledAppHelper.getInstance(activity).openApp(model.getPackageName(), model.getAppType());
            return;
        }

        if (model.getAppDldURL() != null && SchemeUtils.isValidScheme(model.getAppDldURL()) &&
                ((model.getAppDldURL().startsWith("cloudhub://") || model.getAppDldURL().startsWith("xuntong:")))) {

            final Uri uri = Uri.parse(model.getAppDldURL());
            String scheme = uri.getScheme();
            // A type 4 nativeapp link carries its target in query parameters; isNeedAuth defaults
            // to true when the parameter is absent.
            if (model.getAppType() == 4 && TextUtils.equals("nativeapp", uri.getHost())) {
                final String schemeUrl = uri.getQueryParameter("scheme");
                boolean needAuth = uri.getBooleanQueryParameter("isNeedAuth", true);
                final String androidDownloadUrl = uri.getQueryParameter("androidDownloadUrl");
                final String packageName = uri.getQueryParameter("packageName");
                // The install check runs only when both the download URL and the package name are
                // present; otherwise the scheme is opened without it.
                if (androidDownloadUrl != null && packageName != null) {
                    if (!PackageUtils.isAppInstalled(packageName)) {
                        //使用AlertDialog显示
                        AlertDialog builder = new AlertDialog.Builder(activity).create();
                        builder.setTitle(R.string.tip);
                        builder.setCancelable(true);
                        builder.setCanceledOnTouchOutside(true);
                        builder.setMessage("检测到你未安装" + model.getAppName() + "，是否前往下载？");
                        builder.setButton(AlertDialog.BUTTON_POSITIVE, CollectionUtils2.getString(R.string.download), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri2 = Uri.parse(androidDownloadUrl);
                                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                                activity.startActivity(intent2);

                            }
                        });
                        builder.setButton(AlertDialog.BUTTON_NEGATIVE, CollectionUtils2.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();

                        return;
                    }
                }


                // With no scheme parameter nothing is opened, but the method still returns.
                if (schemeUrl != null) {
                    if (needAuth) {
                        LightAppURLReq request = new LightAppURLReq(new Response.Callback() {
                            @Override
                            protected void onFail(NetworkException e) {
                                e.printStackTrace();
                            }

                            @Override
                            protected void onSuccess(Object arg0) {

                                LightAppURLReq.Result resp = (LightAppURLReq.Result) arg0;
                                String lightAppURL = resp.getUrl();
                                Uri uri = Uri.parse(lightAppURL);
                                String ticket = uri.getQueryParameter("ticket");

                                try {
                                    String linkURL;
                                    if (schemeUrl.contains("?")) {
                                        linkURL = schemeUrl + "&yzj_ticket=" + ticket;
                                    } else {
                                        linkURL = schemeUrl + "?yzj_ticket=" + ticket;
                                    }
                                    Uri uriCloudHub = Uri.parse(linkURL);
                                    Intent intentCloudHub = new Intent(Intent.ACTION_VIEW, uriCloudHub);
                                    // NEW_TASK is set because the target is another application.
                                    intentCloudHub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intentCloudHub);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        });
                        request.setAppid(model.getAppId());
                        request.setMid(Me.get().open_eid);
                        NetworkManager.getInstance().sendRequest(request);
                    } else {
                        try {
                            Uri uriCloudHub = Uri.parse(schemeUrl);
                            Intent intentCloudHub = new Intent(Intent.ACTION_VIEW, uriCloudHub);
                            intentCloudHub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intentCloudHub);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }



            // A scheme other than the three listed matches no case, so the URL is silently
            // ignored.
            switch (scheme) {
                case "cloudhub":
                case "melvenix":
                    SchemeUtils.openScheme(activity, model.getAppDldURL(), null);
                    break;
                case "xuntong":
                    Uri uri0 = Uri.parse(model.getAppDldURL().replace(":", "://"));//  取出你需要跳转的 uri
                    Set<String> query = uri0.getQueryParameterNames();//所有参数
                    JSONObject jsonObject = new JSONObject();
                    for (String p : query) {
                        try {
                            // Each query parameter becomes a string field of the JSON passed to
                            // the dispatcher; a repeated name keeps only its first value.
                            jsonObject.put(p, uri0.getQueryParameter(p));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String host = uri0.getHost();
                    if (host != null) {
                        LightAppDispatcher.dispatch(activity, host, jsonObject);  //  执行你拿到 uri 要做的操作
                    }
            }
            return;
        }

        //特殊的应用处理
        if (model.getAppType() == 1) {
            // Type 1 apps not matched by openSpecialApp fall through; they match none of the later
            // types, so they end in the toast.
            if (openSpecialApp(activity, model)) {
                return;
            }
        }

        if (model.getAppType() == 2 || model.getAppType() == 4) {

            // Before the light app opens, app 10531 writes a contact, or asks for the contacts
            // permission first on Android 6.0 and later. The light app opens either way, even
            // while the permission request is still pending.
            if ("10531".equals(model.getAppId())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_CONTACTS)) {
                    PermissionUtils.requestPermission(activity, 2001, Manifest.permission.WRITE_CONTACTS);
                } else {
                    ContactWriter.addContact(activity, CollectionUtils2.getString(R.string.light_app_6), "01000000001", "02200000002", "01000000003");
                }

            }

            WebOpener.openLightApp(activity, new WebParams.Builder()
                    .setTitle(TextUtils.isEmpty(appName) ? model.getAppName() : appName)
                    .setAppId(String.valueOf(model.getAppId()))
                    .setLightAppId(lightAppID)
                    .setMessageId(messageId)
                    .setRequestCode(requestCode));
            return;
        }

        if (model.getAppType() == 5) {
            // Type 5 apps are public accounts, opened by pid with open type 1.
            openPersonById(activity, model.getPid(), 1);
            return;
        }

        if (model.getAppType() == 3) {
            confirmInstallApp(activity, model);
            return;
        } else {
            ToastUtils.showToast(activity, activity.getString(R.string.toast_50));
            return;
        }

    }

    /**
     * Returns true only when the app id is one of the built-in ones and has been opened here;
     * false tells the caller to continue with its own handling.
     */
    public static boolean openSpecialApp(final Activity activity, PortalModel model) {
        if ("900001".equals(model.getAppId())) {
            Intent intent = new Intent();
            intent.setClass(activity, DailyAttendHomePageActivity.class);
            activity.startActivity(intent);
            TrackUtils.trace("app_signin_open");
            return true;
        } else if ("900002".equals(model.getAppId())) {
            NavigatorUtils.startActivity(activity, TodoActivity.class);
            TrackUtils.trace("app_tasks_open");
            return true;
        } else if ("900003".equals(model.getAppId())) {
            // The file guide screen appears once; after that the file light app opens directly.
            if (TeamConfig.isShowMyFileGuide()) {
                TeamConfig.setShowMyFileGuide(false);
                activity.startActivity(new Intent(activity, MyFileTmpActivity.class));
            } else {
                WebLauncher.startAppWithUrl(activity, "101091498", "to=yzj_file");
            }
            TrackUtils.trace("app_myfile");
            return true;
        } else if ("103".equals(model.getAppId())) {
            Bundle bundle = new Bundle();
            bundle.putString("count", String.valueOf(Session.getSessionTime()));
            SchemeOutUtil.launch(activity, bundle, SchemeOutUtil.SharedEnum.START);
            TrackUtils.trace("application_yzj");
            return true;
        } else if ("800001".equals(model.getAppId())) {//+号扫码
            activity.startActivity(new Intent(activity, CameraFetureBizActivity.class));
            TrackUtils.traceEvent("shortcut_scan_open", "+号打开");
            return true;
        }
        return false;
    }

    /**
     * Action 1 is sent for this subscribe request. On success the local record is marked subscribe
     * = 0 and saved; on failure nothing changes.
     */
    public static void unsubscribePubAccount(final Activity activity, final PersonDetail pd) {
        PubAccSubscribeRequest req = new PubAccSubscribeRequest();
        req.setId(pd.id);
        req.setAction(1);
        AsyncRequester.request(activity, req, new PubAccSubscribeResponse(), new RequestCallback() {

            @Override
            public void onResult(Object paramObject) {
                handleResponse((NetResponse) paramObject);
            }

            public void handleResponse(NetResponse response) {
                if (response.isOk()) {
                    pd.subscribe = 0;
                    PersonDao.getInstance().updatePersonDetail(pd);
                }
            }
        });
    }


    /**
     * 未订阅且打开方式不是 0 或 3 时先发订阅请求，再按打开方式打开
     *
     * @param pd
     * @param openType
     */
    private static void openPersonByType(Activity activity, PersonDetail pd, int openType) {
        // For an unsubscribed account, open types 0 and 3 skip the request; any other type sends
        // it before opening.
        if (!pd.isPubAccSubscribed()) {
            if (openType != 0 && 3 != openType) {
                unsubscribePubAccount(activity, pd);
            }
        }
        // Type 1 opens the account's management page for managers and the normal account page
        // otherwise. Type 3 opens the person card. Other types open nothing.
        if (openType == 1) {
            if (pd.manager == 1) {
                NavigatorUtils.openPubAccountManage(activity, pd.id);
            } else {
                NavigatorUtils.openPubAccount(activity, pd);
            }
        } else if (openType == 3) {
            NavigatorUtils.openPersonCard(activity, pd.id, pd);
        }
    }

    public static void openPersonById(final Activity activity, final String id, final int openType) {
        openPersonById(activity, id, openType, null);
    }

    /**
     * A cached detail is used when present; otherwise it is fetched. The callback gets null when
     * the fetch fails or returns no detail.
     */
    public static void openPersonById(final Activity activity, final String id, final int openType, PersonDetailCallback callback) {

        PersonDetail person = PersonDao.getInstance().getPersonDetail(id);
        if (person != null) {
            openPersonByType(activity, person, openType);
            if (callback != null) {
                callback.onDetailLoaded(person);
            }
        } else {
            fetchPersonDetail(activity, id, openType, callback);
        }
    }

    public static interface PersonDetailCallback {
        void onDetailLoaded(PersonDetail pd);
    }


    public static void fetchPersonDetail(final Activity activity, final String id, final int openType, final PersonDetailCallback callback) {
        PersonDetailRequest personReq = new PersonDetailRequest(id);
        PersonDetailResponse personResp = new PersonDetailResponse();
        AsyncRequester.request(activity, personReq, personResp, new RequestCallback() {

            @Override
            public void onResult(Object obj) {
                handleResponse((NetResponse) obj);
            }

            public void handleResponse(NetResponse response) {
                if (response.isOk()) {
                    PersonDetailResponse resp = (PersonDetailResponse) response;
                    PersonDetail pd = resp.getPersonDetail();

                    if (pd == null) {
                        if (callback != null) {
                            callback.onDetailLoaded(null);
                        }
                        return;
                    }

                    // The fetched detail is stored before opening so later calls can use the
                    // cache.
                    PersonDao.getInstance().savePersonDetail(pd);
                    openPersonByType(activity, pd, openType);
                    if (callback != null) {
                        callback.onDetailLoaded(pd);
                    }
                } else {
                    if (callback != null) {
                        callback.onDetailLoaded(null);
                    }
                }
            };
        });
    }

    private static void openPersonById2(final Activity activity, final String id, final int openType) {
        fetchPersonDetail(activity, id, openType, null);
    }

    /**
     * 记录自定义应用列表的更新时间，时间更新时发送广播
     *
     * @param updateTime
     */
    public static void updateCustAppListTime(long updateTime) {
        long lastTime = AppPrefs.getInstance().getCustAppListTime();
        // A stored time of 0 means none has been saved yet, so the first value is always accepted.
        // Otherwise only a strictly newer time is saved and broadcast.
        if (lastTime != 0L && updateTime <= lastTime) {
            return;
        }
        AppPrefs.getInstance().setCustAppListTime(updateTime);
        LocalBroadcastManager.getInstance(CollectionUtils2.getAppContext()).sendBroadcast(new Intent("define_change_cust_applist"));
    }

    /**
     * 权限时间比本地新时，重新读取权限并发出事件
     *
     * @param authorityTime
     */
    public static void updateAuthorityTime(final long authorityTime) {
        // The stored time is advanced before the load finishes, so if the load fails it is not
        // retried for the same time.
        if (authorityTime > TeamConfig.getAppAdminChangeUpdateTime()) {
            TeamConfig.setAppAdminChangeUpdateTime(authorityTime);
            new AuthorityModel().loadAuthority(new AuthorityModel.Callback() {
                @Override
                public void onResult(boolean hasAuthority) {
                    TeamConfig.setAppManager(hasAuthority);
                    AuthorityChangedEvent event = new AuthorityChangedEvent();
                    event.updateTime = authorityTime;
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void onError(String msg) {
                }
            });
        }
    }

    /**
     * 服务器时间比本地保存的新时，采用同步方式读取app列表的内容
     *
     * @param update_time
     */
    public static void checkAppListUpdate(String update_time) {
        String listVersion = AppPrefs.getInstance().getAppListUpdateTime();
        if (TextHelper.isEmpty(listVersion)
                || update_time.compareTo(listVersion) > 0) {
            fetchAppListSync(update_time);
        }
    }

    /**
     * 同步方式读取app列表内容
     */
    private static void fetchAppListSync(String update_time) {
        // Checking the flag and then setting it are two separate steps, so two threads can both
        // pass the check.
        if (refreshingAppList.get()) {
            return;
        }
        refreshingAppList.set(true);
        AppListRequest req = new AppListRequest();
        AppListResponse resp = new AppListResponse();
        // This blocks the calling thread until the response arrives, so it must not run on the
        // main thread.
        SyncRequester.execute(req, resp);
        if (resp.isOk()) {
            TeamConfig.setAppDisplayControl(resp.getAppDisplayControl());
            // An empty update_time still refreshes the list but leaves the stored time unchanged,
            // so the next check fetches again.
            if (!StringUtils2.isNullOrEmpty(update_time))
                AppPrefs.getInstance().setAppListUpdateTime(update_time);
            AppListBroadcaster.sendQueryAppList();
        }

        refreshingAppList.set(false);
    }

    /**
     * 服务器时间比本地保存的新时，采用异步方式读取app列表的内容
     */
    public static void checkAppListUpdateAsync(String update_time) {
        if (refreshingAppList.get()) {
            return;
        }
        String listVersion = AppPrefs.getInstance().getAppListUpdateTime();
        if (TextHelper.isEmpty(listVersion)
                || update_time.compareTo(listVersion) > 0) {
            fetchAppListAsync(update_time);
        }
    }

    /**
     * 异步方式读取app列表内容
     */
    public static void fetchAppListAsync(final String update_time) {

        if (refreshingAppList.get()) {
            return;
        }
        refreshingAppList.set(true);
        AppListRequest req = new AppListRequest();
        final AppListResponse resp = new AppListResponse();
        AsyncRequester.request(req, resp, new RequestCallback() {
            @Override
            public void onResult(Object paramObject) {
                handleResponse((NetResponse) paramObject);
            }

            public void handleResponse(NetResponse response) {
                // The flag is cleared before the result is checked, so a failed fetch can be
                // retried.
                refreshingAppList.set(false);
                if (response.isOk()) {
                    TeamConfig.setAppDisplayControl(resp.getAppDisplayControl());
                    if (!StringUtils2.isNullOrEmpty(update_time))
                        AppPrefs.getInstance().setAppListUpdateTime(update_time);
                    AppListBroadcaster.sendQueryAppList();
                }
            }
        });
    }


    /**
     * The user's active time and timeflag are both parsed as "yyyy-MM-dd HH:mm:ss". Any parse or
     * lookup failure returns false.
     */
    public static boolean isUserActiveSince(String timeflag) {
        try {
            Date meTime = com.galvonex.ui.view.cn.qqtheme.framework.d.b.ax(Cache.getPersonByCode(Me.get().id).activeTime, "yyyy-MM-dd HH:mm:ss");
            Date cardTime = com.galvonex.ui.view.cn.qqtheme.framework.d.b.ax(timeflag, "yyyy-MM-dd HH:mm:ss");
            return meTime.after(cardTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param activity
     * @param number
     * @description 打开个人卡片
     */
    public static void openPersonByNumber(Activity activity, String number) {

        PersonDetail pd = PersonDao.getInstance().getPersonDetail(number);
        if (pd == null) {
            openPersonById2(activity, number, 3);
        } else {
            NavigatorUtils.openPersonCard(activity, number, pd);
        }
    }

    public static void bindAppTags(Context context, AppItemViewHolder holder, String[] tags, String searchKeyword) {
        if (tags != null && tags.length > 0) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            // At most three tags are shown; tag views are reused and new ones are inflated only
            // when missing.
            for (int i = 0; i < tags.length && i < 3; ++i) {
                TextView tagView = ((TextView) holder.tagLayout.getChildAt(i));
                if (tagView == null) {
                    tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    holder.tagLayout.addView(tagView, params);
                }
                tagView.setText(tags[i]);
            }

            int count = holder.tagLayout.getChildCount();
            // Extra views are removed only down to tags.length, so with more than three tags
            // nothing is removed and any existing views past the third keep old text.
            if (count > tags.length) {
                holder.tagLayout.removeViews(tags.length, count - tags.length);
            }
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }
    }

    public static void bindAppTags(Context context, AppCenterItemHolder holder, String[] tags, String searchKeyword) {
        if (tags != null && tags.length > 0) {
            holder.tagLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.length && i < 3; ++i) {
                TextView tagView = ((TextView) holder.tagLayout.getChildAt(i));
                if (tagView == null) {
                    tagView = (TextView) LayoutInflater.from(context).inflate(R.layout.app_center_common_tag, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    holder.tagLayout.addView(tagView, params);
                }
                tagView.setText(tags[i]);
            }

            int count = holder.tagLayout.getChildCount();
            if (count > tags.length) {
                holder.tagLayout.removeViews(tags.length, count - tags.length);
            }
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交应用操作
     *
     * @param activity
     * @param type     操作类型
     */
    public static void submitAppOperation(final Activity activity, String type) {
        AppOperationRequest req = new AppOperationRequest();
        req.setEid(Me.get().open_eid);
        req.setType(type);
        req.setUserName(Me.get().name);
        AsyncRequester.request(req, new AppOperationResponse(), new RequestCallback() {
            @Override
            public void onResult(Object paramObject) {
                handleResponse((NetResponse) paramObject);
            }

            public void handleResponse(NetResponse response) {
                AlertUtils.showTip(activity, response.isOk() ? CollectionUtils2.getString(R.string.app_operation_6) : CollectionUtils2.getString(R.string.app_operation_5));
            }

        });
    }

    public static void confirmInstallApp(final Activity activity, final PortalModel model) {

        if (model == null) {
            return;
        }

        DialogUtils.showDialog(activity,
                CollectionUtils2.getString(R.string.app_operation_1),
                CollectionUtils2.getString(R.string.app_operation_7) + model.getAppName() + CollectionUtils2.getString(R.string.app_operation_8),
                CollectionUtils2.getString(R.string.app_operation_3),
                null,
                CollectionUtils2.getString(R.string.app_operation_4),
                new MyDialogBase.OnButtonClickListener() {

                    @Override
                    public void onBtnClick(View paramView) {
                        if (!StringUtils2.isBlank(model.getAppDldURL())
                                || !StringUtils2.isBlank(model.getWebURL())) {
                            try {
                                // Type 2 opens the web URL, other types the download URL. If the
                                // chosen URL is blank while the other is not, the blank one is
                                // still passed, and any error is ignored.
                                CollectionUtils2.openUrl(activity, model.getAppType() == 2 ? model.getWebURL() : model.getAppDldURL());
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

}
