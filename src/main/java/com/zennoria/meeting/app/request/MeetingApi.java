/*
 * Static wrappers over the meeting room's HTTP endpoints. Each call builds a MeetingCtoInfo body
 * holding the room id and the fields that endpoint reads, and resolves the relative path through
 * UrlUtils.buildUrl. It then sends the body with ObjectJsonRequest: newRequest when the reply is
 * parsed into a model class, newEmptyRequest when the listener takes a String. Most calls return
 * nothing and report through their listener. getShareFile and getShareFiles return send()'s value,
 * and getRooms waits for its reply on the calling thread. The user-list calls go through RxJava,
 * either subscribing a Consumer and returning its Disposable or returning an Observable that turns
 * a failed reply into an empty model.
 */
package com.zennoria.meeting.app.request;

import android.annotation.SuppressLint;
import android.support.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.sdk.basis.manager.SdkManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.Collections;
import java.util.List;

public class MeetingApi {


    // 1. 预下单接口
    public static void preEstablish(List<String> ids, boolean muteRing, MeetingTypeCheckCallback callback) {
        // Besides the invitees and ring flag, the body carries meeting type 1 and the provider
        // types this client's SdkManager supports; the reply is parsed as MeetingCtoModel for
        // MeetingTypeCheckCallback, which treats type 1 with a loaded provider module as a
        // supported video meeting.
        MeetingCtoInfo info = new MeetingCtoInfo();
        info.setInviteeIds(ids);
        info.setMuteRing(muteRing);
        info.setMeetingType(1);
        info.setSupport(SdkManager.getInstance().getProviderTypes());
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/preEstablish");
        ObjectJsonRequest.newRequest(url, callback, MeetingCtoModel.class, info).send();
    }

    // 3. 下单
    public static void establish(String extId, boolean groupFlag, Response.Listener<String> callback) {
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/establish");
        // extId fills the slot other calls use for the room id, and groupFlag goes in the
        // constructor's boolean; the reply reaches the listener as a String.
        ObjectJsonRequest.newEmptyRequest(url, callback, new MeetingCtoInfo(extId, groupFlag)).send();
    }

    // 2. 预加会
    public static void preJoin(String roomId, MeetingTypeCheckCallback callback) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        // Like preEstablish, sends the supported provider types so MeetingTypeCheckCallback can
        // check the reply's provider and meeting type.
        info.setSupport(SdkManager.getInstance().getProviderTypes());
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/preJoin");
        ObjectJsonRequest.newRequest(url, callback, MeetingCtoModel.class, info).send();
    }

    // 4. 获取房间信息
    public static void fetchRoomStatus(String roomId, Response.Listener<RoomStatusModel> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/roomStatus");
        ObjectJsonRequest.newRequest(url, req, RoomStatusModel.class, info).send();
    }

    // 5. 加会
    public static void join(String roomId, boolean groupFlag, Response.Listener<JoinCtoModel> req) {
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/join");
        // The two-argument constructor's boolean carries groupFlag here, while destroyRoom passes
        // true and conMike passes its on/off flag in the same slot.
        ObjectJsonRequest.newRequest(url, req, JoinCtoModel.class, new MeetingCtoInfo(roomId, groupFlag)).send();
    }


    // 6. 重复加会
    public static void reJoin(String roomId, boolean cameraOn, boolean micOn, Response.Listener<ReJoinCtoModel> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        // Devices are encoded as 1 for on and 0 for off, stamped with the current epoch
        // milliseconds.
        info.setCameraStatus(cameraOn ? 1 : 0);
        info.setMikeStatus(micOn ? 1 : 0);
        info.setUpdateTime(System.currentTimeMillis());
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/reJoin");
        ObjectJsonRequest.newRequest(url, req, ReJoinCtoModel.class, info).send();
    }

    /**
     * 重新邀请用户
     *
     * @param id  用户id
     * @param req 响应
     */
    public static void reInviteUser(String roomId, String id, Response.Listener<String> req) {
        // Same reInvite endpoint as reInviteAll but with all set to false and a one-element
        // userIds list; the reply is a String rather than a ReInviteCtoModel.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setUserIds(Collections.singletonList(id));
        info.setAll(false);
        info.setMuteRing(false);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/reInvite");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 邀请用户
    public static void invite(String roomId, List<String> ids, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        // Fills inviteeIds, the field preEstablish uses, whereas reInvite, kick and mute name
        // their targets through userIds.
        info.setInviteeIds(ids);
        info.setMuteRing(false);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/invite");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 结束会议
    public static void destroyRoom(String roomId, Response.Listener<String> req) {
        // The boolean slot is always true for this endpoint.
        MeetingCtoInfo cto = new MeetingCtoInfo(roomId, true);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/destroy");
        ObjectJsonRequest.newEmptyRequest(url, req, cto).send();
    }

    // 1. 预上麦
    public static void preConMike(String roomId, Response.Listener<String> req) {
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/preConMike");
        ObjectJsonRequest.newEmptyRequest(url, req, new MeetingCtoInfo(roomId)).send();
    }

    // 2. 上下麦接口
    public static void conMike(String roomId, boolean on, boolean cameraOn, boolean micOn, Response.Listener<String> req) {
        // Example: going on the mike with camera off and mic on sends on=true, cameraStatus 0 and
        // mikeStatus 1 with the current time.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId, on);
        info.setCameraStatus(cameraOn ? 1 : 0);
        info.setMikeStatus(micOn ? 1 : 0);
        info.setUpdateTime(System.currentTimeMillis());
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/conMike");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 3. 一键重新邀请所有人
    public static void reInviteAll(String roomId, Response.Listener<ReInviteCtoModel> req) {
        // No userIds are set; all=true selects every user, and the reply is parsed into
        // ReInviteCtoModel.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setAll(true);
        info.setMuteRing(false);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/reInvite");
        ObjectJsonRequest.newRequest(url, req, ReInviteCtoModel.class, info).send();
    }

    // 全体禁言
    public static void muteAll(String roomId, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setAll(true);
        // Action 2 (the mike), as in muteUser; the all and userIds fields select the targets.
        info.setActions(Collections.singletonList(2));
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/mute");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 获取所有的人接口
    public static void fetchAllUsers(String roomId, Response.Listener<MeetingUserStatusListModel> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        // Requests up to 300 users in one page and sets no lastId, unlike the paged status lists.
        info.setSize(300);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/allUsers");
        ObjectJsonRequest.newRequest(url, req, MeetingUserStatusListModel.class, info).send();
    }

    // 转让主持人
    public static void giveHost(String roomId, String uid, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        // Names the new host through the single userId field, not the userIds list the kick and
        // mute calls use.
        info.setUserId(uid);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/giveHost");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 踢出用户
    public static void kickUser(String roomId, String uid, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        // The single uid is wrapped in an immutable one-element list.
        info.setUserIds(Collections.singletonList(uid));
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/kick");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 允许发言
    public static void unmuteUser(String roomId, String uid, Response.Listener<String> req) {
        // Differs from muteUser only by setting mikeStatus; muteUser sends the same target and
        // action and leaves mikeStatus unset.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setUserIds(Collections.singletonList(uid));
        info.setAll(false);
        // The mike's action, as in muteUser, with the status it is set to: on.
        info.setActions(Collections.singletonList(2));
        info.setMikeStatus(1);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/mute");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 结束分享
    public static void quitShareScreen(String roomId, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/quitShareScreen");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 禁止发言
    public static void muteUser(String roomId, String uid, Response.Listener<String> req) {
        // One user, all=false and action 2; leaving mikeStatus unset is what tells it apart from
        // unmuteUser on the same endpoint.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setUserIds(Collections.singletonList(uid));
        info.setAll(false);
        info.setActions(Collections.singletonList(2));
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/mute");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 分享文件
    public static void shareFile(String roomId, String fileBizId, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setFileBizId(fileBizId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/shareFile");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 翻页
    public static void flipPage(String roomId, String fileBizId, int index, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        // Sends the file id together with the index it should move to; the reply is a String.
        info.setFileBizId(fileBizId);
        info.setIndex(index);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/flipPage");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 获取文档分享状态
    public static long getShareFile(String roomId, String fileBizId, Response.Listener<ShareFileModel> req) {
        // Unlike most calls here it returns the value of send() to the caller.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setFileBizId(fileBizId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/getShareFile");
        return ObjectJsonRequest.newRequest(url, req, ShareFileModel.class, info).send();
    }

    // 移除当前分享
    public static void removeShareFile(String roomId, String fileBizId, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setFileBizId(fileBizId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/removeShareFile");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 获取分享列表，只取自己分享的第一条
    public static long getShareFiles(String roomId, Response.Listener<ShareFileListModel> req) {
        // The reply's list is read through ShareFileListModel.getList, which yields an empty list
        // instead of null when the reply has none.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setSize(1);
        info.setMe(true);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/getShareFiles");
        return ObjectJsonRequest.newRequest(url, req, ShareFileListModel.class, info).send();
    }

    /**
     * Sends only the room and file id; the listener gets the reply as a String.
     */
    public static void quitShareFile(String roomId, String fileBizId, Response.Listener<String> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setFileBizId(fileBizId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/quitShareFile");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    /**
     * 退出房间并指定新的发起人
     *
     * @param newHostId 新发起人 uid
     */
    public static void quitWithNewHost(String roomId, String newHostId, Response.Listener<String> req) {
        // Same quit endpoint as quitRoom; the only difference in the body is newHostId.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setNewHostId(newHostId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/quit");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 退出房间
    public static void quitRoom(String roomId, Response.Listener<String> req) {
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/quit");
        ObjectJsonRequest.newEmptyRequest(url, req, new MeetingCtoInfo(roomId)).send();
    }

    // 上报自己当前的设备状态
    public static void updateDevice(String roomId, String uid, boolean cameraOn, boolean micOn, Response.Listener<String> req) {
        // Device flags go inside a nested DeviceState (camera first, mic second) rather than the
        // flat cameraStatus and mikeStatus fields used by reJoin and conMike.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setUpdateTime(System.currentTimeMillis());
        info.setUid(uid);
        info.setState(new MeetingCtoInfo.DeviceState(cameraOn ? 1 : 0, micOn ? 1 : 0));
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/updateDevice");
        ObjectJsonRequest.newEmptyRequest(url, req, info).send();
    }

    // 上报参会信息,保持同步
    public static void heartbeat(String roomId, String uid, int micStatus, int cameraStatus, Response.Listener<MeetingStateBean> req) {
        // Takes already-encoded int statuses, mic before camera in the parameter list, and parses
        // the reply into MeetingStateBean.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setUpdateTime(System.currentTimeMillis());
        info.setMikeStatus(micStatus);
        info.setCameraStatus(cameraStatus);
        info.setUid(uid);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/heartbeat");
        ObjectJsonRequest.newRequest(url, req, MeetingStateBean.class, info).send();
    }

    public static void fetchTarget(String roomId, String targetId, Response.Listener<TargetCtoModel> req) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setTargetId(targetId);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/targets");
        ObjectJsonRequest.newRequest(url, req, TargetCtoModel.class, info).send();
    }

    public static void uploadShareFile(String meetingId, String fileId, String path, Response.Listener<ShareFileModel> req) {
        // The given path is sent as the file name, with platform type 2.
        MeetingCtoInfo info = new MeetingCtoInfo(meetingId);
        info.setFileId(fileId);
        info.setFileName(path);
        info.setPlatformType(2);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/uploadShareFile");
        ObjectJsonRequest.newRequest(url, req, ShareFileModel.class, info).send();
    }

    // 获取房间列表
    @WorkerThread
    public static List<RoomModel> getRooms(Response.Listener<List<RoomModel>> req) {
        // post() returns the Response itself, so this blocks the calling thread; on failure or a
        // null result it returns an immutable empty list, and the unchecked cast depends on the
        // TypeToken passed to the request.
        MeetingCtoInfo info = new MeetingCtoInfo();
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/rooms");
        Response response = new ObjectJsonListRequest<>(url, req, info, new TypeToken<List<RoomModel>>() {
        }).post();
        if (response.isSuccess() && response.getResult() != null) {
            return (List<RoomModel>) response.getResult();
        }
        return Collections.emptyList();
    }

    // 上麦用户状态
    @SuppressLint("CheckResult")
    public static Disposable fetchMikeUsersStatus(String roomId, String lastId, Consumer<Response<MeetingUserStatusListModel>> listener) {
        // The request carries no listener; the reply reaches the given Consumer through rxRequest,
        // such as a MeetingUserStatusCallback, and the returned Disposable lets the caller cancel.
        // lastId and a size of 300 go in the body.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setLastId(lastId);
        info.setSize(300);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/mikeUsersStatus");
        ObjectJsonRequest req =
                ObjectJsonRequest.newRequest(url, null, MeetingUserStatusListModel.class, info);
        return NetworkManager.getInstance().rxRequest(req).subscribe(listener);
    }

    // 加入的人
    @SuppressLint("CheckResult")
    public static Disposable fetchJoinUsersStatus(String roomId, String lastId, Consumer<Response<MeetingUserStatusListModel>> listener) {
        // Same as fetchMikeUsersStatus but against the joinUsers endpoint.
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setLastId(lastId);
        info.setSize(300);
        String url = UrlUtils.buildUrl("/openapi/client/v1/livestream/api/newroom/joinUsers");
        ObjectJsonRequest req =
                ObjectJsonRequest.newRequest(url, null, MeetingUserStatusListModel.class, info);
        return NetworkManager.getInstance().rxRequest(req).subscribe(listener);
    }

    // 加入的人
    public static Observable<MeetingUserStatusListModel> getJoinUsers(String roomId, String lastId) {
        // These three share fetchUsersStatus and differ only in the endpoint path.
        return fetchUsersStatus("/openapi/client/v1/livestream/api/newroom/joinUsers", roomId, lastId);
    }

    // 上麦用户状态
    public static Observable<MeetingUserStatusListModel> getMikeUsersStatus(String roomId, String lastId) {
        return fetchUsersStatus("/openapi/client/v1/livestream/api/newroom/mikeUsersStatus", roomId, lastId);
    }

    // 未加入的人
    public static Observable<MeetingUserStatusListModel> getUnjoinUsers(String roomId, String lastId) {
        return fetchUsersStatus("/openapi/client/v1/livestream/api/newroom/unjoinUsers", roomId, lastId);
    }

    /**
     * Builds the same body as the Consumer-based calls, lastId plus size 300, but returns the
     * stream instead of subscribing.
     */
    private static Observable<MeetingUserStatusListModel> fetchUsersStatus(String url, String roomId, String lastId) {
        MeetingCtoInfo info = new MeetingCtoInfo(roomId);
        info.setLastId(lastId);
        info.setSize(300);
        url = UrlUtils.buildUrl(url);
        ObjectJsonRequest req =
                ObjectJsonRequest.newRequest(url, null, MeetingUserStatusListModel.class, info);
        return NetworkManager.getInstance().rxRequest(req)
                .flatMap(new Function<Response<MeetingUserStatusListModel>, ObservableSource<MeetingUserStatusListModel>>() {
                    @Override
                    public ObservableSource<MeetingUserStatusListModel> apply(Response<MeetingUserStatusListModel> response) throws Exception {
                        // A failed reply or one with a null result becomes an empty
                        // MeetingUserStatusListModel, so subscribers cannot tell failure from an
                        // empty page.
                        return Observable.just((response.isSuccess() && response.getResult() != null) ? response.getResult() : new MeetingUserStatusListModel());
                    }
                });
    }

}
