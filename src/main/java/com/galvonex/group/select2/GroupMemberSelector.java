/*
 * Opens the person-contacts picker to add members to an existing group or to create from it. The
 * group itself goes through SelectedGroupHolder, while the picker's options travel as intent
 * extras plus two serialized settings objects. The picker's result comes back to the calling
 * activity's onActivityResult under the given request code.
 */
package com.galvonex.group.select2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.SelectedGroupHolder;
import com.dornemex.eas.eclite.model.Group;
import com.renhe.yzj.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

public class GroupMemberSelector {

    public static void startMemberSelect(Activity context, Group group, int code, boolean isAdd) {
        // The group is kept in a process-wide holder, with only its id in the intent. It has to be
        // set before the picker starts, and a later call replaces it.
        SelectedGroupHolder.getInstance().setGroup(group);
        Intent it = new Intent();
        it.setClass(context, PersonContactsSelectActivity.class);

        it.putExtra("intent_is_org_hidden_mode", true);
        if (group.groupId != null && group.isExtGroup()) {
            it.putExtra("intent_extra_extfriend", true);
        }
        if (!group.isExtGroup() && group.groupType == 2) {
            it.putExtra("CREATE_EXT_GROUP_REMIND", true);
        }
        it.putExtra("is_from_chatsetting_and_ext_group", group.isExtGroup());
        it.putExtra("intent_extra_extfriend", true);
        it.putExtra("intent_extra_groupid", group.groupId);
        it.putExtra("intent_extra_from_chatting", true);
        // "grouplist" is "add" when isAdd is true and "creates" otherwise.
        it.putExtra("grouplist", isAdd ? "add" : "creates");
        it.putExtra("is_from_create_groupchat", true);
        it.putExtra("is_from_group_add_persons", true);

        Bundle bundle = new Bundle();
        PersonContactResultBackType contactResultBackType = new PersonContactResultBackType();
        contactResultBackType.setNeedSelectPersonId(true);
        bundle.putSerializable("personcontactselect_needresult_type", contactResultBackType);
        PersonContactUIInfo contactUIInfo = new PersonContactUIInfo();

        // A non-external group of type 2 that cannot add external members hides all four source
        // views: mobile contacts, external friends, organization and groups. Every other group
        // shows all four.
        if (!group.isExtGroup() && group.groupType == 2 && !group.isCanAddExt()) {
            contactUIInfo.setShowMobileContactSelector(false);
            contactUIInfo.setShowExtraFriendView(false);
            contactUIInfo.setShowOrganizationView(false);
            contactUIInfo.setShowGroupView(false);
        } else {
            contactUIInfo.setShowMobileContactSelector(true);
            contactUIInfo.setShowExtraFriendView(true);
            contactUIInfo.setShowOrganizationView(true);
            contactUIInfo.setShowGroupView(true);
        }
        contactUIInfo.setShowHeaderCompanyRoleTags(false);
        contactUIInfo.setShowLinkSpace(group.isLinkSpaceGroup());
        contactUIInfo.setBottomBtnText(CollectionUtils2.getString(R.string.personcontactselect_btnText_confirm));
        contactUIInfo.setShowGroupSelectAllBigger100(false);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", contactUIInfo);

        it.putExtras(bundle);
        context.startActivityForResult(it, code);
        // Called right after startActivityForResult so the slide-in-from-right transition applies
        // to this launch.
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public static class Labels {
        /**
         * Resolved once, when the class loads, from the application context, so it keeps the text
         * for the language active at that moment.
         */
        public static final String administratorLabel = MelvenixApplication.getContext().getString(R.string.administrator);
    }
}
