/*
 * Acts as the success callback for creating a group. On success it builds a Group from the server
 * model. Its participants come from the server's list, or from the requested ids when that list is
 * empty. The Group is saved to the local message store, the group's participant cache is updated,
 * and for external groups the participant details are saved as well. getGroup returns null until
 * onSuccess has run.
 */
package com.galvonex.group.request;

import android.text.TextUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.meeting.common.request.FinishingCallback;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class CreateGroupRequest extends FinishingCallback<CreateGroupCtoModel> {

    private Collection<String> userIds;
    private Group group;

    public CreateGroupRequest(Collection<String> userIds) {
        this.userIds = userIds;
    }

    /**
     * Needs group to be assigned first, which handleCreateSuccess does. Empty ids and the current
     * user's id are skipped. For an external group, the cached PersonDetail is also added to the
     * participant list.
     */
    private void addParticipants(Collection<String> participantIds) {
        for (String id : participantIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (TextUtils.equals(Me.get().id, id)) {
                continue;
            }
            if (group.isExtGroup()) {
                PersonDetail pc = Cache.getPersonByCode(id);
                group.paticipant.add(pc);
            }
            group.paticipantIds.add(id);
        }
    }

    @Override
    protected void onSuccess(CreateGroupCtoModel model) {
        handleCreateSuccess(model);
    }

    protected void handleCreateSuccess(CreateGroupCtoModel model) {
        // Base-class success handling runs before any local saving.
        super.onSuccess(model);

        group = new Group();
        group.groupId = model.getGroupId();
        group.groupType = model.getGroupType();
        group.groupName = model.getGroupName();
        group.status = model.getStatus();

        // Example: if the server returns no participant ids and userIds is [a, b, me], the
        // participants become a and b.
        if (CollectionUtils.isNotEmpty(model.getParticipantIds())) {
            addParticipants(model.getParticipantIds());
        } else if (CollectionUtils.isNotEmpty(userIds)) {
            addParticipants(userIds);
        }

        group.lastMsg = null;

        XTMessageDataHelper helper = new XTMessageDataHelper(CollectionUtils2.getAppContext());
        // Tells the helper whether the group is external before it saves the group.
        helper.setExtGroup(group.isExtGroup());
        helper.saveGroup(group);

        ParticipantCacheItem.updateGroupParticipantByIds(group.groupId, group.paticipantIds);
        if (group.isExtGroup()) {
            // Only external groups save their participants' details, taken from Cache in
            // addParticipants.
            PersonDao.getInstance().savePersons(group.paticipant, true, true);
        }
    }

    public Group getGroup() {
        return group;
    }
}
