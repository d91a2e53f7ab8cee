package com.galvonex.update;

import android.text.TextUtils;

import com.dornemex.emp.auth.token.OpenTokenManager;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where update APKs are kept, the channel order dev, beta, release, and the checksum test of a
 * downloaded APK.
 */
public class UpdateUtils {

    public static String getNextChannel(String channel) {
        if (TextUtils.equals(channel, "dev")) {
            return "beta";
        } else if (TextUtils.equals(channel, "beta")) {
            return "release";
        }
        return null;
    }

    public static String getApkPath(String version) {
        File dir = new File(MelvenixApplication.getContext().getExternalFilesDir(null), "update");
        return new File(dir, "yzj_" + version + ".apk").getAbsolutePath();
    }

    /**
     * The APK of this version was downloaded on this channel and its file still matches the MD5.
     */
    public static boolean isApkDownloaded(String version, String channel, String md5) {
        if (!TextUtils.equals(OpenTokenManager.getInstance().getDownloadedVersion(channel), version)) {
            return false;
        }
        File file = new File(getApkPath(version));
        return file.exists() && verifyChecksum(file, md5);
    }

    /** An empty checksum accepts any file. */
    public static boolean verifyChecksum(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            String actual = String.format("%032x", new BigInteger(1, digest.digest()));
            return actual.equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
