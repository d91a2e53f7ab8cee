package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the members of a chat in the chat store (and, given as persons, in the person store).
 */
public class ParticipantCacheItem {

    public static void updateGroupParticipantByIds(String groupId, List<String> personIds) {
        Group group = XTMessageDataHelper.queryGroup(groupId, null, false);
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
        }
        group.paticipantIds = personIds == null ? new ArrayList<String>() : new ArrayList<>(personIds);
        new XTMessageDataHelper(MelvenixApplication.getContext()).saveGroup(group);
    }

    public static void updateGroupParticipant(String groupId, List<PersonDetail> persons) {
        List<String> ids = new ArrayList<>();
        if (persons != null) {
            for (PersonDetail person : persons) {
                ids.add(person.id);
            }
            PersonDao.getInstance().savePersons(persons, true, true);
        }
        updateGroupParticipantByIds(groupId, ids);
    }
}
