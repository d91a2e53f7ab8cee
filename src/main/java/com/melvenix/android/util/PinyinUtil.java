package com.melvenix.android.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Spells Chinese names in pinyin (lower case, syllables separated by spaces) for sorting and
 * search; other text passes through in lower case.
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    public static synchronized String toPinyin(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return text.toLowerCase();
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text);
    }
}
