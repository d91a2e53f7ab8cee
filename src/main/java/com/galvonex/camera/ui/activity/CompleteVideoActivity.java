/*
 * Plays one video full-screen on a SurfaceView through a MediaPlayer, with a seek bar and
 * elapsed/total time labels kept in whole seconds. There are two modes. In the local mode the user
 * just recorded the video and can use it or retake it; using it may convert the file, saves a
 * thumbnail and returns the path as the activity result. In the preview mode the activity plays a
 * cached file, or first loads a preview image and downloads the video with a progress circle.
 * onCreate binds views and reads the intent, and playback is only driven once surfaceCreated
 * fires. The player is built lazily by togglePlayback, released when the surface goes away, and
 * rebuilt later at the saved position. A Handler-posted runnable polls the position every 500 ms
 * to move the seek bar, and a long press offers to copy the file to the gallery on a background
 * task.
 */
package com.galvonex.camera.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.ImmersiveStatusUtils;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.util.FileHelper;
import com.galvonex.camera.ui.widget.MsLoadingCircleView;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.logsdk.AppLog;
import com.galvonex.media.resource.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.utils.AsyncRunner;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaScanner;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * The surface callback starts the flow for either mode, the long-click opens the save menu, and
 * the seek bar listener seeks in whole-second steps.
 */
public class CompleteVideoActivity extends SwipeBackActivity
        implements SurfaceHolder.Callback, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Extra keys shared by the static start helpers and readIntent; both sides must use the same
     * constants.
     */
    private static final String INTENT_LOCAL_PATH_OF_VIDEO = "intent_local_path_of_video";
    private static final String INTENT_THE_SIZE_OF_VIDEO = "intent_the_size_of_video";
    private static final String INTENT_THE_TIME_OF_VIDEO = "intent_the_time_of_video";
    private static final String INTENT_THE_URL_OF_PREVIEW = "intent_the_url_of_preview";
    private static final String INTENT_THE_KDFILEINFO_OF_VIDEO = "intent_the_kdfileinfo_of_video";
    private static final String VIDEO_PLAY_TYPE = "video_play_type";
    private static final String TAG = "CompleteVideo";
    private static final int TYPE_LOCAL_VIDEO = 0;// 本地视频
    private static final String INTENT_THE_CLOSE_SOUND = "intent_the_close_sound";
    /**
     * Only TYPE_LOCAL_VIDEO (0) selects the record/use mode; any other value, including this
     * default of 1, selects the preview mode.
     */
    private int mViewType = TYPE_LOCAL_VIDEO + 1; // 默认是预览的视频
    /**
     * Playback position in milliseconds, captured in surfaceDestroyed and applied once by
     * startPlayback, which then resets it to 0.
     */
    private int seekPosition;
    /*
     * 视频文件路径
     */
    private String localPath;
    private KdFileInfo fileInfo;
    private String previewUrl;
    /*
     * 获取视频传过来的时间
     */
    String durationText;
    private SurfaceView mSurfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView previewImage;
    private ImageView playButton;
    private TextView rephotographText;// 重新拍摄配置
    private View closeView;
    private TextView useText;// 使用此视频
    private Bitmap thumbnail;
    private MsLoadingCircleView loadingView;
    private View bottomBar;
    private View timeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Bounds for aspect-fitting the video, taken from the surface's first measured size in
     * surfaceCreated and never remeasured afterwards.
     */
    private int maxWidth, maxHeight;
    private DialogBottom bottomDialog;
    private String startTimeStr;
    /**
     * Size in bytes; it is read from the intent and replaced by the real file length once the
     * player is prepared, then drives the over-1 MB prompt in onVideoUseClick.
     */
    long videoSize;

    private void readIntent() {
        localPath = getIntent().getStringExtra(INTENT_LOCAL_PATH_OF_VIDEO);
        videoSize = getIntent().getLongExtra(INTENT_THE_SIZE_OF_VIDEO, 0);
        durationText = getIntent().getStringExtra(INTENT_THE_TIME_OF_VIDEO);
        // A missing type extra falls back to 1, which is the preview mode.
        mViewType = getIntent().getIntExtra(VIDEO_PLAY_TYPE, 1);
        previewUrl = getIntent().getStringExtra(INTENT_THE_URL_OF_PREVIEW);
        fileInfo = (KdFileInfo) getIntent().getSerializableExtra(INTENT_THE_KDFILEINFO_OF_VIDEO);
        closeSound = getIntent().getBooleanExtra(INTENT_THE_CLOSE_SOUND, false);
        // Zero seconds formats as "00:00", the initial elapsed-time label.
        startTimeStr = formatTime(0);
    }

    private void bindViews() {
        timeLayout = findViewById(R.id.rl_video_time);
        startTimeText = (TextView) findViewById(R.id.tv_video_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_video_end_time);
        rephotographText = (TextView) findViewById(R.id.tv_rephotograph);
        useText = (TextView) findViewById(R.id.tv_video_use);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_play);
        previewImage = (ImageView) findViewById(R.id.iv_preview_bitmap);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        closeView = findViewById(R.id.fl_close);
        loadingView = (MsLoadingCircleView) findViewById(R.id.loading_circle_view);
        bottomBar = findViewById(R.id.bottom_bar);
        seekBar = (SeekBar) findViewById(R.id.sb_video_play);
        // setSplitTrack exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setSplitTrack(false);
        }
        mSurfaceView.setOnLongClickListener(this);
    }

    /**
     * Preview-mode launch with sound left on.
     */
    public static void start(Activity act, KdFileInfo kdFileInfo, String time, String size,
            String previewUrl) {
        start(act, kdFileInfo, time, size, previewUrl, false);
    }

    public static void start(Activity act, KdFileInfo kdFileInfo, String time, String size,
            String previewUrl, boolean closeSound) {
        Intent intent = new Intent(act, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_THE_KDFILEINFO_OF_VIDEO, kdFileInfo);
        bundle.putString(INTENT_THE_TIME_OF_VIDEO, time);
        // The size string must parse as a decimal long, otherwise Long.valueOf throws before the
        // activity is started.
        bundle.putLong(INTENT_THE_SIZE_OF_VIDEO, Long.valueOf(size));
        bundle.putString(INTENT_THE_URL_OF_PREVIEW, previewUrl);
        // Type 1 routes surfaceCreated into loadPreview.
        bundle.putInt(VIDEO_PLAY_TYPE, 1);
        bundle.putBoolean(INTENT_THE_CLOSE_SOUND, closeSound);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    /**
     * Local-mode launch; the caller gets the path to send back under "intent_galley_path_of_video"
     * with RESULT_OK.
     */
    public static void startForResult(MelveNixFragmentActivity act, String videoPath, String time,
            long size, int TAKE_PHOTO_CODE) {
        Intent intent = new Intent(act, CompleteVideoActivity.class);
        intent.putExtra(INTENT_LOCAL_PATH_OF_VIDEO, videoPath);
        intent.putExtra(INTENT_THE_TIME_OF_VIDEO, time);
        intent.putExtra(INTENT_THE_SIZE_OF_VIDEO, size);
        intent.putExtra(VIDEO_PLAY_TYPE, 0);// 本地视频
        act.startActivityForResult(intent, TAKE_PHOTO_CODE);
    }

    /**
     * The field is cleared only when this method does the recycling.
     */
    private void recycleThumbnail() {
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Registering the callback is what later triggers surfaceCreated, the point where each mode
     * actually begins.
     */
    private void setupSurfaceHolder() {
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this); // Callback接口
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Moves the bottom bar above the system window's bottom inset (such as a navigation bar), so
     * the full-screen layout doesn't hide the controls under it.
     */
    private void setupInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar,
                new android.support.v4.view.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view,
                            WindowInsetsCompat insets) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar
                                .getLayoutParams();
                        layoutParams.bottomMargin = insets.getSystemWindowInsetBottom();
                        return insets;
                    }
                });
    }

    /**
     * Local mode does not autoplay; playback starts when the play button calls togglePlayback.
     */
    private void showLocalVideoState() {
        closeView.setVisibility(View.GONE);
        useText.setVisibility(View.VISIBLE);
        rephotographText.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the source in this order: an explicit localPath plays at once, then a file already
     * cached for fileInfo plays, otherwise the preview image is loaded and the download starts.
     */
    private void loadPreview() {
        closeView.setVisibility(View.VISIBLE);
        useText.setVisibility(View.GONE);
        rephotographText.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        if (!StringUtils2.isEmpty(localPath)) {
            togglePlayback();
            return;
        }
        String localFile = FileHelper.getVideoPath(fileInfo);
        if (FileHelper.isFileMissing(localFile)) {
            // Kept hidden until the preview bitmap arrives, and shown again only on success.
            previewImage.setVisibility(View.GONE);
            ImageLoader.loadImage(this, previewUrl, previewImage, R.drawable.dm_btn_tag_pic,
                    new ImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            previewImage.setVisibility(View.VISIBLE);
                            // The download starts after the image attempt ends, whether the image
                            // loaded or failed.
                            downloadVideo();
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view) {
                            downloadVideo();
                        }
                    });
        } else {
            localPath = localFile;
            togglePlayback();
        }

    }

    /**
     * -1 means nothing has been enqueued; close cancels only a download that was enqueued and is
     * still flagged as running.
     */
    private long downloadId = -1;
    private boolean downloading = false;

    /**
     * 下载网络数据
     */
    private void downloadVideo() {
        // Dims the preview image while the download runs; both the success and failure paths clear
        // the filter.
        previewImage.setColorFilter(getResources().getColor(R.color.white_25),
                PorterDuff.Mode.MULTIPLY);
        timeLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        VideoDownloadRequest request = new VideoDownloadRequest(fileInfo,
                new AbsDownloadFileRequest.Callback() {
                    @Override
                    public void onSuccess() {
                        // The callbacks are marshalled onto the UI thread with runOnUiThread
                        // before they touch any view.
                        downloading = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                previewImage.clearColorFilter();
                                // The download is recorded first, then the playable path is
                                // resolved from the same fileInfo.
                                FileHelper.onVideoDownloaded(fileInfo);
                                localPath = FileHelper.getVideoPath(fileInfo);
                                togglePlayback();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setVisibility(View.GONE);
                                previewImage.clearColorFilter();
                                // The toast is shown only while the flag is still set; clearing it
                                // afterward keeps a repeated failure callback from toasting twice.
                                if (downloading) {
                                    ToastUtils.showToast(CompleteVideoActivity.this,
                                            R.string.ms_file_download_error);
                                }
                                downloading = false;
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setProgerss(progress, true);
                            }
                        });
                    }
                });

        // Set before enqueueing so that callbacks arriving quickly see the download as running.
        downloading = true;
        downloadId = NetworkManager.getInstance().enqueue(request);
    }

    /**
     * Deletes the recorded file itself, so retaking or backing out of local mode leaves no
     * leftover recording.
     */
    private void deleteAndFinish() {
        FileUtils2.deleteFile(localPath);
        releaseMediaPlayer();
        finish();
    }

    private void resumePlayback() {
        startPlayback();
    }

    /**
     * The first call builds the player, prepares it synchronously on the calling thread and starts
     * it; every later call only flips paused between pause and resume.
     */
    private void togglePlayback() {
        previewImage.setVisibility(View.GONE);
        String errInfo = null;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Zero volume on both channels plays the video silently when the caller asked to close
            // the sound.
            if (closeSound) {
                mediaPlayer.setVolume(0, 0);
            }
            try {
                int type = 0;
                switch (type) {
                    case 0: {
                        mediaPlayer.setDataSource(localPath);
                    }
                    break;
                    case 1: {
                        File file = new File(localPath);
                        FileInputStream fis = new FileInputStream(file);
                        mediaPlayer.setDataSource(fis.getFD());
                    }
                    break;
                    case 2: {
                        File file = new File(localPath);
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                    }
                    break;
                }
                // The display is the holder set up in setupSurfaceHolder, so the surface should
                // exist before the first call.
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        // Stops the position polling; returning false means MediaPlayer also calls
                        // the completion listener.
                        handler.removeCallbacks(progressUpdater);
                        return false;
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        return false;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Shows the full duration at the end, then one second later resets the
                        // labels and seek bar to zero and shows the play icon.
                        seekBar.setProgress(durationSeconds);
                        startTimeText.setText(CompleteVideoActivity.formatTime(durationSeconds));
                        playing = false;
                        // With paused set, the next togglePlayback flips to resume, and start()
                        // after completion plays again from the beginning.
                        paused = true;
                        mSurfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(progressUpdater);
                                playButton.setImageResource(R.drawable.bg_video_play);
                                startTimeText.setText(CompleteVideoActivity.formatTime(0));
                                endTimeText.setText(durationText);
                                seekBar.setProgress(0);
                            }
                        }, 1000);
                    }
                });
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                errInfo = "play video occur illegalArgumentException.";
            } catch (IllegalStateException e) {
                errInfo = "play video occur illegalStateException.";
            } catch (IOException e) {
                errInfo = "play video occur IOException.";
            }
            // Failures are only logged; prepared stays false, so the two calls below return early
            // and nothing plays.
            if (errInfo != null) {
                AppLog.logError(TAG, errInfo);
            }

            updateDuration();
            startPlayback();
            return;
        }
        paused = !paused;
        if (paused) {
            pauseVideo();
        } else {
            resumePlayback();
        }
    }

    private boolean prepared;
    /**
     * Whole seconds, truncated; the seek bar uses the same unit as its max and progress.
     */
    private int durationSeconds;
    boolean playing = false, paused = false;
    private boolean closeSound = false;

    /**
     * 更新总时长，以及更新滚动条的最大的max
     */
    private void updateDuration() {
        if (!prepared) {
            return;
        }
        // A 65,432 ms duration becomes 65 seconds and the label "01:05".
        durationText = formatTime(mediaPlayer.getDuration() / 1000);
        durationSeconds = mediaPlayer.getDuration() / 1000;
        videoSize = new File(localPath).length();
        timeLayout.setVisibility(View.VISIBLE);
        startTimeText.setText(startTimeStr);
        endTimeText.setText(durationText);
        seekBar.setMax(durationSeconds);
        // The video's width and height are only known once the player is prepared, so the surface
        // is resized here.
        adjustSurfaceSize();
        playButton.setVisibility(View.VISIBLE);
    }

    private void startPlayback() {
        if (!prepared) {
            return;
        }
        mediaPlayer.start();
        // Restores the position saved when the surface was destroyed, then clears it so the
        // restore happens only once.
        if (seekPosition > 0) {
            mediaPlayer.seekTo(seekPosition);
        }
        seekPosition = 0;
        // Starts the self-reposting progress poll.
        handler.post(progressUpdater);
        playButton.setImageResource(R.drawable.bg_video_stop);
        playing = true;
        paused = false;
    }

    @SuppressLint("MissingPermission")
    private void sendVideo() {
        releaseMediaPlayer();
        String sendPath = localPath;
        // Only the local mode converts, and only when FileUtils2 says the file needs it.
        if (mViewType == TYPE_LOCAL_VIDEO) {
            if (FileUtils2.needsConvert(localPath)) {
                sendPath = FileHelper.convertVideo(localPath);
            }
        }
        // Reuses the thumbnail made by loadThumbnail when there is one; it always comes from the
        // original localPath, not the converted file.
        if (thumbnail == null) {
            try {
                thumbnail = ThumbnailUtils.createVideoThumbnail(localPath,
                        MediaStore.Video.Thumbnails.MINI_KIND);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Without a thumbnail the send is abandoned with a toast and no result is set.
            if (thumbnail == null) {
                ToastUtils.showToast(CompleteVideoActivity.this, R.string.ms_file_send_error);
                return;
            }
        }
        finishWithResult(sendPath);
    }

    private void pauseAndRetake() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
        deleteAndFinish();
    }

    /**
     * Scales the video to fit inside maxWidth x maxHeight while keeping its aspect ratio. For
     * example, 1280x720 in 1080x1920 gives scale min(0.84375, 2.667) = 0.84375 and a 1080x607
     * surface. The preview image gets the same size so it overlays the video exactly.
     */
    private void adjustSurfaceSize() {
        int width = mediaPlayer.getVideoWidth();
        int height = mediaPlayer.getVideoHeight();

        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        int surfaceW = (int) (width * scale);
        int surfaceH = (int) (height * scale);

        ViewGroup.LayoutParams sfvLayoutParams = mSurfaceView.getLayoutParams();
        sfvLayoutParams.width = surfaceW;
        sfvLayoutParams.height = surfaceH;
        mSurfaceView.setLayoutParams(sfvLayoutParams);

        ViewGroup.LayoutParams prLayoutParams = previewImage.getLayoutParams();
        prLayoutParams.width = surfaceW;
        prLayoutParams.height = surfaceH;
        previewImage.setLayoutParams(prLayoutParams);
    }

    /**
     * Cancels a gallery copy still in progress and dismisses the save menu.
     */
    private void disposeResources() {
        if (subscription != null) {
            if (!subscription.isDisposed()) {
                subscription.dispose();
            }
            subscription = null;
        }
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog = null;
        }
    }

    /**
     * Takes seconds and returns "mm:ss"; minutes do not wrap into hours, so 3725 gives "62:05".
     */
    public static String formatTime(long duration) {
        int minutes = (int) duration / 60;
        int seconds = Math.round(duration) % 60;
        String temp;
        temp = String.format(Locale.getDefault(), "%02d", minutes) + ":";
        return temp + String.format(Locale.getDefault(), "%02d", seconds);
    }

    /**
     * 根据数据和持续时间，启动CompleteVideoActivity
     */
    public static void startLocal(Activity act, String dataStr, int from_request_code) {
        long size = FileUtils2.getFileSize(dataStr);
        String duration = formatTime((FileUtils2.getVideoDuration(dataStr)));

        Intent intent = new Intent(act, CompleteVideoActivity.class);
        intent.putExtra(INTENT_LOCAL_PATH_OF_VIDEO, dataStr);
        intent.putExtra(INTENT_THE_TIME_OF_VIDEO, duration);
        intent.putExtra(INTENT_THE_SIZE_OF_VIDEO, size);
        intent.putExtra(VIDEO_PLAY_TYPE, from_request_code);
        act.startActivity(intent);
    }

    /**
     * 更新开始播放的时间
     *
     * @param startTime
     */
    private void updateStartTime(int startTime) {
        // Kept in the field so a later updateDuration shows the latest elapsed time instead of
        // zero.
        startTimeStr = formatTime(startTime);
        startTimeText.setText(startTimeStr);
    }

    /**
     * 暂停视频，显示播放按钮
     */
    private void pauseVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * 保存缩略图并返回视频路径
     */
    private void finishWithResult(String sendPath) {
        // The thumbnail is stored beside localPath: "/v/a.mp4" becomes "/v/a.jpg", and a path
        // without ".mp4", such as "/v/a.mov", becomes "/v/a.mov.jpg".
        String filePath = localPath.replace(".mp4", ".jpg");
        if (filePath.equals(localPath)) {
            filePath = localPath + ".jpg";
        }
        FileHelper.saveBitmap(FileHelper.getSaveConfig(), thumbnail, filePath);
        Intent intent = new Intent();
        // The result holds sendPath, which can be the converted file, not localPath.
        intent.putExtra("intent_galley_path_of_video", sendPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * In local mode, back discards the recording; in preview mode, back stops playback and cancels
     * any running download.
     */
    public void handleBack() {
        if (mViewType == TYPE_LOCAL_VIDEO) {
            pauseAndRetake();
        } else {
            close();
        }
    }

    /**
     * 加载缩略图
     */
    public void loadThumbnail() {
        // Any failure leaves the thumbnail null and the preview image unchanged.
        try {
            thumbnail = ThumbnailUtils.createVideoThumbnail(localPath,
                    MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            thumbnail = null;
        }
        if (thumbnail != null) {
            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewImage.setImageBitmap(thumbnail);
        }
    }

    /**
     * Nulling the field makes the next togglePlayback build and prepare a fresh player.
     */
    public void releaseMediaPlayer() {
        AppLog.logDebug(TAG, "releaseMediaPlayer.");
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 长按弹出保存视频的菜单
     */

    public void showSaveDialog() {
        // A new menu is built only when none is showing, so repeated long presses do not stack
        // dialogs.
        if (bottomDialog == null || !bottomDialog.isShowing()) {
            bottomDialog = new DialogBottom(this);
            List<Integer> actions = new ArrayList<>();
            actions.add(R.string.ms_save_video);
            actions.add(R.string.common_search_cancel_text);
            bottomDialog.showItems(actions, new DialogBottom.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    bottomDialog.dismiss();
                    // The clicked value is compared with the save item's string resource id;
                    // choosing cancel only dismisses the menu.
                    if (index == R.string.ms_save_video) {
                        pauseVideo();
                        // This loading indicator is dismissed by the consumer in saveVideo.
                        LoadingHelper.getInstance().showLoading(CompleteVideoActivity.this,
                                R.string.ms_saving_video, false, false);
                        saveVideo(localPath);
                    }
                }
            });
        }
    }

    /**
     * Stops instead of pausing, because the screen is closing.
     */
    public void close() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mediaPlayer.stop();
            handler.removeCallbacks(progressUpdater);
        }
        if (downloadId != -1 && downloading) {
            NetworkManager.getInstance().cancel(downloadId);
        }
        finish();
    }

    /**
     * Runs before the surface exists: it shows the thumbnail and the duration text from the intent
     * until the player is prepared.
     */
    public void initViews() {
        previewImage.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        endTimeText.setText(durationText);
        startTimeText.setText(startTimeStr);
        seekBar.setOnSeekBarChangeListener(this);
        setupInsetsListener();
        loadThumbnail();
    }

    public void onClickClose(View v) {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_complete_video);
        ImmersiveStatusUtils.apply(this);
        bindViews();
        // Views must be bound before readIntent's data is used by initViews (the thumbnail needs
        // localPath); the surface callback is registered last.
        readIntent();
        lockOrientation();
        initViews();
        setupSurfaceHolder();
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        recycleThumbnail();
        disposeResources();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == mSurfaceView) {
            showSaveDialog();
        }
        return false;
    }

    /**
     * Marks the video as paused so the next play tap resumes it instead of pausing it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            paused = true;
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void onPlayVideoClick(View v) {
        togglePlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    public void onRePhotoGraphClick(View v) {
        pauseAndRetake();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the thumbnail again; togglePlayback hides it once playback runs.
        previewImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Converts the seek bar's seconds to milliseconds, so progress 12 seeks to 12,000 ms; the time
     * label is then taken from the player's position after the seek.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer == null) {
            return;
        }
        int curPosition = mediaPlayer.getCurrentPosition();
        int testUserPosition = seekBar.getProgress() * 1000;
        if (testUserPosition == curPosition) {
            return;
        }
        mediaPlayer.seekTo(testUserPosition);
        updateStartTime(mediaPlayer.getCurrentPosition() / 1000);
    }

    /**
     * Taps on the video only work once playback has started; completion clears playing, so after
     * the end only the play button restarts it.
     */
    public void onSurfacePlayClick(View v) {
        if (playing) {
            paused = !paused;
            if (paused) {
                pauseVideo();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * 完成视频编辑
     */
    public void onVideoUseClick(View v) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            paused = true;
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
            playButton.setImageResource(R.drawable.bg_video_play);
        }
        // 视频大于1M时先弹框提示
        double mb = (double) videoSize / 1024.0 / 1024.0;
        mb = Math.round(mb * 100.0) / 100.0;
        if (mb > 1) {
            DialogUtils.createTwoButtonDialog(this,
                    getResources().getString(R.string.ms_tip),
                    String.format(getString(R.string.ms_compress_video_tips_im), mb),
                    getResources().getString(R.string.ms_abandon),
                    null,
                    getResources().getString(R.string.send), new MyDialogBase.DialogButtonListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the send button goes on to sendVideo.
                            sendVideo();
                        }
                    });
            return;
        }
        sendVideo();
    }

    /**
     * Copies the video to a new gallery path on a background task, then hides the loading
     * indicator and asks the media scanner to index the copy.
     */
    public void saveVideo(final String srcPath) {
        subscription = AsyncRunner.run(
                new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        String destPath = null;
                        // The do-while(false) block acts as a breakable block: a missing source,
                        // an empty path or a failed copy leaves destPath null.
                        do {
                            if (TextUtils.isEmpty(srcPath)) {
                                break;
                            }
                            File srcFile = new File(srcPath);
                            if (!srcFile.exists()) {
                                break;
                            }
                            destPath = FileHelper.createGalleryVideoPath();
                            try {
                                // The final false tells FileUtils not to preserve the source's
                                // modification date on the copy.
                                FileUtils.copyFile(srcFile, new File(destPath), false);
                            } catch (IOException e) {
                                destPath = null;
                                AppLog.logError(e.getMessage());
                            }
                        } while (false);
                        emitter.onNext(destPath);
                        emitter.onComplete();
                    }
                },
                new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        LoadingHelper.getInstance().dismissLoading(
                                CollectionUtils2.getString(R.string.gallery_view_2));
                        MediaScanner.scanFile(getApplicationContext(), path);
                    }
                }, 250);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    /**
     * The bounds are read only while still zero, so later surface recreations keep the first
     * full-size measurement even after adjustSurfaceSize shrinks the view. In preview mode, each
     * recreation runs loadPreview again, which rebuilds the player at the saved position.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (maxWidth == 0) {
            maxWidth = mSurfaceView.getWidth();
        }
        if (maxHeight == 0) {
            maxHeight = mSurfaceView.getHeight();
        }
        if (mViewType == TYPE_LOCAL_VIDEO) {
            showLocalVideoState();
        } else {
            loadPreview();
        }
    }

    /**
     * Saves the position in milliseconds and releases the player, because it can no longer draw to
     * this surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            seekPosition = mediaPlayer.getCurrentPosition();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            handler.removeCallbacks(progressUpdater);
        }
        releaseMediaPlayer();
    }

    /**
     * Created with the activity on the main thread, so progressUpdater runs on the UI thread and
     * may touch views.
     */
    Handler handler = new Handler();
    ProgressUpdater progressUpdater = new ProgressUpdater();

    /**
     * Reposts itself every 500 ms, even while nothing is playing; only removeCallbacks stops the
     * loop.
     */
    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Whole seconds match the seek bar's units, so 12,700 ms shows as 12.
                int startTime = mediaPlayer.getCurrentPosition() / 1000;
                updateStartTime(startTime);
                seekBar.setProgress(startTime);
            }
            handler.postDelayed(progressUpdater, 500);
        }
    }
}
