/*
 * Turns the person picker's result into a group change. The selected ids are filtered, then either
 * added to an existing group (mode 2) or sent as a group-creation request together with the
 * current members (mode 1). Both paths send the request through NetManager and, on success, link
 * any outside contacts and report the resulting group to the GroupView. The group field is shared
 * state: handleSelectedPersons sets it, the add path appends to it and may swap in a reloaded
 * copy, and the invite path replaces it with the server's group. setView must come first, and the
 * view must be an Activity because it is cast to one for each request.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupMemberRequest;
import com.dornemex.eas.eclite.message.AddGroupMemberResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetManager;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.handler.ResponseHandler;
import com.renhe.yzj.R;
import com.galvonex.account.extgroup.ExtGroupHelper;
import com.galvonex.ui.view.GroupView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupAddPresenter {

   private GroupView view;
   private Group group;
   /**
    * Holds the id returned by the last saveContacts task.
    */
   private int taskId = 1;

   /**
    * Example: picks {A, me, B} with existing participants {B, C} leave ids = {A}; the set also
    * drops duplicate picks.
    */
   public void handleSelectedPersons(Intent dataRet, Group group, final int mode, String defaultPersonId, boolean noDefaultSelelct) {
      this.group = group;
      String[] selectedPersonIds = new String[0];
      Set<String> ids = new HashSet<String>();
      if (dataRet.hasExtra("personId")) {
         selectedPersonIds = dataRet.getStringArrayExtra("personId");

         for (int i = 0; i < selectedPersonIds.length; i++) {
            if (Me.get().isCurrentMe(selectedPersonIds[i])) {
               continue;
            }
            boolean isAlive = true;
            if (group != null && group.paticipant != null) {
               for (PersonDetail detail : group.paticipant) {
                  if (selectedPersonIds[i].equals(detail.id)) {
                     isAlive = false;
                     break;
                  }
               }
            }
            if (isAlive) {
               ids.add(selectedPersonIds[i]);
            }

         }
      }

      ArrayList<String> outContactIds = (ArrayList<String>) dataRet
              .getSerializableExtra("personIdOutContact");
      List<PersonDetail> contacts = (List<PersonDetail>) dataRet.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");
      // If picks were made but all were filtered out, the user is told and nothing is sent; with
      // no picks at all, this check passes.
      if (ids.size() == 0 && selectedPersonIds.length > 0) {
         view.showToast(CollectionUtils2.getString(R.string.ext_214));
         return;
      }

      // With no default selection and nothing left to add, the view gets a null group; execution
      // continues, but the size check below then skips both modes.
      if (noDefaultSelelct) {
         if (ids.size() == 0) {
            view.onGroupResult(null, true);
         }
      }

      if (ids.size() > 0) {
         // Mode values other than 1 and 2 send nothing.
         if (mode == 2) {
            // 往群里添加成员
            addMembers(ids.toArray(new String[ids.size()]), outContactIds, contacts);

         } else if (mode == 1) {
            // 邀请成员

            if (group != null) {
               // A new group is created, so existing participants, or the default person when
               // there is no group, are merged in; in the example above, mode 1 sends {A, B, C}.
               for (PersonDetail p : group.paticipant) {
                  ids.add(p.id);
               }
            } else if (!StringUtils2.isEmpty(defaultPersonId)) {
               ids.add(defaultPersonId);
            }
            inviteMembers(ids.toArray(new String[ids.size()]), outContactIds);
         }
      }
   }

   private void addMembers(final String[] ids, final List<String> outContactIds, final List<PersonDetail> contacts) {
      // Adding needs a target group id; without a group nothing is sent.
      if (group == null) {
         return;
      }
      AddGroupMemberRequest msgCrt = new AddGroupMemberRequest();
      msgCrt.setGroupId(group.groupId);
      for (int i = 0; i < ids.length; i++) {
         msgCrt.addPersonId(ids[i]);
      }
      NetManager.send((Activity) view, msgCrt, new AddGroupMemberResponse(),
              new ResponseHandler() {

                 @Override
                 public void onResponse(Object response) {
                    NetResponse result = (NetResponse) response;
                    // Responses that arrive after the view is gone or finished are dropped.
                    if (view != null && !view.isViewFinished()) {

                       if (result.isSuccess()) {
                          view.showToast(CollectionUtils2.getString(R.string.ext_215));
                          // Outside contacts and picked contact details are processed only after
                          // the server accepted the members.
                          if (outContactIds != null && !outContactIds.isEmpty()) {
                             ExtGroupHelper.addOutContacts((Activity) view, null, outContactIds, group.groupId, null);
                          }
                          if (contacts != null) {
                             saveContacts(contacts);
                          }

                          // The local group gets the new ids before the view is told, with false
                          // as the second argument, unlike the true used when a group is created.
                          addParticipants(ids);
                          view.onGroupResult(group, false);
                       } else {

                          // Some error codes mean the members must go into an external group
                          // instead; the helper creates it, and that new group, not the field, is
                          // reported with true.
                          if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                             ExtGroupHelper.createExtGroup(group, ids, new ExtGroupHelper.Callback() {
                                @Override
                                public void onSuccess(Group group) {
                                   if (outContactIds != null && !outContactIds.isEmpty()) {
                                      ExtGroupHelper.addOutContacts((Activity) view, null, outContactIds, group.groupId, null);
                                   }
                                   view.onGroupResult(group, true);
                                }

                                @Override
                                public void onFail(String msg) {
                                   view.showToast(msg);
                                }
                             });
                          } else {
                             view.showToast(CollectionUtils2.getString(R.string.ext_216));
                          }
                       }
                    }
                 }
              });
   }

   /**
    * Each id gets the cached person, or a bare PersonDetail holding only the id, so both
    * participant collections grow by one per id.
    */
   private void addParticipants(String[] ids) {
      for (int i = 0; i < ids.length; i++) {

         PersonDetail p = Cache.getPersonByCode(ids[i]);
         if (p == null) {
            p = new PersonDetail();
            p.id = ids[i];
         }
         group.paticipant.add(p);
         group.paticipantIds.add(p.id);
      }
   }

   private void saveContacts(final List<PersonDetail> contacts) {
      if (contacts != null && contacts.size() > 0) {
         // run saves the contact details against the group and reloads that group from the cache;
         // onSuccess swaps the field to the reloaded copy only when one was found. Failures are
         // ignored.
         taskId = AsyncExecutor.execute(null, new AsyncExecutor.RequestCallback<Object>() {
            Group savedGroup;

            @Override
            public void run(Object arg0) throws AbsException {
               PersonDao.getInstance().savePersons(contacts, group);
               savedGroup = Cache.loadGroup(group.groupId);// 更新group,ids后所有的数据
            }

            @Override
            public void onSuccess(Object arg0) {
               if (savedGroup != null) {
                  group = savedGroup;
               }
            }

            @Override
            public void onFailure(Object arg0, AbsException arg1) {
            }

         });
      }
   }

   private void inviteMembers(String[] ids, final List<String> outContactIds) {
      // The response object is given the same ids as the request before sending.
      CreateGroupRequest msgCrt = new CreateGroupRequest();
      CreateGroupResponse msgRet = new CreateGroupResponse();

      for (int i = 0; i < ids.length; i++) {
         msgCrt.addPersonId(ids[i]);
         msgRet.addPersonId(ids[i]);
      }
      NetManager.send((Activity) view, msgCrt, msgRet,
              new ResponseHandler() {

                 @Override
                 public void onResponse(Object response) {
                    NetResponse result = (NetResponse) response;
                    if (view != null && !view.isViewFinished()) {
                       if (result.isSuccess()) {
                          // 返回的group会覆盖原有的group
                          String orgGroupId = group == null ? null : group.groupId;
                          // The server's group replaces the field, so later calls act on the new
                          // group.
                          group = ((CreateGroupResponse) result).getGroup();
                          if (outContactIds != null && !outContactIds.isEmpty()) {
                             ExtGroupHelper.addOutContacts((Activity) view, null, outContactIds, group.groupId, null);
                          }
                          view.onGroupResult(group, true);
                       } else {
                          // The failure message includes the server's error text.
                          view.showToast(String.format(CollectionUtils2.getString(R.string.ext_217), result.getError()));
                       }
                    }
                 }
              });
   }

   /**
    * Must be set before handleSelectedPersons runs.
    */
   public void setView(GroupView view) {
      this.view = view;
   }

}
