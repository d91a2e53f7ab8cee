package com.galvonex.scan.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.qrcode.ScanResult;
import com.galvonex.scan.callback.ScanCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * QR jobs outside the camera: decoding a code in an image file (on a background thread, the
 * answer on the main thread) and handling a decoded text (copied to the clipboard). prepare/start
 * bind a job to the screen it serves; its answers stop once that activity is finishing.
 */
public class QrScanner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String path;
    private Activity activity;
    private String text;
    private ScanCallback callback;

    public static QrScanner prepare(Activity activity, ScanCallback callback) {
        QrScanner scanner = new QrScanner();
        scanner.activity = activity;
        scanner.callback = callback;
        return scanner;
    }

    public static QrScanner fromFile(String path) {
        QrScanner scanner = new QrScanner();
        scanner.path = path;
        return scanner;
    }

    public static QrScanner handle(Activity activity, String text) {
        QrScanner scanner = new QrScanner();
        scanner.activity = activity;
        scanner.text = text;
        return scanner;
    }

    /**
     * Resets the screen's previous answer: the callback hears "no code" until a decode finds one.
     */
    public void start() {
        if (activity != null && !activity.isFinishing() && callback != null) {
            callback.onScanResult(0, null);
        }
    }

    public void execute(final ScanCallback callback) {
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("qr", text));
            callback.onMessage(text);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ScanResult result = decode(path);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanResult(0, result);
                    }
                });
            }
        }, "QrScanner").start();
    }

    private static ScanResult decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return new ScanResult(result.getText(), result.getBarcodeFormat().name(), result.getTimestamp());
        } catch (ReaderException e) {
            return null;
        }
    }
}
