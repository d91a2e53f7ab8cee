package com.melvenix.android.data.prefs.account;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.utils.Md5Util;
import com.melvenix.android.config.MelvenixApplication;

/**
 * Checks a password the user types again against the signed-in account: the MD5 digest kept at
 * sign-in under "pwd_digest" in the "account" preferences. Without a kept digest nothing matches.
 */
public class PasswordVerifier {

    public static boolean verify(String password) {
        String digest = MelvenixApplication.getContext()
                .getSharedPreferences("account", Context.MODE_PRIVATE).getString("pwd_digest", null);
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(digest)
                && digest.equalsIgnoreCase(Md5Util.md5Hex(password));
    }
}
