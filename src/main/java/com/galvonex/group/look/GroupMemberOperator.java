/*
 * Carries out member changes for a group on the server: adding people to an existing group,
 * creating a new group from the current members plus picked people, and removing members. setGroup
 * must be called before addMembers or createGroupWithMembers, because both filter picked ids
 * against group.paticipantIds and use group.groupId. Picked ids, optional external contact ids and
 * full PersonDetail records come from the extras of a selector's result intent. Outcomes go back
 * through the listener interfaces at the end of the file.
 */
package com.galvonex.group.look;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.account.extgroup.ExtGroupHelper;
import com.galvonex.group.request.CreateGroupRequest;
import com.galvonex.group.request.GroupRequests;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class GroupMemberOperator {
    /**
     * Set only by setGroup and null until then. addMembers and createGroupWithMembers dereference
     * it.
     */
    private Group group;

    private Application appContext;

    public GroupMemberOperator(Application application) {
        this.appContext = application;
    }

    /**
     * Builds the intent that reports a newly created group, carrying its id, the group object and
     * its name as the title. When the group has exactly one participant, that person's id is added
     * as "userId".
     */
    private Intent buildResultIntent(Group group) {
        Intent resultIntent = new Intent();
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("isCreate", true);
        resultIntent.putExtra("groupId", group.groupId);
        resultIntent.putExtra("header", group);
        resultIntent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            resultIntent.putExtra("userId", group.paticipant.get(0).id);
        }
        return resultIntent;
    }

    /**
     * Returns the picked ids that are not yet members, or null when the extra is absent, the array
     * is empty, or every pick is already a member. Only that last case shows a toast. For example,
     * picks {a, b, c} with members {b} return {a, c}.
     */
    private Set<String> getNewPersonIds(Intent data) {
        if (data.hasExtra("personId")) {
            String[] ids = data.getStringArrayExtra("personId");
            if (ids.length == 0)
                return null;
            // 过滤掉已在群中的成员
            Set<String> _add = new HashSet<>(Arrays.asList(ids));
            _add.removeAll(group.paticipantIds);
            if (!CollectionUtils.isEmpty(_add)) {
                return _add;
            }
            ToastUtils.showToast(appContext, R.string.cannot_add_repeat_im);
        }
        return null;
    }

    /**
     * Saves the full contact records off the calling path through RxUtils.executeQuietly. A null
     * or empty list does nothing.
     */
    private void saveContacts(final List<PersonDetail> contacts) {
        if (CollectionUtils.isNotEmpty(contacts)) {
            ObservableOnSubscribe<String> s = new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    PersonDao.getInstance().savePersons(contacts, group);
                    Log.d("test", "subscribe: ");
                    emitter.onComplete();
                }
            };
            RxUtils.executeQuietly(s);
        }
    }

    /**
     * Sends invites for external contacts after the group change. isErrorHandled returns true, so
     * the callback treats every failure of this request as handled.
     */
    private void submitOutContacts(ArrayList<String> outContactIds) {
        if (CollectionUtils.isNotEmpty(outContactIds)) {
            GroupRequests.sendExtInvite(group.groupId, outContactIds, new MeetingStringCallback() {
                @Override
                public boolean isErrorHandled(NetworkException e) {
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing when no new ids remain after filtering. On success it reports only the newly
     * added people. When the server answers with an error that calls for an external group, it
     * builds one instead and reports it through onGroupResult.
     */
    void addMembers(Intent data, final OnContactsPickedListener listener) {
        Set<String> ids = getNewPersonIds(data);
        if (CollectionUtils.isNotEmpty(ids)) {
            final ArrayList<String> outContacts = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
            final List<PersonDetail> contacts = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");
            GroupRequests.addGroupMembers(group.groupId, ids, new FinishingCallback<UpdateGroupMemberCtoModel>() {
                @Override
                protected void onSuccess(UpdateGroupMemberCtoModel g) {
                    super.onSuccess(g);
                    ToastUtils.showToast(appContext, R.string.add_succ);
                    submitOutContacts(outContacts);
                    saveContacts(contacts);
                    // the added ones are members from now on; the screen gets only them
                    group.paticipantIds.addAll(ids);
                    List<PersonDetail> added = new ArrayList<>();
                    // When no contact records were passed, the loop runs over the still-empty
                    // list, so the listener receives an empty list. Otherwise it keeps only the
                    // records whose ids were among the new ids.
                    for (PersonDetail contact : contacts != null ? contacts : added) {
                        if (ids.contains(contact.id)) {
                            added.add(contact);
                        }
                    }
                    if (listener != null) {
                        listener.onContactsPicked(added);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    super.onFail(e);
                    // Only this error code triggers creation of an external group from the new
                    // ids. isErrorHandled below applies the same test, so other failures remain
                    // unhandled there.
                    if (ExceptionCodeMessage.isCreateExtGroup(e.getErrorCode())) {
                        ExtGroupHelper.createExtGroup(group, ids.toArray(new String[]{}), new ExtGroupHelper.Callback() {
                            @Override
                            public void onFail(String msg) {
                                ToastUtils.showMessage(appContext, msg);
                            }

                            @Override
                            public void onSuccess(Group extGroup) {
                                submitOutContacts(outContacts);
                                if (listener != null) {
                                    listener.onGroupResult(extGroup, buildResultIntent(extGroup));
                                }
                            }
                        });
                    }
                }

                @Override
                public boolean isErrorHandled(NetworkException e) {
                    return ExceptionCodeMessage.isCreateExtGroup(e.getErrorCode());
                }
            });
        }
    }

    /**
     * Merges the new ids with the current participant ids into one set, so the new group holds
     * both. For example, members {a, b} plus pick {c} gives {a, b, c}. If every pick is already a
     * member, no group is created.
     */
    void createGroupWithMembers(Intent data, final OnGroupResultListener listener) {
        final Set<String> ids = getNewPersonIds(data);
        if (CollectionUtils.isNotEmpty(ids)) {
            ids.addAll(group.paticipantIds);
            final ArrayList<String> outContacts = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
            final List<PersonDetail> contacts = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");
            GroupRequests.createGroup(ids, new CreateGroupRequest(ids) {
                @Override
                protected void onSuccess(CreateGroupCtoModel c) {
                    super.onSuccess(c);
                    submitOutContacts(outContacts);
                    if (listener != null) {
                        // The group and the result intent both come from
                        // CreateGroupRequest.getGroup().
                        listener.onGroupResult(getGroup(), buildResultIntent(getGroup()));
                    }
                }
            });
        }
    }

    void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Works from the groupId argument, so it does not need setGroup. On success it removes the ids
     * from the cached group's participant ids when that group is cached. It then calls the
     * listener without a null check, so the listener must be non-null.
     */
    public void removeMembers(final String groupId, final Collection<String> personIds, final OnMembersRemovedListener listener) {
        GroupRequests.removeGroupMembers(groupId, personIds, new FinishingCallback<UpdateGroupMemberCtoModel>() {
            @Override
            protected void onSuccess(UpdateGroupMemberCtoModel g) {
                super.onSuccess(g);
                ToastUtils.showToast(appContext, R.string.delete_succ);
                Group cached = Cache.loadGroup(groupId);
                if (cached != null) {
                    cached.paticipantIds.removeAll(personIds);
                    ParticipantCacheItem.updateGroupParticipantByIds(groupId, cached.paticipantIds);
                }
                FileTrackUtils.track("session_settings_cutdownuser");
                listener.onMembersRemoved();
            }
        });
    }

    /**
     * Extends OnGroupResultListener because addMembers can end with a new external group instead
     * of added contacts.
     */
    public interface OnContactsPickedListener extends OnGroupResultListener {
        void onContactsPicked(List<PersonDetail> contacts);
    }

    public interface OnMembersRemovedListener {
        void onMembersRemoved();
    }

    public interface OnGroupResultListener {
        void onGroupResult(Group group, Intent resultIntent);
    }
}
