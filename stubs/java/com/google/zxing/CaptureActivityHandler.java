// Stands in for the ZXing Android capture library's CaptureActivityHandler (com.google.zxing, capture side; not served, only core is): only the members the app calls.
package com.google.zxing;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan loop on the main thread: asks the camera for a preview frame, decodes it on a
 * background thread with MultiFormatReader (limited to the given formats, all formats when null),
 * and either reports the result to the callback or asks for the next frame. Message 9 restarts
 * the loop after a result.
 */
public final class CaptureActivityHandler extends Handler {

    public static final int RESTART_PREVIEW = 9;
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureContract.Callback callback;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean running;

    public CaptureActivityHandler(CaptureContract.Callback callback, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.callback = callback;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    /**
     * Starts the decode thread, the preview and the first frame request.
     */
    public void start() {
        if (decodeThread == null) {
            decodeThread = new HandlerThread("DecodeThread");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == DECODE) {
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    }
                }
            };
        }
        running = true;
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        callback.drawViewfinder();
    }

    /**
     * Continues after a pause; the same as start when the loop is not running.
     */
    public void resume() {
        if (!running) {
            start();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        Rect rect = cameraManager.getFramingRectInPreview();
        try {
            PlanarYUVLuminanceSource source = rect == null
                    ? new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
                    : new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                    Math.min(rect.width(), width - rect.left), Math.min(rect.height(), height - rect.top), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
        } finally {
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running && message.what != RESTART_PREVIEW) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                running = false;
                callback.handleDecode((Result) message.obj);
                break;
            case DECODE_FAILED:
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
            case RESTART_PREVIEW:
                start();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread and drops pending messages.
     */
    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        if (decodeThread != null) {
            decodeThread.quit();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException ignored) {
            }
            decodeThread = null;
            decodeHandler = null;
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
