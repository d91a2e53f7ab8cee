package com.galvonex.camera.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvonex.camera.business.CameraController;
import com.galvonex.res.common.R;

/**
 * View helpers of the capture screen: sizing a view like the preview, the focus marker and the
 * record failure notice.
 */
public class CameraUiUtils {

    /**
     * Gives the view the preview's aspect ratio at the view's current width (the preview size is
     * landscape, so its height is the portrait width).
     */
    public static void fitToPreviewSize(View view, CameraController controller) {
        Camera.Size size = controller == null ? null : controller.getPreviewSize();
        if (size == null || size.height == 0 || view.getWidth() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = view.getWidth() * size.width / size.height;
        view.setLayoutParams(params);
    }

    /**
     * Centres the marker on the touch point; a continuous-focus mode shows it without waiting
     * for a focus result, which cameraState 1 (focused) or other values then hide.
     */
    public static void showFocusTip(Activity activity, boolean continuousFocus, int cameraState,
                                    View focusTipView, int touchX, int touchY) {
        focusTipView.setX(touchX - focusTipView.getWidth() / 2f);
        focusTipView.setY(touchY - focusTipView.getHeight() / 2f);
        setFocusTipVisible(focusTipView, continuousFocus || cameraState == 0);
    }

    public static void setFocusTipVisible(View focusTipView, boolean show) {
        focusTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void handleRecordError(Activity activity) {
        Toast.makeText(activity, R.string.ms_record_failed, Toast.LENGTH_SHORT).show();
    }
}
