/*
 * Shows a group's members read-only and closes on the first tap, returning the current group
 * paired with the tapped person. The title follows the member count published by
 * LookMemberViewModel. Leaving without a tap reports false and a null pair to the Router callback
 * named by the "callback_id" extra.
 */
package com.galvonex.group.select;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.framework.router.Router;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.group.look.LookMemberViewModel;
import com.galvonex.group.look.ReadOnlyGroupMemberAdapter;

import java.util.List;

public class SelectOneGroupMemberActivity extends AbsGroupMemberActivity {

    private LookMemberViewModel memberViewModel;

    /**
     * Calls super.finish() because this class's finish() is overridden to report a cancel.
     */
    private void finishWithResult(boolean state, Pair<Group, PersonDetail> result) {
        Router.sendResult(state, getIntent().getStringExtra("callback_id"), result);
        super.finish();
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        memberViewModel = LookMemberViewModel.obtain(this);
        // The observer is tied to this activity's lifecycle, so title updates stop when the
        // activity is gone.
        memberViewModel.getMemberCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                updateTitle(integer);
            }

            private void updateTitle(@Nullable Integer integer) {
                // The count, which may be null, is passed to the group_member_format_count string
                // as it is.
                titleBar.setTopTitle(CollectionUtils2.formatString(R.string.group_member_format_count, integer));
            }
        });

        return memberViewModel;
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> items) {
        final ReadOnlyGroupMemberAdapter adapter = new ReadOnlyGroupMemberAdapter(this, items);
        adapter.setOnItemClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {

            @Override
            public void onClick(PersonDetail item, int position, int viewType) {
                // There is no confirm step: one tap completes the selection, and the group is read
                // from the view model at the moment of the tap.
                finishWithResult(true, Pair.create(memberViewModel.getCurrentGroup(), item));
            }
        });

        return adapter;
    }

    @Override
    public void finish() {
        finishWithResult(false, null);
    }
}
