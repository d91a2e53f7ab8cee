package com.galvonex.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvenix.android.config.MelvenixApplication;

import java.security.MessageDigest;

/**
 * The fingerprints of the certificate the app is signed with, as colon-separated upper-case hex
 * ("" when the app has no signature).
 */
public class AppSignatureUtils {

    public static final String md5 = fingerprint("MD5");
    public static final String sha1 = fingerprint("SHA-1");
    public static final String sha256 = fingerprint("SHA-256");

    private static String fingerprint(String algorithm) {
        try {
            Context context = MelvenixApplication.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance(algorithm).digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
