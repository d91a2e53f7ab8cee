package com.melvenix.android.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @-mentions typed as text: "@name " (a name runs up to the next space or @).
 */
public class MentionUtils {
    private static final Pattern MENTION = Pattern.compile("@([^@\\s]+)");

    /**
     * The names mentioned in the text, in order; null when there are none.
     */
    public static List<String> parseMentionNames(String content) {
        if (content == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        Matcher matcher = MENTION.matcher(content);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names.isEmpty() ? null : names;
    }
}
