package com.galvonex.utils;

import com.galvonex.config.ExtConstants;

/**
 * Ids of external people and groups end with the external suffix.
 */
public class ExtIdUtils {

    public static boolean isExtId(String id) {
        return id != null && id.endsWith(ExtConstants.extSuffix);
    }
}
