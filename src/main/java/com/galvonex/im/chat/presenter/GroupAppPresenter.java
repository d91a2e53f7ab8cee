/*
 * Loads the app list shown for a group chat and marks apps with new activity. getAppList picks the
 * source from the chat. A public account gets nothing and group type 3 gets the fixed list. Any
 * other non-null type outside 1 and 2 gets nothing. Otherwise it uses the cached list, refreshing
 * it first when the group's app update time is newer, and falls back to defaults. Results reach
 * onBlockedAppsLoaded on the main thread, and then markRedApps delivers the same list again with
 * isNew flags set. updateGroupApp repeats the load after an app update event. updateRedTimestamp
 * and hasNewApp handle the badge side.
 */
package com.galvonex.im.chat.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.melvenix.android.ui.contract.ChatPageView;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.dornemex.eas.eclite.cache.RedCircleAppListCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.im.chat.model.AppUpdateEvent;
import com.galvonex.im.chat.model.ChatInfoProvider;
import com.galvonex.utils.AppListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupAppPresenter {

    private ChatPageView view;

    public GroupAppPresenter(ChatPageView v) {
        view = v;
    }

    /**
     * 红点提示
     *
     * @param list
     */
    @SuppressLint("CheckResult")
    private void markRedApps(final List<GroupAppInfo> list) {
        if (list == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<GroupAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppInfo>> e) throws Exception {
                // addAll copies references only, so setIsNew below changes the same GroupAppInfo
                // objects that were already given to the view.
                List<GroupAppInfo> data = new ArrayList<>();
                data.addAll(list);
                List<String> list_ = extractAppIds(list);
                List<GroupAppInfo> list2 = RedCircleAppListCacheItem.getRedAppListByIDs(list_);
                // A null cache result completes without emitting, and the view keeps the list from
                // the first delivery.
                if (list2 == null) {
                    e.onComplete();
                    return;
                }
                // Pairs every stored entry with every app by GroupAppFID. When both timestamps are
                // non-empty and the app's timestamp sorts after the stored one as a string, the
                // app gets isNew 1. For example, "20" against "19" is marked. Flags are only ever
                // set, never cleared here.
                for (int i = 0; i < list2.size(); i++) {
                    for (int j = 0; j < data.size(); j++) {
                        if (!TextUtils.isEmpty(list2.get(i).getRedTimeStamp()) && !TextUtils.isEmpty(data.get(j).getRedTimeStamp())) {
                            if (TextUtils.equals(data.get(j).getGroupAppFID(), list2.get(i).getGroupAppFID())) {
                                if (data.get(j).getRedTimeStamp().compareTo(list2.get(i).getRedTimeStamp()) > 0) {
                                    data.get(j).setIsNew(1);
                                }
                            }
                        }
                    }
                }
                e.onNext(data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupAppInfo>>() {
            @Override
            public void accept(List<GroupAppInfo> list) throws Exception {
                view.onBlockedAppsLoaded(list);
            }
        });
    }

    /**
     * Returns null for null input; otherwise one FID per app, in the same order, with duplicates
     * kept.
     */
    private List<String> extractAppIds(List<GroupAppInfo> groupApps) {
        if (groupApps == null) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < groupApps.size(); i++) {
            list.add(groupApps.get(i).getGroupAppFID());
        }
        return list;
    }

    /**
     * Returns null when updateTime is empty or "0", or when groupId is empty, so callers fall back
     * to default apps. The cache is refreshed when it has no stored time or updateTime sorts after
     * it as a string. The list is then always parsed from the cache. Callers run this on the io
     * scheduler.
     */
    private List<GroupAppInfo> loadCachedAppList(String groupId, String updateTime, String groupType, String userId) {
        List<GroupAppInfo> list = null;
        if (TextUtils.isEmpty(updateTime) || TextUtils.equals(updateTime, "0")
                || TextUtils.isEmpty(groupId)) {
            return list;
        }
        String cachedUpdateTime = GroupAppListCacheItem.queryUpdateTime(groupId);
        if (cachedUpdateTime == null || updateTime.compareTo(cachedUpdateTime) > 0) {
            AppListUtils.refreshGroupAppCache(groupId, updateTime, groupType, userId);
        }

        //数据库查询不调用主线程
        list = AppListUtils.parseAppList(GroupAppListCacheItem.getGroupAppBean(groupId));
        return list;
    }

    /**
     * 更新应用消息的时间戳
     *
     * @param groupApp
     */
    @SuppressLint("CheckResult")
    public void updateRedTimestamp(final GroupAppInfo groupApp) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The timestamp is written on an io thread, and the badge refresh follows only
                // after the write.
                RedCircleAppListCacheItem.updateRedTimeStamp(groupApp);
                e.onNext(new Object());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                view.updateAtBadge(true);
            }
        });
    }

    /**
     * True as soon as any app has isNew equal to 1; null or empty lists give false.
     */
    public boolean hasNewApp(List<GroupAppInfo> mApp) {
        if (mApp == null) {
            return false;
        }
        boolean res = false;
        for (int i = 0; i < mApp.size(); i++) {
            if (mApp.get(i).getIsNew() == 1) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * 在子线程加载群应用列表
     */
    @SuppressLint("CheckResult")
    public void getAppList(ChatInfoProvider chatInfoProvider) {
        final String publicId = chatInfoProvider.getPublicId();
        final Group group = chatInfoProvider.getGroup();
        chatInfoProvider.getUserId();
        Observable.create(new ObservableOnSubscribe<List<GroupAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppInfo>> e) throws Exception {
                List<GroupAppInfo> resList = null;
                if (!TextUtils.isEmpty(publicId)) {
                    e.onComplete();
                    return;
                } else if (group != null && group.groupType == 3) {
                    e.onNext(AppListUtils.getFixedGroupApps());
                    return;
                } else if (group != null && (group.groupType != 1 && group.groupType != 2)) {
                    e.onComplete();
                    return;
                }

                // Defaults to type "1". A null group therefore reaches getDefaultGroupApps with
                // that type and without any cache lookup.
                String gpType = "1";
                // The user id passed to cache and defaults comes from the view's chat target.
                String userId = view.getChatTargetId();
                if (group != null) {
                    gpType = String.valueOf(group.groupType);
                    resList = loadCachedAppList(group.groupId, group.appUpdateTime, gpType, userId);
                }

                if (resList == null) {
                    resList = AppListUtils.getDefaultGroupApps(gpType, userId);
                }

                if (resList != null) {
                    e.onNext(resList);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupAppInfo>>() {
            @Override
            public void accept(List<GroupAppInfo> res) throws Exception {
                view.onBlockedAppsLoaded(res);
                markRedApps(res);
            }
        });
    }

    /**
     * 内部群应用设置事件
     */
    @SuppressLint("CheckResult")
    public void updateGroupApp(AppUpdateEvent event) {
        final Group group = event.getGroup();
        if (group == null) {
            return;
        }
        // The event's update time is written onto the group first, so loadCachedAppList compares
        // against the new value and refreshes the cache.
        group.appUpdateTime = event.getAppUpdateTime();

        Observable.create(new ObservableOnSubscribe<List<GroupAppInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupAppInfo>> e) throws Exception {
                List<GroupAppInfo> res = null;
                String userId = view.getChatTargetId();
                String gpType = String.valueOf(group.groupType);
                res = loadCachedAppList(group.groupId, group.appUpdateTime, gpType, userId);
                // When the cache path returns null, nothing is emitted and the view keeps its
                // current apps.
                if (res != null) {
                    e.onNext(res);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupAppInfo>>() {
            @Override
            public void accept(List<GroupAppInfo> res) throws Exception {
                view.onBlockedAppsLoaded(res);
                //是否显示新的应用
                markRedApps(res);
            }
        });
    }
}
