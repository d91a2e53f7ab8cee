package com.melvenix.android.data.prefs.account;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.utils.Md5Util;

/**
 * Checks a password the user types again against the signed-in account: the MD5 digest kept with
 * the signed-in user ({@link Me}). Without a kept digest nothing matches.
 */
public class PasswordVerifier {

    public static boolean verify(String password) {
        String digest = Me.get().pwdDigest;
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(digest)
                && digest.equalsIgnoreCase(Md5Util.md5Hex(password));
    }
}
