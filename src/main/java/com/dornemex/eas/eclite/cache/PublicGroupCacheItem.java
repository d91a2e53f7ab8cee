package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * The chat groups of public accounts. They are stored with the other groups.
 */
public class PublicGroupCacheItem {

    public static Group loadGroup(String groupId) {
        return XTMessageDataHelper.queryGroup(groupId, null, false);
    }
}
