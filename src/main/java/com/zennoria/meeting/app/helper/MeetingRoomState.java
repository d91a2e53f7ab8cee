/*
 * Holds the state of the one meeting room this process is in, with most operations gated on
 * isRunning(), which means meetingModel is non-null. joinMeeting sets up the room model, the media
 * and role controllers, the timer, the SDK event handler, the network receiver, the service and
 * the ongoing notification; endMeeting picks the server request and then tears all of that down
 * through resetState. After start(), a heartbeat runs at the model's rate and each reply goes
 * through handleMeetingState, which syncs the host, the screen share and, when needed, the
 * linked-user list. SDK callbacks in MeetingEventHandler change the same linkedUsers and
 * shareScreenUid fields, and refreshHighLowStream derives each remote stream's quality from them.
 * Listeners added with addListener hear about changes through lifeCycleEvents.
 */
package com.zennoria.meeting.app.helper;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.ui.notification.BaseNotifier;
import com.melvenix.android.ui.notification.NotificationFacade;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.media.AudioSessionManager;
import com.galvonex.config.AppConfig;
import com.galvonex.logsdk.AppLog;
import com.galvonex.meeting.common.helper.MeetingBannerLoader;
import com.galvonex.meeting.common.helper.MeetingScheduler;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.utils.TimerHelper;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusCallback;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ReJoinCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.unify.MeetingLeaveHandler;
import com.zennoria.meeting.sdk.basis.MeetingSdkController;
import com.zennoria.meeting.sdk.basis.VideoStreamType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MeetingRoomState {
	private static final String TAG = "e";
	private static MeetingRoomState instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MeetingRoomState getInstance() {
		if (instance == null) {
			instance = new MeetingRoomState();
		}
		return instance;
	}

	/**
	 * Passes events on to the listeners added by addListener; resetState calls clear on it at the
	 * end of each meeting.
	 */
	private LifeCycleEventSet lifeCycleEvents = new LifeCycleEventSet();
	private MeetingSdkController mediaController;
	private MeetingRoleController roleController;
	private MeetingCtoModel meetingModel;
	private MeetingEventHandler eventHandler;
	/**
	 * Interval subscription made by start(); cancelHeartbeat disposes it and sets it to null.
	 */
	private Disposable heartbeatSubscription;
	private NetworkChangeReceiver networkReceiver;
	private TimerHelper timerHelper;
	/** 会议中在线的用户列表，包括语音和视频用户 */
	private List<MeetingUserStatusModel> linkedUsers = new ArrayList<>();
	/**
	 * Uid of the stream showing a shared screen; null or empty when nothing is shared.
	 * refreshHighLowStream reads it.
	 */
	private String shareScreenUid;
	/**
	 * When true, endMeeting sends no quit or destroy request, except for a host with
	 * skipEndRequest set, who always sends quit.
	 */
	private boolean skipLeaveRequest = false;
	private boolean skipEndRequest = false;
	/**
	 * Gives one poll of grace: handleMeetingState fetches users only on the second poll in a row
	 * whose mic count does not match linkedUsers.
	 */
	private boolean skipUserRefresh = true;
	/**
	 * Rejoin attempt number, starting at 1; a failed third attempt ends the meeting.
	 */
	private int rejoinCount = 1;

	/**
	 * Does nothing outside a meeting; only local video is muted, and audio keeps running.
	 */
	public void pauseLocalVideo() {
		if (!isRunning()) {
			return;
		}
		if (mediaController != null) {
			mediaController.muteLocalVideo(true);
		}
	}

	public void resumeLocalVideo() {
		if (!isRunning()) {
			return;
		}
		if (mediaController != null) {
			mediaController.muteLocalVideo(false);
		}
		if (roleController != null) {
			roleController.resume();
		}

		// Starts the service again, because returning to the foreground must keep the meeting
		// service running.
		startMeetingService();
	}

	/** 获取音视图控制类 */
	public MeetingRoleController getMediaHelper() {
		return roleController;
	}

	/** 获取会议线上用户列表 */
	public List<MeetingUserStatusModel> getLinkedUsers() {
		// Returns the field itself rather than a copy, so callers see later changes and any edits
		// they make change this state.
		return linkedUsers;
	}

	/** 添加会议线上状态更新监听 */
	public void addListener(MeetingEventListener listener) {
		lifeCycleEvents.add(listener);
	}

	/** 移除会议线上事件监听 */
	public void removeListener(MeetingEventListener listener) {
		lifeCycleEvents.remove(listener);
	}

	/**
	 * Receives SDK callbacks for one room id; registerEventHandler adds it and clearEventHandler
	 * removes it.
	 */
	private class MeetingEventHandler extends MeetingEventAdapter {

		private MeetingEventHandler(String meetingId) {
			super(meetingId);
		}

		@Override
		public void onDestroy(String roomId) {
			super.onDestroy(roomId);
			// When the room is destroyed remotely, no leave or destroy request is sent back.
			setSkipLeaveRequest(true);
			// Listeners must hear this before endMeeting, because its resetState clears
			// lifeCycleEvents.
			lifeCycleEvents.destroy();
			endMeeting();
		}

		@Override
		public void onConMikeChanged(String roomId, String userId, String uid, int action, int userCameraStatus,
				int userMikeStatus) {
			super.onConMikeChanged(roomId, userId, uid, action, userCameraStatus, userMikeStatus);
			// Actions that fail isValidConMikeStatus are ignored; the rest add or update the user,
			// or remove it, depending on isConMike.
			if (!MeetingUserStatusModel.isValidConMikeStatus(action)) {
				return;
			}

			updateLinkedUser(uid, userId, MeetingUserStatusModel.isConMike(action), userCameraStatus, userMikeStatus);

		}

		@Override
		public void onMuteByHost(String roomId, String muteUserId, boolean forceMuteMike, boolean forceMuteCamera, boolean muteAll) {
			super.onMuteByHost(roomId, muteUserId, forceMuteMike, forceMuteCamera, muteAll);
			// A device is closed and the event sent only when it is on, so a forced mute of a
			// device that is already off notifies no one.
			if (forceMuteMike && roleController.isMicOn()) {
				roleController.closeMike();
				lifeCycleEvents.muteMike(true, muteUserId, muteAll);
			}
			if (forceMuteCamera && roleController.isCameraOn()) {
				roleController.closeCamera();
				lifeCycleEvents.muteCamera(true, muteUserId);
			}
		}

		private void setAudioRoute(boolean newLockState) {
			// 仅在锁定状态变化时更新并通知
			if (roleController.isLocked() ^ newLockState) {
				roleController.setLocked(newLockState);
				lifeCycleEvents.audioRouteChanged(newLockState);
			}
		}

		@Override
		public void onUserLeft(String roomId, String userId, String uid) {
			super.onUserLeft(roomId, userId, uid);
			// A user who leaves is handled as going off the mic, with camera and mic status 0,
			// which mutes both of their streams.
			updateLinkedUser(uid, userId, false, 0, 0);
		}

		@Override
		public void onShareScreen(String roomId, String userId, String uid) {
			super.onShareScreen(roomId, userId, uid);
			AppLog.logDebug(TAG, "onShareScreen: " + uid);
			updateShareScreenUid(uid);
		}

		@Override
		public void onHostChanged(String roomId, String originalHostId, String newHostId, int type) {
			super.onHostChanged(roomId, originalHostId, newHostId, type);
			// Skips the change if this host id is already stored, for example from a heartbeat or
			// setNewHostId; the flag passed here is true, while handleMeetingState passes false.
			if(TextUtils.equals(meetingModel.getHostUserId(), newHostId)){
				return;
			}
			meetingModel.setHostUserId(newHostId);
			lifeCycleEvents.hostChanged(originalHostId, newHostId, true, type);
		}

		@Override
		public void onShareFile(String roomId, String userId, String fileUrl, int type) {
			super.onShareFile(roomId, userId, fileUrl, type);
			AppLog.logDebug(TAG, "onShareFile: ");
			// Sharing a file ends any screen share view.
			clearScreenShare();
		}
		@Override
		public void onShareScreenQuit(String roomId, String userId, String uid, String downloadUrl) {
			super.onShareScreenQuit(roomId, userId, uid, downloadUrl);
			AppLog.logDebug(TAG, "onShareScreenQuit: ");
			clearScreenShare();
		}

		@Override
		public void onAudioRouteChanged(int route) {
			super.onAudioRouteChanged(route);
			AppLog.logDebug(TAG, "onAudioRouteChanged: " + route);
			// Routes 0, 2 and 5 give a lock state of true and every other route gives false; for
			// example route 2 locks and route 1 unlocks.
			setAudioRoute(route == 0 || route == 2 || route == 5);
		}

		@Override
		public void onKickedByHost(String roomId, String hostId) {
			super.onKickedByHost(roomId, hostId);
			// Same order as onDestroy: no leave request, and listeners are told about the kick
			// before endMeeting clears them.
			setSkipLeaveRequest(true);
			lifeCycleEvents.kickByHost(hostId);
			endMeeting();
		}
	}

	// region request for exposed

	/** 获取会议持续时间 */
	public String getElapsedTime() {
		// Gives an empty string before a join or after the end, since timerHelper is null then.
		return timerHelper == null ? "" : timerHelper.getTimeText();
	}

	/** 获取会议信息模型 */
	public MeetingCtoModel getMeetingInfo() {
		return meetingModel;
	}

	/** 获取主持人的id */
	public String getHostUserId() {
		return meetingModel == null ? null : meetingModel.getHostUserId();
	}

	public void setNewHostId(String newHostId){
		if(!isRunning()){
			return;
		}
		// Changes the host without notifying listeners; ignored when there is no meeting.
		meetingModel.setHostUserId(newHostId);
	}
	/** 获取我的userId */
	public String getMyUserId() {
		// Gives an empty string when there is no meeting, while getRoomId and getHostUserId give
		// null.
		return meetingModel == null ? "" : meetingModel.getUserInfo().getUserId();
	}

	/** 获取会议室id */
	public String getRoomId() {
		return meetingModel == null ? null : meetingModel.getRoomId();
	}

	/** 获取当前正在共享屏幕的uid */
	public String getShareScreenUid() {
		return shareScreenUid;
	}

	/** 是否是会议主持人 */
	public boolean isHost() {
		return meetingModel != null && Me.get().isCurrentMe(meetingModel.getHostUserId());
	}

	/** 是否是会议主持人 */
	public boolean isHostUser(String userId) {
		if (meetingModel == null) {
			return false;
		}
		return TextUtils.equals(userId, meetingModel.getHostUserId());
	}

	/** 是本地用户 */
	public boolean isLocalUser(String uid) {
		if (meetingModel == null) {
			return false;
		}
		// A uid counts as local if it matches either the SDK's local uid or the uid in the
		// meeting's user info. With no meeting this returns false, so isRemoteUser is then true
		// for every uid.
		if (mediaController != null
				&& TextUtils.equals(mediaController.getLocalUid(), uid)) {
			return true;
		}
		return TextUtils.equals(meetingModel.getUserInfo().getUid(), uid);
	}

	/** 是不是远端用户 */
	public boolean isRemoteUser(String uid) {
		return !isLocalUser(uid);
	}

	/** 是否是本人 */
	public boolean isMe(String userId) {
		return Me.get().isCurrentMe(userId) || (meetingModel != null && TextUtils.equals(userId, meetingModel.getUserInfo().getUserId()));
	}

	/** 会议是否在进行中 */
	public boolean isRunning() {
		return meetingModel != null;
	}

	/** 结束会议时不再发送退出/结束会议请求 */
	public MeetingRoomState setSkipLeaveRequest(boolean skipLeaveRequest) {
		this.skipLeaveRequest = skipLeaveRequest;
		return this;
	}

	/** 主持人结束会议时改为退出会议 */
	public MeetingRoomState setSkipEndRequest(boolean skipEndRequest) {
		this.skipEndRequest = skipEndRequest;
		return this;
	}

	// endregion

	void handleMeetingState(MeetingStateBean stateBean, boolean isPolling) {
		if (!isRunning() || stateBean.isEnd()) {
			setSkipLeaveRequest(true);
			lifeCycleEvents.destroy();
			endMeeting();
			return;
		}
		// 更新房主
		if (meetingModel != null && !TextUtils.equals(meetingModel.getHostUserId(), stateBean.getHostId())) {
			String originalHostId = meetingModel.getHostUserId();
			meetingModel.setHostUserId(stateBean.getHostId());
			lifeCycleEvents.hostChanged(originalHostId, stateBean.getHostId(), false, 0);
		}

		// 会议室内共享屏幕逻辑
		if (TextUtils.isEmpty(stateBean.getShareScreenUserId()) || TextUtils.isEmpty(stateBean.getShareScreenUid())) {
			// 状态为没有共享屏幕
			AppLog.logDebug(TAG, "parseMeetingState: mute screen uid");
			clearScreenShare();
		} else {
			// 状态为共享屏幕
			AppLog.logDebug(TAG, "parseMeetingState: update screen uid");
			updateShareScreenUid(stateBean.getShareScreenUid());
		}
		// Listeners get the state only after the host and the share fields have been updated.
		lifeCycleEvents.onMeetingStateUpdate(stateBean, isPolling);

		// 更新当前的会议在麦用户数，判断是否一致
		if (stateBean.getMikeCount() < 0 || linkedUsers.size() == stateBean.getMikeCount()) {
			skipUserRefresh = true;
			return;
		}
		if (skipUserRefresh) {
			skipUserRefresh = false;
			return;
		}

		refreshUserStatus();
	}

	/**
	 * Fetches the on-mic users and replaces linkedUsers with them. A reply that arrives after the
	 * meeting ended is dropped; otherwise the grace flag is reset and listeners get the new list.
	 */
	private void refreshUserStatus() {
		MeetingApi.fetchMikeUsersStatus(meetingModel.getRoomId(), null, new MeetingUserStatusCallback() {
			@Override
			protected void onSuccess(MeetingUserStatusListModel listModel) {
				if (!isRunning()) {
					return;
				}
				skipUserRefresh = true;
				refreshLinkedUsers(listModel);
				lifeCycleEvents.onNetworkAvailableChanged(listModel.getList());
			}
		});
	}

	/**
	 * Order matters: removed users are worked out before the list is cleared, and the old share is
	 * muted before shareScreenUid is overwritten. Stream quality is recomputed only once the new
	 * list and share are both in place.
	 */
	void refreshLinkedUsers(MeetingUserStatusListModel model) {
		AppLog.logDebug(TAG, "refreshLinkedUser: ");
		List<MeetingUserStatusModel> list = model.getList();
		// removeAll matches by MeetingUserStatusModel.equals; users who were linked but are
		// missing from the server list get their audio and video muted.
		List<MeetingUserStatusModel> removeCollection = new ArrayList<>(linkedUsers);
		removeCollection.removeAll(list);
		// 清除无效的数据
		for (MeetingUserStatusModel user : removeCollection) {
			AppLog.logDebug(TAG, "refreshLinkedUser: mute old data " + user.getUid());
			mediaController.setAudioMuted(true, user.getUid());
			mediaController.setVideoMuted(true, user.getUid());
		}

		// 清除无效的屏幕分享
		if (shareScreenUid != null && !TextUtils.equals(model.getShareScreenUid(), shareScreenUid)) {
			mediaController.setVideoMuted(true, shareScreenUid);
		}

		linkedUsers.clear();
		linkedUsers.addAll(list);

		shareScreenUid = model.getShareScreenUid();
		refreshHighLowStream();
		if (!TextUtils.isEmpty(shareScreenUid)) {
			mediaController.setVideoMuted(false, shareScreenUid);
		}

		// 重置有声音和图像的用户的状态
		boolean hadMe = false;
		// Each remote user's mute state follows isHadVideo and isHadAudio; the local user is only
		// noted.
		for (MeetingUserStatusModel linkedUser : linkedUsers) {
			if (isLocalUser(linkedUser.getUid())) {
				hadMe = true;
				continue;
			}
			AppLog.logDebug(TAG, "refreshLinkedUser: mute new data " + linkedUser.getUid() + "|" + linkedUser.isHadVideo() + "|" + linkedUser
					.isHadAudio());
			mediaController.setVideoMuted(!linkedUser.isHadVideo(), linkedUser.getUid());
			mediaController.setAudioMuted(!linkedUser.isHadAudio(), linkedUser.getUid());
		}

		// If the role controller thinks this user is on the mic but the server list does not
		// include it, the link state is reset and listeners are told the devices were closed
		// remotely.
		if (roleController.isLinked() && !hadMe) {
			roleController.resetLinkState();
			lifeCycleEvents.onDeviceCloseByRemote();
		}
	}

	/** 在麦(参会)事件响应 */
	private void onEnterMeeting() {
	}

	/** 离麦（退会）事件响应 */
	private void onLeaveMeeting() {
	}

	/** 销毁房间 */
	public void destroy() {
		// Also clears the room that joinMeeting set on MeetingScheduler.
		endMeeting();
		MeetingScheduler.getInstance().clearRoom();
	}

	/** 销毁会议相关所有内容 */
	private void endMeeting() {
		// The heartbeat is stopped first so no poll can run during teardown.
		cancelHeartbeat();
		if (meetingModel != null) {
			// A host with skipEndRequest mutes remote audio and always quits. Any other host mutes
			// remote video, destroys the room unless skipLeaveRequest is set, and refreshes the
			// banner. A non-host mutes remote audio and quits unless skipLeaveRequest is set.
			if (meetingModel.isHost()) {
				if (skipEndRequest) {
					if (mediaController != null) {
						mediaController.muteRemoteAudio(meetingModel.getSdk().getProviderRoomId());
					}
					MeetingApi.quitRoom(meetingModel.getRoomId(), new MeetingStringCallback());
				} else {
					if (mediaController != null) {
						mediaController.muteRemoteVideo(meetingModel.getSdk().getProviderRoomId());
					}
					if (!skipLeaveRequest) {
						MeetingApi.destroyRoom(meetingModel.getRoomId(), new MeetingStringCallback());
					}
					MeetingBannerLoader.getInstance().refresh();
				}
			} else {
				if (mediaController != null) {
					mediaController.muteRemoteAudio(meetingModel.getSdk().getProviderRoomId());
				}
				if (!skipLeaveRequest) {
					MeetingApi.quitRoom(meetingModel.getRoomId(), new MeetingStringCallback());
				}
			}
		}
		// The local teardown below runs even when there is no meeting model.
		stopMeetingService();
		AudioSessionManager.getInstance().release();
		clearEventHandler();
		unregisterNetworkReceiver();
		onLeaveMeeting();
		// Runs after the requests because they read meetingModel; it also resets both skip flags,
		// so they affect only this ending.
		resetState();
		// mediaController survives resetState, so it still gets role 2 here, while joinMeeting
		// sets role 1.
		if (mediaController != null) {
			mediaController.muteRemoteAudio("");
			mediaController.setRole(2);
		}

		MeetingController.getInstance().resetMediaState();
		NotificationFacade.getInstance().cancel(BaseNotifier.meetingIngNotificationId);
		MeetingFloatBall.getInstance().dismiss();
	}

	/**
	 * Called before each join and at the end of endMeeting; afterwards isRunning() is false, and
	 * mediaController is left in place.
	 */
	private void resetState() {
		lifeCycleEvents.clear();
		meetingModel = null;
		roleController = null;
		skipLeaveRequest = false;
		skipEndRequest = false;
		rejoinCount = 1;
		linkedUsers.clear();
		skipUserRefresh = true;
		if (timerHelper != null) {
			timerHelper.stop();
			timerHelper = null;
		}
	}

	private void cancelHeartbeat() {
		if (heartbeatSubscription != null) {
			heartbeatSubscription.dispose();
			heartbeatSubscription = null;
		}
	}

	/** 开始与服务器的心跳数据同步 */
	public void start() {
		// Must follow joinMeeting, since the rate comes from meetingModel. The period is in
		// milliseconds, the first tick fires at once, ticks arrive on the main thread, and calling
		// again replaces the old subscription.
		AppLog.logDebug(TAG, "start: ");
		cancelHeartbeat();
		heartbeatSubscription = Observable.interval(0L, meetingModel.getSdk().getRate(), TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						sendHeartbeat();
					}
				});
	}

	private void sendHeartbeat() {
		// The polling stops itself once the meeting has ended.
		if (meetingModel == null || roleController == null) {
			cancelHeartbeat();
			return;
		}
		// The service is started on every tick, so it keeps running while the meeting lasts.
		startMeetingService();
		// Mic and camera state are sent as 1 for on and 0 for off.
		MeetingApi.heartbeat(meetingModel.getRoomId(), meetingModel.getUserInfo().getUid(), roleController
				.isMicOn() ? 1 : 0, roleController.isCameraOn() ? 1 : 0, new FinishingCallback<MeetingStateBean>(){

			@Override
			protected void onSuccess(MeetingStateBean meetingStateBean) {
				super.onSuccess(meetingStateBean);
				handleMeetingState(meetingStateBean, true);
			}

			@Override
			protected void onFail(NetworkException error) {
				super.onFail(error);
				// Only failures that are not ServerException raise onPoorNetwork; server errors
				// are not reported to listeners.
				if(!(error instanceof ServerException)){
					lifeCycleEvents.onPoorNetwork();
				}
			}

			@Override
			public boolean isErrorHandled(NetworkException networkException) {
				return true;
			}
		});

	}

	/**
	 * Sends the formatted time to listeners on every minute and second tick.
	 */
	private class TimerListener extends TimerHelper.Callback {
		@Override
		public void onMinuteChanged(long timeM, String time) {
			super.onMinuteChanged(timeM, time);
			reportTime(time);
		}

		@Override
		public void onSecondChanged(long timeS, String time) {
			super.onSecondChanged(timeS, time);
			reportTime(time);
		}

		private void reportTime(String time) {
			lifeCycleEvents.recordTime(time);
		}
	}

	/** 进入会议并初始化会议相关资源 */
	public MeetingCtoModel joinMeeting(MeetingCtoModel info) {
		// Joining the room that is already active returns the current model and sets nothing up
		// again. Joining any other room resets the state without calling endMeeting.
		if (meetingModel != null && TextUtils.equals(meetingModel.getRoomId(), info.getRoomId())) {
			return meetingModel;
		}
		resetState();
		AudioSessionManager.getInstance().requestFocus();
		meetingModel = info;
		mediaController = MeetingController.getInstance().getProvider();
		mediaController.setRole(1);
		mediaController.setDefaultMuteRemoteAudio(false);
		mediaController.setDefaultMuteRemoteVideo(false);
		roleController = new MeetingRoleController(meetingModel.getRoomId(), meetingModel.getUserInfo().getUid(), mediaController);
		roleController.setAudioEnabled(true);
		timerHelper = new TimerHelper();
		timerHelper.setCallback(new TimerListener());
		// Passes the milliseconds since createTime, so the timer shows time since the meeting
		// started; a meeting created 90 s ago gives 90000.
		timerHelper.start(System.currentTimeMillis() - meetingModel.getCreateTime());
		registerEventHandler();
		registerNetworkReceiver();
		// destroy() clears this room from MeetingScheduler again.
		MeetingScheduler.getInstance().setCurrentRoom(new MeetingLeaveHandler());
		startMeetingService();
		onEnterMeeting();
		showMeetingNotification();
		return meetingModel;
	}

	private void startMeetingService() {
		// Failures to start the service are printed and swallowed, so callers never see them.
		try {
			AppConfig.getApplication().startService(new Intent(AppConfig.getApplication(), MeetingService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopMeetingService() {
		try {
			AppConfig.getApplication().stopService(new Intent(AppConfig.getApplication(), MeetingService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerEventHandler() {
		// The old handler is removed first, so at most one is registered.
		clearEventHandler();
		eventHandler = new MeetingEventHandler(meetingModel.getRoomId());
		MeetingController.getInstance().addListener(eventHandler);
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {
		/**
		 * Set when the receiver is built. Only a change from unavailable to available triggers a
		 * rejoin: false then true rejoins, true then true does not.
		 */
		boolean lastAvailable = CollectionUtils2.NetworkHelper.isNetworkAvailable();

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean available = CollectionUtils2.NetworkHelper.isNetworkAvailable();
			AppLog.logDebug(TAG, "onReceive: " + available);
			if (available && !lastAvailable) {
				AppLog.logDebug(TAG, "onReceive: to available");
				rejoinMeeting();
			}
			lastAvailable = available;
		}
	}

	private void registerNetworkReceiver() {
		// The old receiver is unregistered first, so repeated joins do not stack receivers.
		unregisterNetworkReceiver();
		networkReceiver = new NetworkChangeReceiver();
		try {
			AppConfig.getApplication().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			try {
				AppConfig.getApplication().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The field is cleared even if unregistering throws.
				networkReceiver = null;
			}
		}
	}

	private void rejoinMeeting() {
		// Needs a running meeting, since it reads meetingModel and roleController; it sends the
		// current camera and mic state.
		MeetingApi.reJoin(meetingModel.getRoomId(), roleController.isCameraOn(), roleController.isMicOn(), new FinishingCallback<ReJoinCtoModel>(){

			@Override
			protected void onSuccess(ReJoinCtoModel reJoinCtoModel) {
				super.onSuccess(reJoinCtoModel);
				// A successful rejoin resets the attempt count for the next network loss.
				rejoinCount = 1;
				if (reJoinCtoModel.isConMikeError()) {
					roleController.resetLinkState();
					lifeCycleEvents.onDeviceCloseByRemote();
				}
				// an ended room ends the meeting here, and then there are no users to refresh
				handleMeetingState(reJoinCtoModel.getMeetingState(), false);
				if (isRunning()) {
					refreshUserStatus();
				}
			}

			@Override
			protected void onFail(NetworkException error) {
				super.onFail(error);
				// rejoinCount starts at 1, so attempts 1 and 2 retry and a failure of attempt 3
				// ends the meeting. skipEndRequest makes a host quit rather than destroy the room.
				// Failing while offline resets the count, and the next connectivity broadcast
				// starts over.
				if(CollectionUtils2.NetworkHelper.isNetworkAvailable()){
					AppLog.logDebug(TAG, "rejoin onFail: " +rejoinCount );

					if(rejoinCount>= 3){
						lifeCycleEvents.onReJoinFail(error);
						setSkipEndRequest(true);
						endMeeting();
					}else if(isRunning()){
						rejoinCount = rejoinCount+ 1;
						rejoinMeeting();
					}
				}else{
					rejoinCount = 1;
				}
			}

			@Override
			public boolean isErrorHandled(NetworkException networkException) {
				return true;
			}
		});
	}

	/**
	 * Does nothing when the uid is unchanged. Otherwise it mutes the previous share, stores the
	 * new uid, recomputes stream quality and then unmutes the new share.
	 */
	private void updateShareScreenUid(String newUid) {
		AppLog.logDebug(TAG, "addNewScreenUid: " + newUid + " | old= " + shareScreenUid);
		if (TextUtils.equals(newUid, shareScreenUid)) {
			AppLog.logDebug(TAG, "addNewScreenUid: equal");
			return;
		}

		if (!TextUtils.isEmpty(shareScreenUid) && !TextUtils.equals(shareScreenUid, newUid)) {
			muteScreenUid(shareScreenUid);
		}
		shareScreenUid = newUid;
		refreshHighLowStream();
		mediaController.setVideoMuted(false, newUid);
	}

	private void clearScreenShare() {
		AppLog.logDebug(TAG, "clearScreen: ");
		// Does nothing when nothing is being shared.
		if (!TextUtils.isEmpty(shareScreenUid)) {
			muteScreenUid(shareScreenUid);
			shareScreenUid = null;
			refreshHighLowStream();
		}

	}

	/**
	 * Drops the stream to low quality, mutes it and detaches its remote video view by passing null
	 * to setupRemoteVideo.
	 */
	private void muteScreenUid(String uid) {
		AppLog.logDebug(TAG, "muteOldScreenUid: " + uid);
		mediaController.setRemoteVideoStreamType(uid, VideoStreamType.LOW);
		mediaController.setVideoMuted(true, uid);
		MeetingController.getInstance().getProvider().setupRemoteVideo(null, uid, true);
	}

	/**
	 * With no share, up to 4 linked users make every remote stream high and more make them low;
	 * with a share, every remote user is low and only the share is high. The count includes the
	 * local user, so 5 linked users including this one leave all 4 remote streams low.
	 */
	private void refreshHighLowStream() {
		AppLog.logDebug(TAG, "refreshHighLowStream: " + linkedUsers.size());
		if (TextUtils.isEmpty(shareScreenUid)) {
			if (linkedUsers.size() <= 4) {
				AppLog.logDebug(TAG, "refreshHighLowStream: <=4");
				for (MeetingUserStatusModel linkUser : linkedUsers) {
					if (isLocalUser(linkUser.getUid())) {
						continue;
					}
					Log.d(TAG, "refreshHighLowStream: high " + linkUser.getUserId() + "|" + linkUser.getUid());
					mediaController.setRemoteVideoStreamType(linkUser.getUid(), VideoStreamType.HIGH);
				}
			} else {
				AppLog.logDebug(TAG, "refreshHighLowStream: >4");
				for (MeetingUserStatusModel linkUser : linkedUsers) {
					if (isLocalUser(linkUser.getUid())) {
						continue;
					}
					mediaController.setRemoteVideoStreamType(linkUser.getUid(), VideoStreamType.LOW);
				}
			}
		} else {
			AppLog.logDebug(TAG, "refreshHighLowStream: screen");
			for (MeetingUserStatusModel linkUser : linkedUsers) {
				if (isLocalUser(linkUser.getUid())) {
					continue;
				}
				mediaController.setRemoteVideoStreamType(linkUser.getUid(), VideoStreamType.LOW);
			}
			mediaController.setRemoteVideoStreamType(shareScreenUid, VideoStreamType.HIGH);
		}
	}

	private void clearEventHandler() {
		if (eventHandler != null) {
			MeetingController.getInstance().removeListener(eventHandler);
			eventHandler = null;
		}
	}

	/**
	 * Runs synchronized on this instance; indexOf and remove match by equals. An update for a user
	 * already on the mic replaces the entry without recomputing streams, a new user goes to the
	 * front and triggers a recompute, and removing an absent user returns before any SDK call.
	 */
	private synchronized void updateLinkedUser(String uid, String userId, boolean inLink, int userCameraStatus, int userMikeStatus) {
		AppLog.logDebug(TAG,
				"updateLinkedUser: " + uid + "|" + userId + "|" + inLink + "|" + userCameraStatus + "|" + userMikeStatus);
		MeetingUserStatusModel newValue = MeetingUserStatusModel.generateNoDetailUser(uid, userId, userCameraStatus, userMikeStatus);
		if (inLink) {
			int index = linkedUsers.indexOf(newValue);
			if (index >= 0) {
				linkedUsers.set(index, newValue);
			} else {
				linkedUsers.add(0, newValue);
				refreshHighLowStream();
			}
		} else {
			if (!linkedUsers.remove(newValue)) {
				return;
			}
			refreshHighLowStream();
		}

		if (!isLocalUser(uid)) {
			AppLog.logDebug(TAG, "updateLinkedUser: " + userId + " | cameraStatus = " + userCameraStatus + "| mikeStatus = " + userMikeStatus);
			if (inLink) {
				// For remote users a status of 0 mutes the stream and any other value unmutes it;
				// a user leaving gets both streams muted.
				mediaController.setVideoMuted(userCameraStatus == 0, uid);
				mediaController.setAudioMuted(userMikeStatus == 0, uid);
			} else {
				mediaController.setVideoMuted(true, uid);
				mediaController.setAudioMuted(true, uid);
			}
		}
	}

	/**
	 * Posts an ongoing, high-priority notification that is not auto-cancelled. Tapping it opens
	 * MeetingActivity through request code 1 with FLAG_UPDATE_CURRENT, and endMeeting cancels the
	 * same notification id.
	 */
	private void showMeetingNotification() {
		Context context = AppConfig.getApplication();
		NotifyChannelType channel = NotifyChannelType.MEETING_ING;
		int intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent pi = PendingIntent.getActivity(context, 1, MeetingActivity.createIntent(context), intentFlag);
		NotificationCompat.Builder builder = NotificationFacade.getInstance().createBuilder(context, channel);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableResources.notif_large_icon))
				.setSmallIcon(AppResources.DrawableResources.notify_small_icon)
				.setContentTitle(CollectionUtils2.getString(AppResources.StringResources.meeting_notification_title))
				.setContentText(CollectionUtils2.getString(AppResources.StringResources.meeting_notification_text))
				.setTicker(CollectionUtils2.getString(AppResources.StringResources.meeting_notification_title))
				.setContentIntent(pi)
				.setOngoing(true)
				.setAutoCancel(false).setPriority(NotificationCompat.PRIORITY_HIGH);

		NotificationFacade.getInstance().notify(channel, BaseNotifier.meetingIngNotificationId, builder.build());
	}
}
