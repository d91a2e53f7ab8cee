/*
 * Shows the member list of a group that does not exist yet, built from the person ids passed in
 * the launching intent. newIntent stores the ids under "personIds", and both initTitleBar and
 * createViewModel read them back from there. createViewModel loads the matching PersonDetail
 * records and wraps them in a local Group. It then hands that group to a VM whose callback puts
 * the current user at the top with the administrator label. The adapter leaves row setup and
 * binding empty, and a click opens the person's detail screen.
 */
package com.galvonex.group.look;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.util.NavigatorUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupViewMemberActivity extends AbsGroupMemberActivity {
    public static Intent newIntent(Context context, ArrayList<String> selectedIds) {
        Intent intent = new Intent(context, CreateGroupViewMemberActivity.class);
        intent.putExtra("personIds", selectedIds);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        List<String> ids = getIntent().getStringArrayListExtra("personIds");
        // A missing extra becomes an empty list, so the title still renders and shows a count of
        // 1, for the current user alone.
        if (ids == null) ids = new ArrayList<>();
        // 人数包含当前用户
        titleBar.setTopTitle(ResourceUtils.formatString(R.string.group_member_format_count, ids.size() + 1));
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        List<String> selected = getIntent().getStringArrayListExtra("personIds");
        if (selected == null) {
            selected = new ArrayList<>();
        }
        List<PersonDetail> details = PersonDao.getInstance().queryPersonsByIds(selected);
        // Falls back to an empty list so the group built below always has a non-null participant
        // list.
        if (details == null) details = new ArrayList<>();
        // 含外部联系人时使用外部群 id
        boolean isExtGroup = false;
        // Stops at the first non-empty id that ends with ServerConfig.extSuffix. For example, one
        // such id among three selected ids is enough to mark the group as external.
        for (int i = 0; i < selected.size(); i++) {
            String id = selected.get(i);
            if (!TextUtils.isEmpty(id) && id.endsWith(ServerConfig.extSuffix)) {
                isExtGroup = true;
                break;
            }
        }
        Group group = new Group();
        group.paticipant = details;
        // The id is this class's fully qualified name, with "_ext" appended for external
        // selections. It is not a server group id.
        group.groupId = getClass().getName();
        if (isExtGroup) {
            group.groupId += "_ext";
        }
        // VM is created with new rather than through a ViewModelProvider, so each createViewModel
        // call yields a fresh instance.
        VM viewModel = new VM(getApplication());
        viewModel.setExternalGroup(group);
        viewModel.setMemberListener(new AbsGroupMemberViewModel.MemberCallback() {
            @Override
            public void fillMembers(Group group, List<PersonDetail> list) {

            }

            @Override
            public void onMembersReady(List<PersonDetail> list) {
                // Inserts the current user at index 0 of the list the base class passes in and
                // labels them as administrator, so the creator heads the list.
                PersonDetail me = Me.get().getMe();
                me.sortLetter = getString(R.string.administrator);
                list.add(0,me);
            }

            @Override
            public boolean shouldSkip(PersonDetail detail) {
                return false;
            }
        });
        return viewModel;
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> list) {
        Adapter adapter = new Adapter(this, list);
        adapter.setOnItemClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onClick(PersonDetail data, int index, int position) {
                NavigatorUtils.openPersonDetail(CreateGroupViewMemberActivity.this, data, false);
            }
        });
        return adapter;
    }

    static class VM extends AbsGroupMemberViewModel {
        private MemberCallback memberListener;

        public VM(@NonNull Application application) {
            super(application);
        }

        @Override
        protected MemberCallback createCallback() {
            // Returns the listener set through setMemberListener, or the base default when none is
            // set. A createCallback call made before setMemberListener gets the default.
            return memberListener == null ? super.createCallback() : memberListener;
        }

        public void setMemberListener(MemberCallback memberListener) {
            this.memberListener = memberListener;
        }
    }

    /**
     * Its item setup and binding hooks are empty, so rows show only what the base adapter draws.
     */
    static class Adapter extends AbsGroupMemberAdapter {
        public Adapter(Context context) {
            super(context);
        }

        public Adapter(Context context, List<PersonDetail> list) {
            super(context, list);
        }

        @Override
        protected void initItemView(ItemViewHolder holder, ContactInfoHolder helper) {}

        @Override
        protected void bindMember(ItemViewHolder holder, ContactInfoHolder helper, PersonDetail detail, int position) {}
    }
}
