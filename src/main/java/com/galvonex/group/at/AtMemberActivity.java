package com.galvonex.group.at;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.DefaultSelectGroupMemberAdapter;
import com.galvonex.group.abs.SelectGroupMemberAdapter;
import com.galvonex.group.select.DefaultSelectGroupMemberViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the group members to mention (@) in a message; they go back to the caller as
 * "reply_contact_result".
 */
public class AtMemberActivity extends AbsSelectGroupMemberActivity {

    private DefaultSelectGroupMemberViewModel viewModel;

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.person_select_choose_item);
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        viewModel = DefaultSelectGroupMemberViewModel.obtain(this);
        return viewModel;
    }

    @Override
    protected SelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> allMembers) {
        return new DefaultSelectGroupMemberAdapter(this, allMembers, viewModel.getSelectedMembers());
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return true;
    }

    @Override
    protected void onConfirm(List<PersonDetail> selectedMembers) {
        Intent data = new Intent();
        data.putExtra("reply_contact_result", new ArrayList<>(selectedMembers));
        // The caller reads from the result whether the picker was opened by a typed "@".
        data.putExtra("isEnterAtByHand", getIntent().getBooleanExtra("isEnterAtByHand", false));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
