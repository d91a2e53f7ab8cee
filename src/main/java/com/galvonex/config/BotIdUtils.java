/*
 * Recognizes bot person ids, meaning non-empty ids that begin with the prefix "BOT-".
 */
package com.galvonex.config;

import android.text.TextUtils;

public class BotIdUtils {
    /**
     * 是否是BotId
     *
     * @param personId
     */
    public static boolean isBotId(String personId) {
        return (!TextUtils.isEmpty(personId) && personId.startsWith("BOT-"));
    }
}
