package com.galvonex.im.chat.adapter.click;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AudioMessageUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.euterpelib.util.EuterpeLog;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.dialog.DialogUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;

/**
 * 音频播放
 */
public class AudioPlayerManager {

    private ChatContext chatContext;
    private SimpleExoPlayer player;
    private DefaultControlDispatcher playbackControl;
    private DefaultDataSourceFactory dataSourceFactory;
    private String currentMsgId; //当前播放的音频Id
    /**
     * A pending seek is applied only when the message with this id reaches the ready state while
     * playing.
     */
    private String pendingSeekMsgId;//对未播放或未亮屏才生效
    private long pendingSeekPosition;
    Handler handler;
    Runnable runnable;
    private boolean isRead = false;
    private V9LoadingDialog loadingDialog; //加载的弹窗
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static AudioPlayerManager instance;

    private AudioPlayerManager() {
        pendingSeekPosition = 0;
    }

    private void initPlayerListeners() {
        player.addListener(new Player.DefaultEventListener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {
                super.onLoadingChanged(isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                switch (playbackState) {
                    // Playback states: 1 idle, 2 buffering, 3 ready, 4 ended.
                    case 1:
                        EuterpeLog.log(": STATE_IDLE;  playWhenReady = " + playWhenReady);
                        break;
                    case 2:
                        EuterpeLog.log(": STATE_BUFFERING;  playWhenReady = " + playWhenReady);
                        break;
                    case 3:
                        EuterpeLog.log(": STATE_READY;  playWhenReady = " + playWhenReady);
                        if (!playWhenReady) {
                            handler.removeCallbacks(runnable);
                        } else {
                            // The pending position is consumed once and then reset, so a later
                            // replay starts from the beginning.
                            if (pendingSeekPosition != 0 && currentMsgId.equals(pendingSeekMsgId)) {
                                player.seekTo(pendingSeekPosition);

                                pendingSeekPosition = 0;
                                pendingSeekMsgId = null;
                            }
                            // Starts the progress polling loop in runnable after a short delay.
                            handler.postDelayed(runnable, 10L);
                        }
                        break;
                    case 4:
                        EuterpeLog.log(": STATE_ENDED;  playWhenReady = " + playWhenReady);
                        handler.removeCallbacks(runnable);
                        // On end the item is reset to idle before the next unread audio is
                        // chained.
                        chatContext.chatAdapter.setAudioProgress(1, 0, 0, currentMsgId);
                        playNextUnreadAudio();
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                super.onPlayerError(error);
                EuterpeLog.log(": onPlayerError = " + error.toString());
            }
        });

        handler = new Handler(chatContext.mActivity.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // A released player counts as idle, which stops the polling loop.
                int playbackState = player == null ? 1 : player.getPlaybackState();
                if (playbackState == 1 || playbackState == 4) {  //播放结束或停止， 重置当前msgId
                    EuterpeLog.log("播放完结 msgId = " + currentMsgId);
                    chatContext.chatAdapter.setAudioProgress(1, 0, 0, currentMsgId);
                } else if (player.getPlayWhenReady() && playbackState == 3) {  //播放中
                    // Progress is skipped while the duration is unknown or out of range, but
                    // polling continues every 32 ms.
                    if (getDuration() > 0 && getDuration() < 214748364) {
                        chatContext.chatAdapter.setAudioProgress(4, getCurrentPosition(), getDuration(), currentMsgId);
                    }
                    // The loop only re-posts while playing; idle, ended or paused states end it.
                    handler.postDelayed(runnable, 32L);
                } else {  //暂停
                    EuterpeLog.log("暂停 msgId = " + currentMsgId);
                    chatContext.chatAdapter.setAudioStatus(6, currentMsgId);
                }
            }
        };
    }

    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    private boolean isActivityAlive() {
        if (chatContext == null) {
            return false;
        }
        if (chatContext.mActivity == null || chatContext.mActivity.isFinishing()) {
            return false;
        }
        return true;
    }

    public void dismissLoading() {
        if (chatContext == null || chatContext.mActivity == null) {
            return;
        }
        chatContext.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * This must run before any playback. Each call rebinds the singleton to the given chat and
     * builds a new player and dialog.
     */
    public void init(ChatContext chatContext) {
        this.chatContext = chatContext;

        loadingDialog = DialogUtils.createLoadingDialog(chatContext.mActivity, "");
        playbackControl = new DefaultControlDispatcher();
        player = ExoPlayerFactory.newSimpleInstance(chatContext.mActivity, new DefaultTrackSelector());
        dataSourceFactory = new DefaultDataSourceFactory(
                chatContext.mActivity, "audio/mpeg");
        // The player starts with playWhenReady off; onStart turns it on.
        player.setPlayWhenReady(false);
        EuterpeLog.log("AudioController init = " + player);

        initPlayerListeners();
    }

    public String getCurrentMsgId() {
        return currentMsgId;
    }


    /**
     * The delay of 1500 ms runs on the handler, so it does nothing after release has cleared the
     * handler.
     */
    public void replay() {
        onPause();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.seekTo(0);
                    onStart();
                }
            }
        }, 1500);
    }

    public int playbackPosition = 0;

    public int getPlaybackPosition() {
        return playbackPosition;
    }

    public void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public void seekTo(long position) {
        if (handler == null || playbackControl == null || player == null) {
            return;
        }
        // Polling stops during the seek; the ready-state callback restarts it once playback
        // resumes.
        handler.removeCallbacks(runnable);
        player.seekTo(position);
        playbackControl.dispatchSetPlayWhenReady(player, true);
    }

    public void showLoading() {
        if (chatContext == null || chatContext.mActivity == null || chatContext.mActivity.isFinishing()) {
            return;
        }
        chatContext.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void notifyMsgSwitch(String preMsgId, String currentId) {
        chatContext.chatAdapter.setAudioProgress(1, 0, 0, preMsgId);
        chatContext.chatAdapter.setAudioStatus(4, currentId);
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        int playbackState = player == null ? 1 : player.getPlaybackState();
        return player != null && player.getPlayWhenReady() && !(playbackState == 1 || playbackState == 4);
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void onPause() {
        if (playbackControl == null || player == null) {
            return;
        }
        playbackControl.dispatchSetPlayWhenReady(player, false);
        chatContext.chatAdapter.setAudioStatus(6, currentMsgId);
        EuterpeLog.log("AudioController onPause = " + player);
    }

    public void onStart() {
        if (playbackControl == null || player == null) {
            return;
        }
        if (player.getPlaybackState() == 1) {
            EuterpeLog.log("STATE_IDLE");
            chatContext.chatAdapter.setAudioProgress(1, 0, 0, currentMsgId);
        } else if (player.getPlaybackState() == 4) {
            EuterpeLog.log("重新播放");
            // When playback has ended, it seeks back to the start of the current window before
            // playing again.
            playbackControl.dispatchSeekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
        }
        playbackControl.dispatchSetPlayWhenReady(player, true);
        chatContext.chatAdapter.setAudioStatus(4, currentMsgId);
    }

    /**
     * The player and handler are dropped, so init must run again before further playback.
     */
    public void release() {
        EuterpeLog.log("AudioController release = " + player);
        currentMsgId = null;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    public void playAudioMessage(RecMessageItem item) {
        // Status 3 items are never played, and only msgType 3 counts as audio.
        if (item.status == 3) {
            return;
        }

        if (item.msgType != 3) {
            return;
        }
        // isRead records whether this message was already read. playNextUnreadAudio chains only
        // when it was not.
        isRead = item.status == 1;

        // An unread message is marked read locally, in the adapter and in the cache before
        // playback starts.
        if (item.status == 0) {
            AudioMessageUtils.markAsRead(item.msgId);
            item.status = 1;
            chatContext.chatAdapter.notifyDataSetChanged();
            Cache.cacheMessage(chatContext.itemModel.groupId, item);
        }

        playMessage(item.msgId);
    }

    public void setPendingSeek(String msgId, long position) {
        pendingSeekMsgId = msgId;
        pendingSeekPosition = position;
    }

    @SuppressLint("CheckResult")
    public void playMessage(String msgId) {

        //1. 同一条消息则继续播放
        if (msgId.equals(currentMsgId)) {
            EuterpeLog.log("继续播放");
            onStart();
            return;
        }

        // The adapter is told about the switch before currentMsgId changes, so the previous item
        // is reset.
        notifyMsgSwitch(currentMsgId, msgId);
        currentMsgId = msgId;
        File file = new File(AudioMessageUtils.getFilePath(currentMsgId));
        //2. 播放
        if (file.exists()) {
            EuterpeLog.log("文件已存在 开始播放");
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                    .createMediaSource(Uri.fromFile(file));
            if (player != null) {
                player.prepare(mediaSource);
                onStart();
            }
        } else {  //下载后放入缓冲区
            showLoading();
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> e) throws Exception {
                    try {
                        // The download uses currentMsgId at subscribe time. If the user switches
                        // messages first, the new id is fetched.
                        e.onNext(AudioMessageUtils.downloadFile(chatContext.itemModel.publicId, currentMsgId));
                        e.onComplete();
                    } catch (Exception e1) {
                        // A failed download emits the expected local path; handleDownload then
                        // sees the file does not exist and reports failure.
                        e.onNext(file);
                        e.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .delay(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            handleDownload(file);
                        }

                        public void handleDownload(File file) throws Exception {
                            dismissLoading();
                            if (file != null && file.exists()) {
                                EuterpeLog.log("下载成功 开始播放");
                                ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                                        .setExtractorsFactory(new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true))
                                        .createMediaSource(Uri.fromFile(file));
                                if (player != null) {
                                    player.prepare(mediaSource);
                                    onStart();
                                }
                            } else {
                                EuterpeLog.log("下载失败");
                                chatContext.chatAdapter.setAudioProgress(1, 0, 0, currentMsgId);
                            }
                        }
                    });
        }
    }

    public void showActivityHint(String msg) {
        if (!isActivityAlive()) {
            return;
        }

        if (chatContext.mActivity instanceof ChatActivity) {
            ((ChatActivity) chatContext.mActivity).showHint(msg);
        }
    }

    private void playNextUnreadAudio() {
        if (chatContext.chatAdapter.mMessages == null) {
            return;
        }

        RecMessageItem unpalyedMsgItem = null;
        //从后往前找未读消息
        for (int i = chatContext.chatAdapter.mMessages.size() - 1; i >= 0; i--) {
            RecMessageItem item = chatContext.chatAdapter.mMessages.get(i);
            if (item.msgId.equals(currentMsgId)) {
                break;
            }
            if (!isRead && item.msgType == 3 && item.status == 0) {
                unpalyedMsgItem = item;
            }
        }

        if (unpalyedMsgItem != null && unpalyedMsgItem.msgType == 3) {
            playAudioMessage(unpalyedMsgItem);
        }
    }

}
