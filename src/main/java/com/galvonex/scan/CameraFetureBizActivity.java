package com.galvonex.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvonex.camera.ui.activity.CameraCaptureActivity;
import com.galvonex.qrcode.ScanResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrScanner;
import com.renhe.yzj.R;

/**
 * Scan: takes a photo with the in-app camera, finds the QR code in it and handles the code's text
 * (copied to the clipboard and shown). Closes when done or when the photo is cancelled.
 */
public class CameraFetureBizActivity extends Activity {

    private static final int REQUEST_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, CameraCaptureActivity.class);
            intent.putExtra(CameraCaptureActivity.EXTRA_CAPTURE_MODE, "photo");
            startActivityForResult(intent, REQUEST_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        QrScanner.fromFile(data.getStringExtra(CameraCaptureActivity.EXTRA_OUTPUT_PATH)).execute(new ScanCallback() {
            @Override
            public void onScanResult(int code, Object result) {
                if (!(result instanceof ScanResult)) {
                    Toast.makeText(CameraFetureBizActivity.this, R.string.scan_no_qrcode, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                QrScanner.handle(CameraFetureBizActivity.this, ((ScanResult) result).getText()).execute(this);
            }

            @Override
            public void onMessage(String message) {
                Toast.makeText(CameraFetureBizActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
