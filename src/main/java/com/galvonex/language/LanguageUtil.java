package com.galvonex.language;

import java.util.Locale;

/**
 * The app's language: the device's, as a tag such as "zh-CN" or "en-US".
 */
public class LanguageUtil {

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
