/*
 * Runs a multi-member picker over group members, set up by intent extras: an optional title,
 * whether select-all shows, a cap on selections and open IDs to preselect. Preselected people are
 * loaded into the view model when it is created, and the adapter shares that view model's selected
 * list. Confirming and leaving both end in finishWithResult, which reports to the caller through
 * Router under the "callback_id" extra.
 */
package com.galvonex.group.select;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.framework.router.Router;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.abs.AbsSelectGroupMemberActivity;
import com.galvonex.group.abs.DefaultSelectGroupMemberAdapter;
import com.galvonex.group.abs.SelectGroupMemberAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DefaultSelectGroupMemberActivity extends AbsSelectGroupMemberActivity {

    private DefaultSelectGroupMemberViewModel viewModel3;

    /**
     * Sends the outcome and then calls super.finish(), because this class's own finish() reports a
     * cancel instead.
     */
    private void finishWithResult(boolean state, List<PersonDetail> selected) {
        Router.sendResult(state, getIntent().getStringExtra("callback_id"), selected);
        super.finish();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        final String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            titleBar.setTopTitle(R.string.person_select_choose_item);
        } else {
            titleBar.setTopTitle(title);
        }
    }

    @Override
    protected boolean isSelectAllEnabled() {
        return getIntent().getBooleanExtra("showSelectAll", true);
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // Preselection happens only when the "selectedOpenIds" extra is present; otherwise the
        // selected list starts empty on first access.
        viewModel3 = DefaultSelectGroupMemberViewModel.obtain(this);

        if (getIntent().hasExtra("selectedOpenIds")) {
            final ArrayList<String> arrayList = getIntent().getStringArrayListExtra("selectedOpenIds");
            viewModel3.loadSelectedMembers(arrayList);
        }

        return viewModel3;
    }

    @Override
    protected int getMaxSelectedCount() {
        // Without a "maxSelectCount" extra the cap is Integer.MAX_VALUE, which in practice means
        // no limit.
        return getIntent().getIntExtra("maxSelectCount", Integer.MAX_VALUE);
    }

    @Override
    protected SelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> personDetails) {
        return new DefaultSelectGroupMemberAdapter(this,
                personDetails,
                viewModel3.getSelectedMembers());
    }

    @Override
    protected void onConfirm(List<PersonDetail> selected) {
        finishWithResult(true, selected);
    }

    @Override
    public void finish() {
        // A plain finish() reports false with a null list.
        finishWithResult(false, null);
    }
}
