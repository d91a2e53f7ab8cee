// Stands in for the JSON viewer library's Utils (com.yuyh.jsonviewer, not served): only the members the app calls.
package com.yuyh.jsonviewer.library.utils;

/**
 * Text helpers of the JSON viewer: the indent of a depth, and whether a string is a link.
 */
public class Utils {

    /** Four spaces per level of depth. */
    public static String getHierarchyStr(int depth) {
        StringBuilder indent = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            indent.append("    ");
        }
        return indent.toString();
    }

    /** A string that starts like a web link. */
    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
