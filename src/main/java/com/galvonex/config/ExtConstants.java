/*
 * Holds a shared, reassignable suffix string that is "_ext" by default.
 */
package com.galvonex.config;

public final class ExtConstants {
    public static String extSuffix = "_ext";
}
