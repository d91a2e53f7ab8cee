/*
 * Tracks what is being shared in a meeting, either a screen or a file page, and drives the view
 * model's share, layout, page, progress and dialog events from two sources: meeting-state
 * snapshots from MeetingRoomState and per-event notifications from MeetingController. Both
 * listeners are registered in the constructor and removed in release(), so each instance must be
 * released. ShareFileState holds both the file on display and this user's own pending upload with
 * its conversion status, while ShareScreenState holds the displayed screen. Local page flips pass
 * through a debounced stream before reaching the server, and a repeating animator reports upload
 * conversion progress.
 */
package com.zennoria.meeting.app.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.bean.LivePerson;
import com.galvonex.meeting.common.helper.PersonCache;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.zennoria.meeting.app.AppResources;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.ShareFileListModel;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingViewModel2;
import com.zennoria.meeting.app.ui.MeetingViewModel2.DialogConfig;
import com.zennoria.meeting.app.ui.MeetingViewModel2.ShareTarget;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MeetingShareHelper {


    private static final String TAG = "g";
    /**
     * Captured when the page stream is subscribed; it stays null until that subscription runs on
     * the main looper, which is why onPageChanged falls back to a direct report.
     */
    private Emitter<Integer> progressEmitter;
    /**
     * Held so release() can dispose the debounced page subscription.
     */
    private Disposable streamDisposable;

    /**
     * Main-thread handler for resetProgressTask; release() drops every callback still posted to
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String meetingId;
    private MeetingViewModel2 viewModel;
    private ValueAnimator progressAnimator;
    private ShareFileState fileState = new ShareFileState();
    private ShareScreenState screenState = new ShareScreenState();
    /**
     * Receives meeting-state snapshots from MeetingRoomState.
     */
    private MeetingEventListener meetingListener = new MeetingStateListener();
    private PersonCache personSyncHelper;
    /**
     * Handle of the latest lookup made by shareFileAtPage, kept so onShareFileQuit can cancel it;
     * -1 until the first lookup.
     */
    private long fileRequestId = -1;

    /**
     * Both listeners are registered at once, so events can arrive as soon as the constructor
     * returns; they are kept in fields so release() removes the same instances.
     */
    public MeetingShareHelper(String meetingId, MeetingViewModel2 viewModel2,
                              PersonCache personSyncHelper) {
        this.meetingId = meetingId;
        this.viewModel = viewModel2;
        this.personSyncHelper = personSyncHelper;
        eventListener = new ShareEventListener(meetingId);
        MeetingController.getInstance().addListener(eventListener);
        MeetingRoomState.getInstance().addListener(meetingListener);
        subscribeProgressStream();
        setupProgressAnimator();
    }

    private class MeetingStateListener extends MeetingEventListener.MeetingEventAdapter {
        @Override
        public void onMeetingStateUpdate(MeetingStateBean meetingStateBean, boolean notify) {
            super.onMeetingStateUpdate(meetingStateBean, notify);
            // The inverted flag means a snapshot delivered without notification also starts a
            // server resync of this user's upload state.
            handleMeetingState(meetingStateBean,!notify);
        }
    }

    /**
     * Only a file whose server conversion already succeeded moves on to startFileShare; any other
     * status is dropped without feedback. retryFileShare calls this with the pending request id.
     */
    private void requestFileShare(String fileId) {
        MeetingApi.getShareFile(meetingId, fileId,
                new FinishingCallback<ShareFileModel>() {
                    @Override
                    protected void onSuccess(ShareFileModel share) {
                        super.onSuccess(share);
                        if (share.isSuccess()) {
                            startFileShare(share);
                        }
                    }
                });
    }

    /**
     * Resolves the user through the person cache and writes the detail name into the view model's
     * getMeetingId() value.
     */
    private void showSharerName(String sharer) {
        personSyncHelper.getPerson(sharer, new PersonCache.PersonCallback() {
            @Override
            public void onResult(LivePerson person) {
                viewModel.getMeetingId().setValue(person.getPersonDetail().name);
            }
        });
    }

    private boolean isSelfUser(String userId) {
        return MeetingRoomState.getInstance().isMe(userId);
    }

    /**
     * Marks the model as shared by this user before asking the server to start sharing it.
     */
    private void startFileShare(ShareFileModel model) {
        model.setShareUserId(MeetingRoomState.getInstance().getMyUserId());
        MeetingApi.shareFile(meetingId, model.getId(),
                new MeetingStringCallback() {
                    @Override
                    public boolean isErrorHandled(NetworkException e) {
                        // For these two error codes the server's message is shown as a dialog and
                        // the error counts as handled; any other code goes to the default
                        // handling.
                        if (e.getErrorCode() == 6000003
                                || e.getErrorCode() == 6000011) {
                            viewModel.getDialogEvent()
                                    .setValue(new DialogConfig(e
                                            .getErrorMessage()));
                            return true;
                        }
                        return super.isErrorHandled(e);
                    }

                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        // A local share always starts on page 0.
                        fileState.set(model.getId(),
                                MeetingRoomState.getInstance().getMyUserId(), 0);
                        fileState.requestId = null;
                        showSharerName(MeetingRoomState.getInstance().getMyUserId());
                        // false because this user is now the sharer; remote file shares pass true.
                        setSharingState(false);
                        viewModel.getShareTargetEvent().setValue(
                                new ShareTarget(true, model));
                    }
                });
    }


    /**
     * Applies a snapshot with a fixed priority: a screen share wins over a file share, and only
     * when both are empty is the displayed content torn down. For example, a snapshot carrying
     * both a screen uid and a file id shows the screen and clears the file state.
     */
    private void handleMeetingState(MeetingStateBean bean, boolean sync) {
        if (sync) {
            syncShareState();
        }
        // 共享屏幕
        String screenUid = bean.getShareScreenUid();
        String shareScreenUserId = bean.getShareScreenUserId();
        // Both the uid and the sharer must be non-empty; a half-filled pair counts as no screen
        // share.
        if (!TextUtils.isEmpty(screenUid) && !TextUtils.isEmpty(shareScreenUserId)) {
            // Re-emits the share target only when the sharer or uid changed, so repeated identical
            // snapshots don't rebuild the view.
            shareScreenIfChanged(shareScreenUserId, screenUid);
            setSharingState(true);
            fileState.clear();
            return;
        }
        // 共享文件
        String fileId = bean.getFileBizId();
        String fileSharerUserId = bean.getShareFileUserId();
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(fileSharerUserId)) {
            switchFilePage(fileSharerUserId, fileId, bean.getIndex());
            // Passes false when this user shares the file, true otherwise.
            setSharingState(!MeetingRoomState.getInstance().isMe(fileSharerUserId));
            screenState.clear();
            return;
        }
        // 屏幕和文件都空
        setSharingState(true);
        // The hide event fires only when something was on display, so repeated empty snapshots
        // emit nothing.
        if (screenState.hasScreen() || fileState.hasFile()) {
            screenState.clear();
            fileState.clear();
            viewModel.getShareTargetEvent().setValue(new ShareTarget(false));
        }
    }

    /**
     * Restores this user's own upload state from the server list. Only the first entry uploaded by
     * this user is considered; the loop breaks right after it.
     */
    private void syncShareState() {
        MeetingApi.getShareFiles(meetingId,
                new FinishingCallback<ShareFileListModel>() {
                    @Override
                    protected void onSuccess(
                            ShareFileListModel shareList) {
                        super.onSuccess(shareList);
                        for (ShareFileModel share : shareList.getList()) {
                            if (!MeetingRoomState.getInstance().isMe(share.getUserId())) {
                                continue;
                            }
                            // An entry this user is already sharing means no upload is pending, so
                            // the request state is reset and the spinner stopped.
                            if (share.isSharedByMe()) {
                                fileState.requestId = null;
                                fileState.convertState = -1;
                                handler.post(resetProgressTask);
                                break;
                            }
                            // Otherwise the entry becomes the pending upload, with convertState 0
                            // while converting, 1 once converted and 3 on failure; any other
                            // status leaves convertState unchanged.
                            fileState.requestId = share.getId();
                            if (share.isConverting()) {
                                fileState.convertState = 0;
                                startConvertAnimation();
                            } else if (share.isSuccess()) {
                                fileState.convertState = 1;
                                handler.post(resetProgressTask);
                            } else if (share.isFail()) {
                                fileState.convertState = 3;
                                handler.post(resetProgressTask);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Does nothing while the animator runs, so repeated calls don't restart the sweep from 0.
     */
    private void startConvertAnimation() {
        if (progressAnimator.isRunning()) {
            return;
        }
        // 进度完成
        progressAnimator.end();
        // 开始下一轮
        progressAnimator.start();
    }

    /**
     * Posted to the main handler rather than run inline. end() already fires onAnimationEnd, which
     * writes -1; the explicit -1 also covers an animator that was never started.
     */
    private Runnable resetProgressTask = new Runnable() {
        @Override
        public void run() {
            if (progressAnimator.isRunning() || progressAnimator.isStarted()) {
                progressAnimator.end();
            }
            viewModel.getLoadingProgress().setValue(-1);
        }
    };

    private void setupProgressAnimator() {
        // Builds an endlessly repeating linear sweep from 0 to 359 every 2 seconds, with each
        // frame pushed to the loading progress. For example, 1 second into a round the value is
        // 179, since 0 + 0.5 × 359 = 179.5 truncates to 179. Ending the animator writes -1, which
        // means no progress.
        progressAnimator = ValueAnimator.ofInt(0, 359).setDuration(2000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                viewModel.getLoadingProgress().setValue(value);
            }
        });
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewModel.getLoadingProgress().setValue(-1);
            }
        });
    }

    // 上报翻页频率太快，需要限频
    private void subscribeProgressStream() {
        // The emitter is captured rather than used inside subscribe, so onPageChanged can push
        // into the stream later. debounce keeps only the last index after 1 second without a new
        // one: flipping to pages 3, 4 and 5 within half a second reports only 5, one second after
        // that last flip.
        this.streamDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                progressEmitter = e;
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        reportPage(integer);
                    }
                });
    }


    /**
     * Uploads a picked file. If the server answers that conversion is already done, sharing starts
     * at once; otherwise the pending upload is shown in layout 1 with the spinner until
     * onConvertFile or a resync reports the result.
     */
    private void shareFile(String fid, String fileName) {
        MeetingApi.uploadShareFile(meetingId, fid, fileName,
                new FinishingCallback<ShareFileModel>() {
                    @Override
                    protected void onSuccess(ShareFileModel share) {
                        super.onSuccess(share);
                        fileState.requestId = share.getId();
                        if (share.isSuccess()) {
                            fileState.convertState = 1;
                            startFileShare(share);
                        } else {
                            fileState.convertState = 0;
                            viewModel.getLayoutEvent().setValue(1);
                            startConvertAnimation();
                        }
                    }
                });
    }


    private void shareScreenIfChanged(String sharerUserId, String screenUid){
        if (!screenState.matches(sharerUserId,screenUid)){
            shareScreen(sharerUserId, screenUid);
        }
    }

    /**
     * Always re-emits the screen target; it is only reached through shareScreenIfChanged.
     */
    private void shareScreen(String sharerUserId, String screenUid) {
        screenState.setScreen(sharerUserId,screenUid);
        showSharerName(sharerUserId);
        viewModel.getShareTargetEvent().setValue(new ShareTarget(
                true, ShareScreenModel.newInstance(screenUid)));
    }

    /**
     * The same sharer and file means only a page change, emitted only when the index differs. For
     * example, with stored index 2, an incoming 2 does nothing and an incoming 5 emits page 5. Any
     * other sharer or file id starts a fresh lookup.
     */
    private void switchFilePage(String sharerUserId, String fileId, int index) {
        if (fileState.matches(sharerUserId,fileId)) {
            if (fileState.currentIndex == index) {
                return;
            }
            fileState.currentIndex = index;
            // 翻页
            viewModel.getPageEvent().setValue(index);
        } else {
            // 分享新的
            shareFileAtPage(sharerUserId, fileId, index);
        }
    }

    private void shareFileAtPage(String sharerUserId, String fileId, int index) {
        // fileState is updated only in the success callback, so until the lookup returns,
        // matches() still fails and another event for the same file starts another lookup. A file
        // whose conversion didn't succeed is not shown.
        fileRequestId = MeetingApi.getShareFile(meetingId, fileId,
                new FinishingCallback<ShareFileModel>() {
                    @Override
                    protected void onSuccess(ShareFileModel share) {
                        super.onSuccess(share);
                        if (share.isSuccess()) {
                            fileState.set(fileId, sharerUserId,index);
                            showSharerName(sharerUserId);
                            share.setShareUserId(sharerUserId);
                            setSharingState(!MeetingRoomState.getInstance().isMe(sharerUserId));
                            viewModel.getShareTargetEvent().setValue(
                                    new ShareTarget(true, share).setIndex(index));
                        }
                    }
                });
    }

    /**
     * Writes the flag to the view model's getHandRaised() value only when it is unset or differs,
     * so observers aren't handed an identical value.
     */
    private void setSharingState(boolean isHandRaised) {
        if (viewModel.getHandRaised().getValue() == null
                || viewModel.getHandRaised().getValue() != isHandRaised) {
            viewModel.getHandRaised().setValue(isHandRaised);
        }
    }

    // 上报翻页
    private void reportPage(int index) {
        // Nothing is reported when no file is displayed.
        if (fileState.fileBizId == null) {
            return;
        }
        MeetingApi.flipPage(meetingId, fileState.fileBizId, index,
                new FinishingCallback<String>() {

                    @Override
                    protected void onFail(NetworkException err) {
                        super.onFail(err);
                        // On failure the view model gets the pair of last confirmed index and
                        // attempted index, so the page shown can be rolled back; currentIndex
                        // moves only once the server accepts the flip.
                        viewModel.getSizeChangeEvent()
                                .setValue(Pair.create(fileState.currentIndex, index));
                    }

                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        fileState.currentIndex = index;
                    }
                });
    }


    /**
     * 判断文件是否由指定用户分享
     */
    public boolean isFileSharedBy(String userId) {
        return TextUtils.equals(userId, fileState.sharerUserId);
    }

    /**
     * 判断屏幕是否由指定用户分享
     */
    public boolean isScreenSharedBy(String userId) {
        return TextUtils.equals(userId, screenState.userId);
    }

    /**
     * 分享按钮视点击事件
     */
    public void onShareClick(Activity activity) {
        // While this user shares the displayed file, the click is ignored.
        if (!TextUtils.isEmpty(fileState.fileBizId) && fileState.isSharedByMe()) {
            return;
        }
        // With no pending upload, or after a failed conversion, the file picker opens with request
        // code 1008, which onActivityResult matches. A pending upload instead reopens its progress
        // view (layout 1) or its result view (layout 2); convertState -1 with a request id does
        // nothing.
        if (TextUtils.isEmpty(fileState.requestId) || fileState.convertState == 3) {
            // 请求分享
            com.galvonex.meeting.common.provider.MeetingApi.getInstance().getFileSelect().selectFile(
                    activity,
                    CollectionUtils2
                            .getString(AppResources.StringResources.meeting_share_select_file_title),
                    1008);
        } else if (fileState.convertState == 0) {
            // 显示转换进度
            viewModel.getLayoutEvent().setValue(1);
        } else if (fileState.convertState == 1) {
            // 显示分享文件
            viewModel.getLayoutEvent().setValue(2);
        }
    }

    /**
     * 结束文件共享
     */
    public void stopFileShare() {
        // State is cleared only after the server confirms; on failure the file stays displayed.
        MeetingApi.quitShareFile(meetingId, fileState.fileBizId,
                new MeetingStringCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        fileState.clear();
                        setSharingState(true);
                        viewModel.getShareTargetEvent().setValue(
                                new ShareTarget(false));
                    }
                });
    }

    /**
     * 取消文件上传(转码)
     */
    public void cancelFileShare() {
        // Only a pending upload can be cancelled.
        if (TextUtils.isEmpty(fileState.requestId)) {
            return;
        }
        MeetingApi.removeShareFile(meetingId, fileState.requestId,
                new MeetingStringCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        fileState.requestId = null;
                        // The toast depends on how far the upload got: converting gives the cancel
                        // text, converted gives the delete text, and a failed conversion gives
                        // none.
                        if (fileState.convertState == 0) {
                            viewModel.getStatusEvent().setValue(
                                    CollectionUtils2
                                            .getString(AppResources.StringResources.meeting_toast_cancel_file));
                        } else if (fileState.convertState == 1) {
                            viewModel.getStatusEvent().setValue(
                                    CollectionUtils2
                                            .getString(AppResources.StringResources.meeting_toast_delete_file));
                        }
                        fileState.convertState = -1;
                        handler.post(resetProgressTask);
                    }
                });
    }

    /**
     * 重新上传文件
     */
    public void retryFileShare() {
        requestFileShare(fileState.requestId);
    }

    /**
     * 停止共享屏幕
     */
    public void stopScreenShare() {
        // Screen state is cleared only once the server confirms.
        MeetingApi.quitShareScreen(meetingId,
                new MeetingStringCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        screenState.clear();
                        viewModel.getShareTargetEvent().setValue(
                                new ShareTarget(false));
                    }
                });
    }

    /**
     * 判断文件是否正在本地共享
     */
    public boolean isSelfSharingFile() {
        return isFileSharedBy(MeetingRoomState.getInstance().getMyUserId());
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Consumes only the picker result started by onShareClick and returns false for anything
        // else. The file id and name are read from intent extras under the keys the file selector
        // supplies.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            shareFile(
                    data.getStringExtra(com.galvonex.meeting.common.provider.MeetingApi.getInstance().getFileSelect().getFileIdKey()),
                    data.getStringExtra(com.galvonex.meeting.common.provider.MeetingApi.getInstance().getFileSelect().getFileNameKey()));
            return true;
        }
        return false;
    }

    /**
     * Holds two separate things: the file on display (fileBizId, sharerUserId, currentIndex) and
     * this user's own upload (requestId, convertState). clear() resets only the first group and
     * resetRequest() only the second, so hiding a share leaves a pending upload intact.
     */
    private static class ShareFileState {

        private int currentIndex;
        private String fileBizId;
        private String sharerUserId;
        private String requestId;
        /**
         * -1 with no pending upload, 0 while converting, 1 once converted and 3 after a failed
         * conversion; the click and layout logic branch on these values.
         */
        private int convertState = -1;

        private boolean hasFile() {
            return fileBizId != null;
        }

        private boolean isSharedByMe(){
            return MeetingRoomState.getInstance().isMe(sharerUserId);
        }

        private void resetRequest(){
            requestId = null;
            convertState = -1;
        }

        private void clear(){
            fileBizId = null;
            sharerUserId = null;
            currentIndex = 0;
        }

        /**
         * Both ids must match. TextUtils.equals treats two nulls as equal, so a cleared state
         * matches a null sharer and null file id.
         */
        private boolean matches(String sharerUserId, String fileId){
            return TextUtils.equals(fileId, fileBizId) && TextUtils.equals(sharerUserId, this.sharerUserId);
        }

        /**
         * When this user is the sharer the pending upload is done, so requestId is dropped;
         * convertState is left untouched.
         */
        private void set(String fileId, String sharerUserId, int index) {
            fileBizId = fileId;
            this.sharerUserId = sharerUserId;
            currentIndex = index;
            if (isSharedByMe()) {
                requestId = null;
            }
        }
    }

    /**
     * Nulls in both fields mean no screen is displayed.
     */
    private static class ShareScreenState {
        private String screenUid;
        private String userId;

        private boolean hasScreen() {
            return screenUid != null;
        }

        private void clear(){
            userId = null;
            screenUid = null;
        }

        private boolean matches(String sharerUserId, String shareScreenUid){
            return TextUtils.equals(shareScreenUid, screenUid) && TextUtils.equals(sharerUserId, userId);
        }

        private void setScreen(String sharerUserId, String shareScreenUid){
            screenUid = shareScreenUid;
            userId = sharerUserId;
        }
    }

    /**
     * Created in the constructor and kept so release() can unregister it.
     */
    private ShareEventListener eventListener;

    /**
     * Several handlers skip events whose user is this user, because the matching local actions
     * update state themselves.
     */
    private class ShareEventListener extends MeetingEventAdapter {
        private ShareEventListener(String meetingId) {
            super(meetingId);
        }

        @Override
        public void onShareFileDeleted(String meetingId, String userName,
                                       String requestId) {
            super.onShareFileDeleted(meetingId, userName, requestId);
            // Reacts only when someone else, who is a host, deletes this user's pending upload:
            // the request is reset, a dialog is shown, layout 4 is selected and the spinner stops.
            if (isSelfUser(userName)){
                return;
            }
            if (!TextUtils.equals(fileState.requestId,
                    requestId)) {
                return;
            }
            if (!MeetingRoomState.getInstance().isHostUser(userName)) {
                return;
            }
            fileState.resetRequest();
            viewModel.getDialogEvent()
                    .setValue(
                            new DialogConfig(CollectionUtils2
                                    .getString(AppResources.StringResources.meeting_dialog_tip_file_deleted)));
            viewModel.getLayoutEvent().setValue(
                    4);
            handler.post(resetProgressTask);
        }

        @Override
        public void onShareScreen(String meetingId, String userName,
                                  String screenUid) {
            super.onShareScreen(meetingId, userName, screenUid);
            // A new screen share replaces any displayed file; the toast appears only when the
            // sharer's detail is already cached.
            fileState.clear();
            shareScreenIfChanged(userName, screenUid);
            PersonDetail detail = personSyncHelper.fetchPersonDetail(userName);
            if (detail != null) {
                viewModel.getStatusEvent().setValue(
                        CollectionUtils2.formatString(
                                AppResources.StringResources.meeting_toast_someone_share_screen,
                                detail.name));
            }
        }

        @Override
        public void onConvertFile(String meetingId, String requestId,
                                  boolean success, String msg) {
            super.onConvertFile(meetingId, requestId, success, msg);
            // Only results for this user's pending upload count. A result that matches the current
            // convertState is a duplicate and is ignored; for example, a second success after
            // convertState became 1 returns early without a toast. Success shows layout 2 and a
            // toast; failure shows layout 3 and posts msg to the view model's password event.
            if (!TextUtils.equals(requestId, fileState.requestId)) {
                return;
            }
            if (success) {
                if (fileState.convertState == 1) {
                    return;
                }
                fileState.convertState = 1;
                viewModel.getLayoutEvent().setValue(2);
                viewModel.getStatusEvent()
                        .setValue(
                                CollectionUtils2
                                        .getString(AppResources.StringResources.meeting_toast_file_convert_success));
            } else {
                if (fileState.convertState == 3) {
                    return;
                }
                fileState.convertState = 3;
                viewModel.getLayoutEvent().setValue(3);
                viewModel.getPasswordEvent().setValue(msg);
            }
            handler.post(resetProgressTask);
        }

        @Override
        public void onShareFile(String meetingId, String userName,
                                String fileId, int page) {
            super.onShareFile(meetingId, userName, fileId, page);
            // A remote file share replaces any displayed screen and is shown at the given page.
            if (isSelfUser(userName)) {
                return;
            }
            screenState.clear();
            // 分享文件消息
            switchFilePage(userName, fileId, page);
            PersonDetail detail = personSyncHelper.fetchPersonDetail(userName);
            if (detail != null) {
                viewModel.getStatusEvent()
                        .setValue(
                                CollectionUtils2
                                        .formatString(AppResources.StringResources.meeting_toast_someone_share_file,
                                                detail.name));
            }
        }

        @Override
        public void onFlipPage(String meetingId, String userName, String fileId,
                               int pageIndex) {
            super.onFlipPage(meetingId, userName, fileId, pageIndex);
            if (isSelfUser(userName)) {
                return;
            }
            // Flips for any other file are ignored.
            if (TextUtils.equals(fileState.fileBizId, fileId)) {
                fileState.currentIndex = pageIndex;
                // 翻页消息
                viewModel.getPageEvent().setValue(pageIndex);
            }
        }

        @Override
        public void onShareFileQuit(String meetingId, String userName, String requestId, String quitUserId) {
            super.onShareFileQuit(meetingId, userName, requestId, quitUserId);
            // The latest file lookup is cancelled before the self check, so even this user's own
            // quit stops a pending load.
            if (fileRequestId != -1){
                NetworkManager.getInstance().cancelRequest(fileRequestId);
            }
            if (isSelfUser(userName)){
                return;
            }
            // The hide event fires only when the quit id equals the displayed file id; the state
            // is cleared either way.
            if (TextUtils.equals(fileState.fileBizId, requestId)){
                // 停止共享文件
                viewModel.getShareTargetEvent().setValue(
                        new ShareTarget(false));
            }
            setSharingState(true);
            // When quitUserId is this user, a dialog with the quit-by-host text is shown.
            if (MeetingRoomState.getInstance().isMe(quitUserId)){
                viewModel.getDialogEvent().setValue(new DialogConfig(
                        CollectionUtils2.getString(
                                AppResources.StringResources.meeting_dialog_tip_file_quit_by_host
                        )
                ));
            }
            fileState.clear();
        }

        @Override
        public void onShareScreenQuit(String meetingId, String userName, String shareId, String quitUserId) {
            super.onShareScreenQuit(meetingId, userName, shareId, quitUserId);
            // Hide is emitted only if a screen was on display.
            if (screenState.hasScreen()){
                viewModel.getShareTargetEvent().setValue(
                        new ShareTarget(false));
            }
            screenState.clear();
        }
    }

    /**
     * Reverses the constructor: both listeners are removed, the page stream is completed and
     * disposed, the spinner is ended and pending posts are dropped.
     */
    public void release() {
        MeetingController.getInstance().removeListener(eventListener);
        MeetingRoomState.getInstance().removeListener(meetingListener);
        this.progressEmitter.onComplete();
        this.streamDisposable.dispose();
        this.fileState.convertState = -1;
        this.progressAnimator.end();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A local page flip goes through the debounced stream; until the stream is subscribed, the
     * flip is reported at once.
     */
    public void onPageChanged(int index) {
        if (progressEmitter != null) {
            progressEmitter.onNext(index);
        }else {
            reportPage(index);
        }
    }
}
