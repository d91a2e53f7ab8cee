package com.galvonex.utils;

import android.text.TextUtils;

/**
 * Kinds of chat by group id: external groups end in "_ext"; inner groups are the others, except the
 * public accounts ("XT-").
 */
public class GroupTypeUtils {

    public static boolean isExtGroup(String groupId) {
        return !TextUtils.isEmpty(groupId) && groupId.endsWith("_ext");
    }

    public static boolean isInnerGroup(String groupId) {
        return !TextUtils.isEmpty(groupId) && !isExtGroup(groupId) && !groupId.startsWith("XT-");
    }
}
