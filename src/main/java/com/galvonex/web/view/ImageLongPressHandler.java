/*
 * Shows a context menu when web content is long-pressed. On a long click or a detected long press
 * it asks the hit-test source what is under the finger, builds menu entries from the hit type and
 * shows them in a dialog. For images it also downloads the picture with Glide and scans it for a
 * QR code; a successful scan adds a QR entry and shows the menu again. The menu, the scan callback
 * and the actions share menuItems, imgUrl and qrText: each hit test resets the first two, while
 * qrText keeps the last scanned text. Choosing an entry saves the image, copies the URL or hands
 * the QR text to the scanner.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.Base64Utils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ImageSaver;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.common.util.BitmapUtils;
import com.galvonex.qrcode.ScanResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.callback.SimpleScanCallback;
import com.galvonex.scan.core.QrScanner;
import com.galvonex.utils.AsyncRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

import org.apache.commons.io.FilenameUtils;

public class ImageLongPressHandler implements View.OnLongClickListener, View.OnTouchListener {

    private Activity mActivity;
    private View view;
    private GestureDetector gestureDetector;
    private HitTestResult.HitTestSource hitTestSource;

    /**
     * Holds string resource ids, which serve both as dialog labels and as the action keys in the
     * click switch.
     */
    private List<Integer> menuItems = new ArrayList<>();
    private String imgUrl;
    private String qrText;
    /**
     * The dialog currently shown, tracked so a newer menu replaces it.
     */
    private AlertDialog menuDialog;

    public ImageLongPressHandler(Activity mActivity, View view, HitTestResult.HitTestSource hitTestSource) {
        this.mActivity = mActivity;
        this.view = view;
        this.hitTestSource = hitTestSource;
    }

    private void showContextMenu() {
        // Dialog positions follow menuItems order, so the clicked index maps straight back to a
        // resource id.
        final String[] array = new String[this.menuItems.size()];

        for (int i = 0; i < this.menuItems.size(); ++i) {
            array[i] = CollectionUtils2.getString((Integer) this.menuItems.get(i));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                switch ((Integer) menuItems.get(index)) {
                    case R.string.webview_save_image:
                        saveImage();
                        break;
                    case R.string.webview_copy_link:
                    // Both copy entries copy imgUrl, which is the hit result's extra string.
                    case R.string.webview_copy_image_url:
                        ActionLogger.copyToClipboard(mActivity, imgUrl);
                        break;
                    case R.string.btn_dialog_qrcode:
                        copyQrText();
                }
            }
        });
        // When a QR result arrives while the first menu is open, this replaces that menu instead
        // of stacking a second dialog.
        if (this.menuDialog != null && this.menuDialog.isShowing()) {
            this.menuDialog.dismiss();
        }
        this.menuDialog = builder.show();
    }

    private void showMenuForHitTest() {
        HitTestResult result = this.hitTestSource.getWebHitTestResult();
        int type = result.getType();
        this.menuItems.clear();
        // The extra becomes the URL that every later action uses, whatever the hit type.
        this.imgUrl = result.getExtra();

        switch (type) {
            // Plain and source anchors get only a copy-link entry.
            case WebView.HitTestResult.ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                this.menuItems.add(R.string.webview_copy_link);
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                this.menuItems.add(R.string.webview_save_image);
                // The scan runs asynchronously; the menu shows now and is shown again later if a
                // QR code turns up.
                decodeQrFromImage();
                break;
            case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                this.menuItems.add(R.string.webview_save_image);
                this.menuItems.add(R.string.webview_copy_image_url);
                decodeQrFromImage();
                break;
            // Any other type, including 0 from an empty result, ends without showing a menu.
            default:
                return;
        }

        this.showContextMenu();
    }

    private void decodeQrFromImage() {
        // The scanner is prepared with the shared callback before the image download starts; the
        // downloaded file's path is then scanned with that same callback.
        prepareQrScan();
        Glide.with(this.mActivity)
                .load(this.imgUrl)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        QrScanner.fromFile(resource.getAbsolutePath()).execute(qrScanCallback);
                    }
                });
    }

    private void prepareQrScan() {
        QrScanner.prepare(mActivity, this.qrScanCallback).start();
    }

    private ScanCallback qrScanCallback = new SimpleScanCallback() {
        @Override
        public void onScanResult(int code, Object data) {
            super.onScanResult(code, data);
            // Null data means no code was found, and the menu stays as it is.
            if (null == data) {
                return;
            }
            // Prevents a second QR entry if results arrive more than once for the same list.
            if (menuItems.contains(R.string.btn_dialog_qrcode)) {
                return;
            }
            menuItems.add(R.string.btn_dialog_qrcode);
            qrText = ((ScanResult) data).getText();
            showContextMenu();
        }
    };

    private void saveImage() {
        if (!TextUtils.isEmpty(this.imgUrl)) {
            // Data URLs containing a "base64," part are decoded off the main thread and saved as
            // "<currentTimeMillis>.png". A bitmap that fails to decode completes without saving
            // anything.
            if (this.imgUrl.startsWith("data:") && this.imgUrl.split("base64,").length > 1) {
                AsyncRunner.run(new io.reactivex.ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Bitmap> e) throws Exception {
                        Bitmap b = BitmapUtils.fromBytes(Base64Utils.decode(imgUrl.split("base64,")[1]));
                        if (null != b) {
                            e.onNext(b);
                        }
                        e.onComplete();
                    }
                }, new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        ImageSaver.save(
                                mActivity,
                                bitmap,
                                System.currentTimeMillis() + ".png");
                    }
                });
            } else {
                Glide.with(this.mActivity)
                        .load(this.imgUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Bitmap bitmap = resource;
                                // A null or empty bitmap is reported as a failed save.
                                if (bitmap != null && bitmap.getByteCount() > 0) {
                                    // The name comes from the URL's last path segment, and ".jpg"
                                    // is added when it has no dot: ".../photo" becomes
                                    // "photo.jpg", while ".../a.png" stays "a.png".
                                    String fileName = FilenameUtils.getName(imgUrl);
                                    if (!fileName.contains(".")) {
                                        fileName = fileName + ".jpg";
                                    }
                                    ImageSaver.save(mActivity, bitmap, fileName);
                                } else {
                                    ToastUtils.show(MelvenixApplication.getContext(), R.string.save_failed);
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                ToastUtils.show(MelvenixApplication.getContext(), R.string.save_failed);
                            }
                        });
            }

        }
    }

    private void copyQrText() {
        // Empty text does nothing; otherwise QrScanner.handle processes it, and a toast appears
        // when it reports a message.
        if (!StringUtils2.isEmpty(this.qrText)) {
            QrScanner.handle(this.mActivity, this.qrText)
                    .execute(new SimpleScanCallback() {
                        @Override
                        public void onMessage(String s) {
                            super.onMessage(s);
                            ToastUtils.show(mActivity, R.string.toast_70);
                        }
                    });
        }
    }

    @Override
    public boolean onLongClick(View v) {
        this.showMenuForHitTest();
        // Returning false leaves the long click unconsumed for other handlers.
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // The detector is created on the first touch and reused after that.
        if (null == this.gestureDetector) {
            this.gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    showMenuForHitTest();
                }
            });
        }

        this.gestureDetector.onTouchEvent(event);
        // Returning false lets the web view keep receiving every touch while the detector watches
        // for long presses.
        return false;
    }
}
