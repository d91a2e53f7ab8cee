package com.melvenix.android.recordediter;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Records a voice note into a folder: Start begins, Done (or reaching the maximum length) ends
 * and reports the file, Cancel (or closing the dialog) discards it. AAC in an .m4a file.
 */
public class RecordEditerDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView timeView;
    private final Button actionButton;
    private String dirPath;
    private int maxSeconds = 60;
    private RecordEditerListener listener;
    private MediaRecorder recorder;
    private File outputFile;
    private long startTime;
    private boolean reported;

    public RecordEditerDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        timeView = new TextView(activity);
        timeView.setTextSize(24);
        timeView.setText(format(0));
        actionButton = new Button(activity);
        actionButton.setText(android.R.string.ok);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    start();
                } else {
                    stop(true);
                }
            }
        });
        Button cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(timeView);
        root.addView(actionButton);
        root.addView(cancelButton);
        setContentView(root);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                stop(false);
                fail("cancelled");
            }
        });
    }

    public void setPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setListener(RecordEditerListener listener) {
        this.listener = listener;
    }

    /**
     * The longest recording in seconds.
     */
    public void setDuration(int seconds) {
        this.maxSeconds = seconds;
    }

    private static String format(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            timeView.setText(format(seconds));
            if (seconds >= maxSeconds) {
                stop(true);
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    private void start() {
        File dir = new File(dirPath);
        dir.mkdirs();
        outputFile = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            fail(e.getMessage());
            dismiss();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        actionButton.setText(android.R.string.ok);
        handler.post(ticker);
    }

    private void stop(boolean keep) {
        handler.removeCallbacks(ticker);
        if (recorder == null) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        recorder.release();
        recorder = null;
        if (keep && saved && !reported) {
            reported = true;
            if (listener != null) {
                listener.onRecordFinished(outputFile.getName(), seconds, "m4a", outputFile.length());
            }
            dismiss();
        } else {
            outputFile.delete();
        }
    }

    private void fail(String error) {
        if (!reported) {
            reported = true;
            if (listener != null) {
                listener.onRecordFailed(error);
            }
        }
    }
}
