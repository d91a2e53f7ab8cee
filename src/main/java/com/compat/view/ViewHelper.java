package com.compat.view;

import android.view.View;

/**
 * 视图平移的读写
 */
public class ViewHelper {

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
