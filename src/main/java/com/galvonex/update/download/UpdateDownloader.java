package com.galvonex.update.download;

import com.dornemex.emp.auth.token.OpenTokenManager;
import com.galvonex.update.UpdateInfo;
import com.galvonex.update.UpdateUtils;
import com.galvonex.update.silent.SilentDownloader;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.update.UpdateStatusListener;
import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;

import java.io.File;

/**
 * Downloads the update the user confirmed in the update dialog, showing the progress on the
 * dialog's button, then opens the installer. Status 1 is progress, 6 done, 2 failed.
 */
public class UpdateDownloader {

    private static final UpdateDownloader INSTANCE = new UpdateDownloader();

    private UpdateDialog dialog;
    private UpdateStatusListener listener;
    private String downloadingVersion;

    public static UpdateDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * The confirm button's label: install when the APK is here, otherwise update.
     */
    public String getConfirmText(boolean downloaded, String version) {
        return CollectionUtils2.getString(downloaded ? R.string.download_statue_finish : R.string.updateapp_dialog_Positive);
    }

    /**
     * A button showing download progress ("%") means a download is already running.
     */
    public boolean canDownload(String buttonText) {
        return downloadingVersion == null && (buttonText == null || !buttonText.contains("%"));
    }

    public void setListener(UpdateStatusListener listener) {
        this.listener = listener;
    }

    /** Shows the dialog, which then receives the download's progress. */
    public void setDialog(UpdateDialog dialog) {
        this.dialog = dialog;
        dialog.show();
    }

    public void download(final UpdateInfo info, final String channel) {
        downloadingVersion = info.getVersionCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = new File(UpdateUtils.getApkPath(info.getVersionCode()));
                boolean ok = SilentDownloader.fetch(info.getDownloadUrl(), apk, new SilentDownloader.Progress() {
                    @Override
                    public void onProgress(int percent) {
                        report(percent + "%", 1);
                    }
                }) && UpdateUtils.verifyChecksum(apk, info.getChecksum());
                downloadingVersion = null;
                if (ok) {
                    OpenTokenManager.getInstance().setDownloadedVersion(channel, info.getVersionCode());
                    report(CollectionUtils2.getString(R.string.download_statue_finish), 6);
                    SilentDownloader.getInstance().install(info.getVersionCode());
                } else {
                    report(null, 2);
                }
            }
        }).start();
    }

    private void report(String text, int status) {
        if (dialog != null) {
            dialog.onUpdateStatus(text, status);
        }
        if (listener != null) {
            listener.onUpdateStatus(text, status);
        }
    }
}
