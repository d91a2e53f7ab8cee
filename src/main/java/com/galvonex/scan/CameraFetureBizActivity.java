package com.galvonex.scan;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.Toast;

import com.galvonex.qrcode.ScanResult;
import com.galvonex.qrcode.capture.CaptureCallback;
import com.galvonex.qrcode.capture.CapturePresenter;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.core.QrScanner;
import com.google.zxing.ViewfinderView;
import com.renhe.yzj.R;

/**
 * Scan: the live camera preview with the viewfinder and scan line; the QR code found in the
 * preview is handled (copied to the clipboard and shown). Closes when done.
 */
public class CameraFetureBizActivity extends Activity implements CaptureCallback {

    private CapturePresenter capturePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_capture);
        capturePresenter = new CapturePresenter(this, (SurfaceView) findViewById(R.id.surface_scan),
                (ViewfinderView) findViewById(R.id.viewfinder_scan), findViewById(R.id.scan_line), this, "qrCode");
    }

    @Override
    protected void onResume() {
        super.onResume();
        capturePresenter.resume();
    }

    @Override
    protected void onPause() {
        capturePresenter.pause();
        super.onPause();
    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onCameraReady() {
        capturePresenter.initCamera2();
    }

    @Override
    public void onCameraError() {
        Toast.makeText(this, R.string.scan_no_qrcode, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onScanResult(ScanResult result) {
        capturePresenter.stopScanning();
        QrScanner.handle(this, result.getText()).execute(new ScanCallback() {
            @Override
            public void onScanResult(int code, Object result) {
            }

            @Override
            public void onMessage(String message) {
                Toast.makeText(CameraFetureBizActivity.this, message, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
