package com.galvonex.networksdk.util;

/**
 * Text checks of the network layer.
 */
public class NetworkTextUtils {
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
