package com.melvenix.android.util;

import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;

/**
 * 简短提示
 */
public class TipUtils {

    public static void showTip(String tip) {
        Toast.makeText(MelvenixApplication.getContext(), tip, Toast.LENGTH_SHORT).show();
    }
}
