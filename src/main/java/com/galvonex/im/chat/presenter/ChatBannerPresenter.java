/*
 * Keeps a chat's group dynamics banners up to date. checkBannerUpdate compares the server update
 * time with the cached one on a computation thread. Only when the server time is newer does it
 * call fetchBanners, which requests dynamics using the cached time as the parameter. Deleted items
 * trigger onBannerDismissed as soon as the response arrives. The list is then written to the cache
 * off the main thread, and afterwards each NOTICE or WORKFLOW item is pushed to the view, with
 * null passed in place of a deleted item. Every view callback runs on the main thread.
 */
package com.galvonex.im.chat.presenter;

import android.text.TextUtils;

import com.melvenix.android.ui.contract.ChatPageView;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupDynamicsRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChatBannerPresenter {

    private ChatPageView view;

    public ChatBannerPresenter(ChatPageView v){
        view = v;
    }

    /**
     * 缓存banner列表到数据库
     * @param groupId
     * @param updateTime
     * @param banners
     */
    private void cacheBanners(final String groupId, final String updateTime,
                              final List<ChatBannerBean> banners){
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The cache write happens before emitting, so the view is updated only after the
                // rows are stored.
                ChatTopCacheItem.bulkInsertDB(banners, updateTime, groupId);
                e.onNext(new Object());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (banners == null) {
                    return;
                }
                for (int i = 0; i < banners.size(); i++) {
                    // The view is called once per matching item, in list order. Dynamic types
                    // other than NOTICE and WORKFLOW are stored but not shown.
                    if (TextUtils.equals(banners.get(i).getDynamicType(), "NOTICE")) {
                        view.onAnnouncementLoaded(banners.get(i).isDeleted()? null : banners.get(i), false);
                    } else if (TextUtils.equals(banners.get(i).getDynamicType(), "WORKFLOW")) {
                        view.showChatBanner(banners.get(i).isDeleted() ? null : banners.get(i));
                    }
                }
            }
        });

    }


    private void fetchBanners(final String groupId, final String updateTime){
        GetGroupDynamicsRequest groupDynamicsRequest = new GetGroupDynamicsRequest(null);
        // The request carries the cached update time from getCachedUpdateTime, not the updateTime
        // argument. The argument is only handed on to cacheBanners.
        groupDynamicsRequest.setParam(groupId, getCachedUpdateTime(groupId));
        NetworkManager.getInstance().requestRx(groupDynamicsRequest)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<GetGroupDynamicsRequest.Result>>() {
            @Override
            public void accept(Response<GetGroupDynamicsRequest.Result> res) throws Exception {
                if (res == null ) {
                    return;
                }
                if (res.isSuccess() && res.getResult() != null && res.getResult().dynamics != null) {
                    List<ChatBannerBean> list = new ArrayList<>();
                    for (int i = 0; i < res.getResult().dynamics.size(); i++) {
                        ChatBannerBean model = res.getResult().dynamics.get(i);
                        list.add(model);
                        if (model.isDeleted()) {
                            view.onBannerDismissed(model.getDynamicType());
                        }
                    }
                    // An empty response list skips both the cache write and the view updates.
                    if (list.size() > 0) {
                        cacheBanners(groupId, updateTime, list);
                    }
                }
            }
        });
    }

    //判断通知是否需要更新
    private boolean isBannerStale(String groupId, String updateTime){
        // Returns false when the server time is empty or "0". Returns true when the cache has no
        // usable time. Otherwise it compares the two as strings, so for example "1700" against
        // "1650" returns true.
        boolean res = false;
        String cachedUpdateTime = ChatTopCacheItem.queryUpdateTime(groupId);
        if (TextUtils.isEmpty(updateTime) || TextUtils.equals(updateTime, "0")) {
            res = false;
        } else if (TextUtils.isEmpty(cachedUpdateTime) || TextUtils.equals(cachedUpdateTime, "0")) {
            res = true;
        } else {
            if (updateTime.compareTo(cachedUpdateTime) > 0) {
                res = true;
            }
        }
        return res;
    }

    private long getCachedUpdateTime(String groupId) {
        String time = ChatTopCacheItem.queryUpdateTime(groupId);
        // A missing or empty time maps to 0. Any other value must parse as a decimal long, or Long.valueOf
        // throws NumberFormatException.
        return TextUtils.isEmpty(time) ? 0 : Long.valueOf(time);
    }

    //判断是否需要拉取群动态，需要时从服务端获取
    public void checkBannerUpdate(final String groupId, final String updateTime) {
        // The staleness check reads the cache, so it runs on a computation thread, and only the
        // fetch decision returns to the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                e.onNext(isBannerStale(groupId, updateTime));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean checkRes) throws Exception {
                if (checkRes) {
                    fetchBanners(groupId, updateTime);
                }
            }
        });
    }
}
