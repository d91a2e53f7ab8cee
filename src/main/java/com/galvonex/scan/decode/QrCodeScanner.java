package com.galvonex.scan.decode;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.qrcode.ScanResult;
import com.galvonex.scan.callback.ScanResultListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Finds a QR code in a picture (an image file, decoded off the main thread, or a bitmap, decoded
 * when run) and handles a decoded text (copied to the clipboard). Answers come on the main thread.
 */
public class QrCodeScanner implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String path;
    private Bitmap bitmap;
    private Activity activity;
    private String text;
    private ScanResultListener listener;

    public static QrCodeScanner fromPath(String path) {
        QrCodeScanner scanner = new QrCodeScanner();
        scanner.path = path;
        return scanner;
    }

    public static QrCodeScanner fromBitmap(Bitmap bitmap, ScanResultListener listener) {
        QrCodeScanner scanner = new QrCodeScanner();
        scanner.bitmap = bitmap;
        scanner.listener = listener;
        return scanner;
    }

    public static QrCodeScanner fromText(Activity activity, String text) {
        QrCodeScanner scanner = new QrCodeScanner();
        scanner.activity = activity;
        scanner.text = text;
        return scanner;
    }

    public void execute(ScanResultListener listener) {
        this.listener = listener;
        if (text != null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("qr", text));
            listener.onResultSuccess(0, new ScanResult(text, BarcodeFormat.QR_CODE.name(), System.currentTimeMillis()));
            return;
        }
        new Thread(this, "QrCodeScanner").start();
    }

    @Override
    public void run() {
        Bitmap source = bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
        if (source == null) {
            answerFailure("no picture");
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            answer(new ScanResult(result.getText(), result.getBarcodeFormat().name(), result.getTimestamp()));
        } catch (ReaderException e) {
            answer(null);
        }
    }

    private void answer(final ScanResult result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResultSuccess(0, result);
            }
        });
    }

    private void answerFailure(final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onResultFail(message);
            }
        });
    }
}
