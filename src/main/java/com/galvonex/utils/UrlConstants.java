package com.galvonex.utils;

import com.melvenix.android.util.UrlUtils;

/**
 * Pages of the server the app opens by address.
 */
public class UrlConstants {
    /** The administrators' area of the team. */
    public static final String URL_MANAGER_AREA = UrlUtils.buildUrl("space/views/apppages/manager-area.html");
}
