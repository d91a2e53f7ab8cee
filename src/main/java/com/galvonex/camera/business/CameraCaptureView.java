/*
 * Drives the camera screen's widgets for a CameraCaptureActivity. The constructor looks up every
 * view once and primes the record progress bar and the blinking record dot. Later calls switch
 * visibility between shooting, video and photo-review modes. Methods that take a CameraController
 * read preview geometry, rotation and flash state from it to size the photo views, place the
 * bottom bar and pick the flash icon. Most public methods return early when the activity is null
 * or DialogUtils reports it unavailable. Clicks reach onClick only after bindClickListeners, and
 * each one is forwarded to a matching activity method.
 */
package com.galvonex.camera.business;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.logsdk.AppLog;
import com.galvonex.camera.util.CameraUiUtils;
import com.galvonex.res.common.R;
import com.galvonex.utils.dialog.DialogUtils;

/**
 * 描述: 管理拍摄UI
 */
public class CameraCaptureView implements View.OnClickListener {

    /**
     * Owning screen: it is the source of every view and the target of all click and error
     * callbacks.
     */
    private CameraCaptureActivity activity;
    private SurfaceView mSurfaceView;
    private ImageView focusTipView;
    private ImageView recordButton;
    private RelativeLayout topOperationBar;
    private RelativeLayout bottomBar;
    private TextView backHintView;
    private TextView photoEditHintView;
    private ImageView changeCameraView;
    private ImageView pointRecordView;
    private ImageView lightForbiddenView;
    private TextView recordTimeView;
    private RelativeLayout shootLayout;
    private LottieAnimationView shootAnimView;
    private ImageView photoCameraView;
    private ImageView holderView;
    private View cameraHolderView;
    private CircleProgressView progressView;
    /**
     * Frame animation taken from pointRecordView's drawable in the constructor. startRecordUi
     * starts it, and stopRecordAnim or resetRecordUi stops it.
     */
    private AnimationDrawable recordAnimation;

    public CameraCaptureView(CameraCaptureActivity activity) {
        this.activity = activity;
        mSurfaceView = activity.findViewById(R.id.surface_camera);
        focusTipView = activity.findViewById(R.id.iv_focus_tip);
        recordButton = activity.findViewById(R.id.act_make_video_iv_record);
        topOperationBar = activity.findViewById(R.id.rl_top_operation);
        bottomBar = activity.findViewById(R.id.rl_bottom_bar);
        backHintView = activity.findViewById(R.id.tv_back_hint);
        photoEditHintView = activity.findViewById(R.id.tv_photo_edit_hint);
        changeCameraView = activity.findViewById(R.id.iv_change_camera);
        pointRecordView = activity.findViewById(R.id.iv_point_record);
        lightForbiddenView = activity.findViewById(R.id.iv_light_forbidden);
        recordTimeView = activity.findViewById(R.id.tv_video_record_time);
        shootLayout = activity.findViewById(R.id.act_shoot_rl);
        shootAnimView = activity.findViewById(R.id.act_shoot_lav);
        photoCameraView = activity.findViewById(R.id.iv_photo_camera);
        holderView = activity.findViewById(R.id.iv_holder);
        cameraHolderView = activity.findViewById(R.id.fl_camera_holder);
        progressView = activity.findViewById(R.id.act_make_video_cpv);
        // Values passed to setRecordProgress are measured against this maximum of 30000.
        progressView.setMax(30000);
        pointRecordView.setImageResource(R.drawable.video_record_point_anim);
        // The cast requires video_record_point_anim to resolve to an animation-list drawable;
        // otherwise construction throws ClassCastException.
        recordAnimation = (AnimationDrawable) pointRecordView.getDrawable();
    }

    /**
     * Shows an in-memory bitmap over the preview. The holder frame is revealed, the top bar is
     * hidden, and the image view is fitted using the controller before the bitmap is set.
     */
    private void showPhotoPreview(Bitmap bitmap, CameraController controller) {
        cameraHolderView.setVisibility(View.VISIBLE);
        topOperationBar.setVisibility(View.GONE);
        photoCameraView.setVisibility(View.VISIBLE);
        CameraUiUtils.fitToPreviewSize(photoCameraView, controller);
        photoCameraView.setImageBitmap(bitmap);
    }

    private void hideRecordViews() {
        recordTimeView.setVisibility(View.GONE);
        pointRecordView.setVisibility(View.GONE);
    }

    /**
     * Called when recording begins. Passing isRecording as true forces the flash icon into its
     * disabled state.
     */
    private void prepareRecordUi(CameraController controller) {
        backHintView.setVisibility(View.GONE);
        changeCameraView.setVisibility(View.GONE);
        updateFlashIcon(true, controller);
    }

    /**
     * Applies one capture mode and returns the same state it received. shoot and makeVideo fall
     * through to the shared tail, which hides the capture overlays and re-enables the surface.
     * showPhoto disables the surface and returns early. Any other value, null included, changes
     * nothing.
     */
    public CaptureState setCaptureState(CaptureState state, final boolean hideEditHint) {
        if (state == CaptureState.shoot) {
            backHintView.setText(android.R.string.cancel);
            photoEditHintView.setVisibility(View.GONE);
            changeCameraView.setVisibility(View.VISIBLE);
            shootLayout.setVisibility(View.VISIBLE);
            shootAnimView.setVisibility(View.GONE);
            shootLayout.setBackgroundResource(R.drawable.bg_shoot);
            progressView.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            topOperationBar.setVisibility(View.VISIBLE);
            // Only the shoot branch clears the record time and dot; makeVideo leaves them as they
            // were.
            hideRecordViews();
        } else if (state == CaptureState.makeVideo) {
            backHintView.setText(android.R.string.cancel);
            photoEditHintView.setVisibility(View.GONE);
            changeCameraView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            shootLayout.setVisibility(View.GONE);
            topOperationBar.setVisibility(View.VISIBLE);
        } else if (state == CaptureState.showPhoto) {
            // The back hint is hidden now, with the retake text already set. It reappears 150 ms
            // later together with the edit hint, which shows unless hideEditHint is true.
            backHintView.setVisibility(View.GONE);
            backHintView.setText(R.string.ms_retake);
            photoEditHintView.setVisibility(View.GONE);
            changeCameraView.setVisibility(View.GONE);
            backHintView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backHintView.setVisibility(View.VISIBLE);
                    photoEditHintView.setVisibility(hideEditHint ? View.GONE : View.VISIBLE);
                }
            }, 150);
            shootLayout.setVisibility(View.VISIBLE);
            shootAnimView.setVisibility(View.VISIBLE);
            // Loads the photo-taken animation asset by path and plays it inside the now visible
            // shoot layout.
            shootAnimView.setAnimation("media/anim_take_photo.json");
            shootAnimView.playAnimation();
            topOperationBar.setVisibility(View.GONE);
            hideCaptureViews();
            setFocusTipVisible(false);
            mSurfaceView.setEnabled(false);
            hideRecordViews();
            return state;
        } else {
            return state;
        }
        // Shared tail reached only by shoot and makeVideo.
        hideCaptureViews();
        mSurfaceView.setEnabled(true);
        return state;
    }

    /**
     * Forwards the tap position, truncated to whole pixels, to CameraUiUtils to draw the focus
     * tip, along with a flag for whether focusMode equals 1003.
     */
    public void showFocus(int focusMode, int cameraState, float touchX, float touchY) {
        if (activity != null && !DialogUtils.isActivityUnavailable(activity)) {
            CameraUiUtils.showFocusTip(activity,
                           focusMode == 1003,
                           cameraState,
                           focusTipView,
                           (int) touchX,
                           (int) touchY);
        }
    }

    /**
     * In portrait, moves the bottom bar using the surface point reported by the controller.
     * Landscape or a null surface point leaves the bar untouched.
     */
    public void adjustBottomBar(int navigationBarHeight, CameraController controller) {
        if (activity == null || DialogUtils.isActivityUnavailable(activity) || controller == null) {
            return;
        }
        Point point = controller.getSurfacePoint();
        if (point != null && !activity.isLandscape()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            int rotation = controller.getRotation() - navigationBarHeight;
            // Example: a navigation bar of 100 and a controller rotation of 2000 give rotation
            // 1900; with point.y 1800 the margin is 100 + (1900 + 100 - 1800) = 300. If the
            // controller rotation is 50, the difference is -50, so the screen height is used
            // instead: with 2200 that gives 100 + (2200 + 100 - 1800) = 600.
            int bottomMargin = navigationBarHeight + ((rotation <= 0 ? DensityUtils.getScreenHeight(MelvenixApplication.getContext()) : rotation) + navigationBarHeight - point.y);
            // Negative results are clamped to zero, so the margin is never negative.
            params.bottomMargin = bottomMargin <= 0 ? 0 : bottomMargin;
            bottomBar.setLayoutParams(params);
        }
    }

    /**
     * Switches the controls to recording: back hint and camera switch hidden, stop icon shown,
     * timer and dot visible. The record button stays disabled until enableRecordButton is called.
     */
    public void startRecordUi(CameraController controller) {
        if (activity != null && !DialogUtils.isActivityUnavailable(activity)) {
            prepareRecordUi(controller);
            recordButton.setImageResource(R.drawable.shape_video_stop);
            recordTimeView.setVisibility(View.VISIBLE);
            recordButton.setEnabled(false);
            pointRecordView.setVisibility(View.VISIBLE);
            if (!recordAnimation.isRunning()) {
                recordAnimation.start();
            }
        }
    }

    /**
     * Restores the last captured frame unless the photo view is already showing. A non-empty file
     * path takes precedence over the cached bitmap, and when both are missing nothing changes.
     */
    public void showLastFrame(String currentPath, Bitmap cachedBitmap, CameraController controller) {
        if (activity == null || DialogUtils.isActivityUnavailable(activity) || controller == null || photoCameraView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!TextUtils.isEmpty(currentPath)) {
            showPhotoFile(currentPath, controller);
        } else if (cachedBitmap != null) {
            showPhotoPreview(cachedBitmap, controller);
        }
    }

    /**
     * Same reveal as showPhotoPreview, except the image is loaded from photoPath through
     * ImageLoader rather than set from a bitmap.
     */
    public void showPhotoFile(String photoPath, CameraController controller) {
        if (activity == null || DialogUtils.isActivityUnavailable(activity) || controller == null) {
            return;
        }
        cameraHolderView.setVisibility(View.VISIBLE);
        topOperationBar.setVisibility(View.GONE);
        photoCameraView.setVisibility(View.VISIBLE);
        CameraUiUtils.fitToPreviewSize(photoCameraView, controller);
        ImageLoader.loadImage(activity, photoPath, photoCameraView, 0, 0, true);
    }

    /**
     * Chooses the flash icon and whether it can be tapped. A busy controller, active recording, no
     * flash support or landscape each force the disabled off icon. Otherwise auto maps to the auto
     * icon, on and torch share the torch icon, and any other state shows off.
     */
    public void updateFlashIcon(boolean isRecording, CameraController controller) {
        if (activity == null || DialogUtils.isActivityUnavailable(activity) || controller == null) {
            return;
        }
        FlashState state = controller.getFlashState();
        boolean controllerBusy = controller.isBusy();
        boolean flashSupported = controller.isFlashSupported();
        boolean landscape = activity.isLandscape();
        if (controllerBusy || isRecording || !flashSupported || landscape) {
            lightForbiddenView.setEnabled(false);
            lightForbiddenView.setImageResource(R.drawable.bg_flash_light_off);
        } else {
            lightForbiddenView.setEnabled(true);
            if (state == FlashState.auto) {
                lightForbiddenView.setImageResource(R.drawable.bg_flash_light_auto);
            } else if (state == FlashState.on || state == FlashState.torch) {
                lightForbiddenView.setImageResource(R.drawable.bg_flash_light_torch);
            } else {
                lightForbiddenView.setImageResource(R.drawable.bg_flash_light_off);
            }
        }
    }

    /**
     * Hides the frame holder, the captured photo and the holder image. showLastFrame and
     * showHolderImage skip their work while their views are visible, so this call lets them show
     * again.
     */
    public void hideCaptureViews() {
        cameraHolderView.setVisibility(View.GONE);
        photoCameraView.setVisibility(View.GONE);
        holderView.setVisibility(View.GONE);
    }

    /**
     * Re-enables recording after startRecordUi disabled the button.
     */
    public void enableRecordButton() {
        if (!recordButton.isEnabled()) {
            recordButton.setEnabled(true);
        }
    }

    /**
     * Stops the dot animation only when it exists and is running.
     */
    public void stopRecordAnim() {
        if (recordAnimation != null && recordAnimation.isRunning()) {
            recordAnimation.stop();
        }
    }

    public ImageView getLightForbiddenView() {
        return lightForbiddenView;
    }

    /**
     * Routes taps on the six controls to onClick; until this runs, onClick receives nothing.
     */
    public void bindClickListeners() {
        recordButton.setOnClickListener(this);
        changeCameraView.setOnClickListener(this);
        lightForbiddenView.setOnClickListener(this);
        shootLayout.setOnClickListener(this);
        backHintView.setOnClickListener(this);
        photoEditHintView.setOnClickListener(this);
    }

    /**
     * INVISIBLE keeps the button's layout space, unlike the GONE used elsewhere, so neighbouring
     * views do not shift.
     */
    public void hideChangeCamera() {
        changeCameraView.setVisibility(View.INVISIBLE);
    }

    public void showBackAndChange() {
        backHintView.setVisibility(View.VISIBLE);
        changeCameraView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a photo file in the holder image view, fitted using the controller. The call is
     * ignored while the holder is already visible.
     */
    public void showHolderImage(String photoPath, CameraController controller) {
        if (activity != null && !DialogUtils.isActivityUnavailable(activity) && holderView.getVisibility() != View.VISIBLE) {
            holderView.setVisibility(View.VISIBLE);
            CameraUiUtils.fitToPreviewSize(holderView, controller);
            ImageLoader.loadImage(activity, photoPath, holderView, 0, 0, true);
        }
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Makes both bars transparent and sets the bottom bar height to 120 dp in full-screen mode or
     * 80 dp otherwise, converted to pixels.
     */
    public void applyBottomBarStyle(boolean fullScreen) {
        if (activity == null || DialogUtils.isActivityUnavailable(activity)) {
            return;
        }
        int transparent = ResourcesCompat.getColor(activity.getResources(), R.color.transparent, null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        params.height = DensityUtils.dip2px(MelvenixApplication.getContext(), fullScreen ? 120.0F : 80.0F);
        bottomBar.setLayoutParams(params);
        bottomBar.setBackgroundColor(transparent);
        topOperationBar.setBackgroundColor(transparent);
        // On each insets dispatch, the bottom system inset is handed to the activity and written
        // into the bar's bottom margin. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                int bottomInset = insets.getSystemWindowInsetBottom();
                activity.setBottomInset(bottomInset);
                lp.bottomMargin = bottomInset;
                return insets;
            }
        });
    }

    public void setFocusTipVisible(boolean show) {
        if (activity != null && !DialogUtils.isActivityUnavailable(activity)) {
            CameraUiUtils.setFocusTipVisible(focusTipView, show);
        }
    }

    /**
     * Expects a value on the 0 to 30000 scale set in the constructor.
     */
    public void setRecordProgress(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Dispatches by identity against the bound views. shootLayout goes to onClickShoot and the
     * edit hint goes to onClickPhotoEdit; these are the only two that do not pass the view along.
     */
    @Override
    public void onClick(View v) {
        if (activity == null || DialogUtils.isActivityUnavailable(activity)) {
            return;
        }
        if (v == recordButton) {
            activity.onClickRecordVideo(v);
        } else if (v == changeCameraView) {
            activity.onChangeCamera(v);
        } else if (v == lightForbiddenView) {
            activity.onLightForbidden(v);
        } else if (v == backHintView) {
            activity.onBackHint(v);
        } else if (v == photoEditHintView) {
            activity.onClickPhotoEdit();
        } else if (v == shootLayout) {
            activity.onClickShoot();
        }
    }

    public void setRecordTime(String time) {
        recordTimeView.setText(time);
    }

    /**
     * Returns the controls to the ready state: start icon, empty progress, enabled button, timer
     * hidden but preloaded with defaultTime, and the dot stopped.
     */
    public void resetRecordUi(String defaultTime) {
        recordButton.setImageResource(R.drawable.shape_video_start);
        progressView.setProgress(0);
        recordButton.setEnabled(true);
        pointRecordView.setVisibility(View.GONE);
        recordTimeView.setText(defaultTime);
        recordTimeView.setVisibility(View.GONE);
        if (recordAnimation.isRunning()) {
            recordAnimation.stop();
        }
    }

    /**
     * Tells the activity about the failure first, then shows the back hint, lets CameraUiUtils
     * react, and logs the code and message at debug level.
     */
    public void onRecordError(int errCode, String errMsg) {
        if (activity == null || DialogUtils.isActivityUnavailable(activity)) {
            return;
        }
        activity.onRecordFailed();
        backHintView.setVisibility(View.VISIBLE);
        CameraUiUtils.handleRecordError(activity);
        AppLog.logDebug(getClass().getSimpleName(), "onRecordError:code=" + errCode + ",errMsg=" + errMsg);
    }

}
