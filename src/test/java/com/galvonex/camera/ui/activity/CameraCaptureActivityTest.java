package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvonex.camera.CameraPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking a photo with the in-app camera: CameraPicker opens the capture screen, a shot is kept
 * and confirming returns it at the requested path.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureActivityTest {

    @Test
    public void shootThenConfirmReturnsThePhoto() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        File requested = new File(Environment.getExternalStorageDirectory(), "shot.jpg");

        CameraPicker.takePicture(caller, requested.getPath(), 21);

        ShadowActivityStarted started = new ShadowActivityStarted(shadowOf(caller).getNextStartedActivityForResult());
        assertEquals(21, started.requestCode);
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, started.intent).setup().get();
        SurfaceView surface = camera.getSurfaceView();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        camera.onClickShoot();
        ShadowLooper.idleMainLooper();
        camera.onClickShoot();

        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertNotNull(result);
        assertEquals(requested.getPath(), result.getStringExtra(CameraCaptureActivity.EXTRA_OUTPUT_PATH));
        assertTrue(requested.exists());
        assertTrue(camera.isFinishing());
    }

    private static class ShadowActivityStarted {
        final Intent intent;
        final int requestCode;

        ShadowActivityStarted(org.robolectric.shadows.ShadowActivity.IntentForResult forResult) {
            intent = forResult.intent;
            requestCode = forResult.requestCode;
        }
    }
}
