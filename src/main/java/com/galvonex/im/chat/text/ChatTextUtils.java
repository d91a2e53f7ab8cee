package com.galvonex.im.chat.text;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * Text of messages as it is copied, shown in hints and highlighted in quotes.
 */
public class ChatTextUtils {

    /**
     * The text as a user would copy it: without the invisible separators that end mentions.
     */
    public static String toPlainText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\u2005", " ").replace("\u200b", "").trim();
    }

    /**
     * Recognized voice text for a hint; nothing recognized reads as empty.
     */
    public static String formatText(String text) {
        return toPlainText(text);
    }

    /**
     * Colours keyword wherever it occurs in the quote, or the whole quote when keyword is null.
     */
    public static void highlightText(Context context, SpannableStringBuilder builder, SpannableString text, int colorRes, String keyword) {
        int color = ContextCompat.getColor(context, colorRes);
        String content = text.toString();
        if (keyword == null) {
            builder.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        int index = content.indexOf(keyword);
        while (keyword.length() > 0 && index >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = content.indexOf(keyword, index + keyword.length());
        }
    }
}
