package com.galvonex.update.silent;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.dornemex.emp.auth.token.OpenTokenManager;
import com.galvonex.update.UpdateInfo;
import com.galvonex.update.UpdateUtils;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update APK in the background without any UI, records the version once the file
 * passes its checksum, and starts the system installer for a downloaded version.
 */
public class SilentDownloader {

    private static final SilentDownloader INSTANCE = new SilentDownloader();

    public static SilentDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final UpdateInfo info, final String channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = new File(UpdateUtils.getApkPath(info.getVersionCode()));
                if (fetch(info.getDownloadUrl(), apk, null) && UpdateUtils.verifyChecksum(apk, info.getChecksum())) {
                    OpenTokenManager.getInstance().setDownloadedVersion(channel, info.getVersionCode());
                }
            }
        }).start();
    }

    /**
     * Copies the URL's body into the file; progress gets the percentage done.
     */
    public static boolean fetch(String url, File target, Progress progress) {
        target.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (progress != null && total > 0) {
                        progress.onProgress((int) (done * 100 / total));
                    }
                }
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface Progress {
        void onProgress(int percent);
    }

    /**
     * Opens the installer for the downloaded APK of this version; false when there is no file.
     */
    public boolean install(String versionCode) {
        File apk = new File(UpdateUtils.getApkPath(versionCode));
        if (!apk.exists()) {
            return false;
        }
        Uri uri = FileProvider.getUriForFile(MelvenixApplication.getContext(), "com.renhe.yzj.fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MelvenixApplication.getContext().startActivity(intent);
        return true;
    }
}
