package com.galvonex.im.group;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.melvenix.android.dao.PersonDao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The other person of each single chat, by group id. add loads it in the background; lists show it on
 * their next bind.
 */
public class SingleChatPersonCache {
    private static final SingleChatPersonCache INSTANCE = new SingleChatPersonCache();

    private final Map<String, PersonDetail> persons = new ConcurrentHashMap<>();

    public static SingleChatPersonCache getInstance() {
        return INSTANCE;
    }

    public PersonDetail getPerson(String groupId) {
        return groupId == null ? null : persons.get(groupId);
    }

    public void add(final String groupId) {
        IMSdkUtils.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Group group = GroupCacheItem.loadGroup(groupId, "");
                if (group == null || group.paticipantIds.isEmpty()) {
                    return;
                }
                PersonDetail person = PersonDao.getInstance().getPerson(group.paticipantIds.get(0));
                if (person != null) {
                    persons.put(groupId, person);
                }
            }
        });
    }
}
