/*
 * Adds multi-select to the group member screen. The adapter from createSelectAdapter shows check
 * marks, item clicks toggle members in the inherited bottom selection bar, a select-all control
 * selects or clears everything, and confirm passes the adapter's selected list to onConfirm.
 * allSelected caches the select-all icon state and is kept in step after each change.
 */
package com.galvonex.group.abs;

import android.os.Bundle;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.renhe.yzj.R;

import java.util.List;

public abstract class AbsSelectGroupMemberActivity extends AbsGroupMemberActivity {
    private SelectGroupMemberAdapter adapter;
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupSelectionBar dereferences adapter, so createAdapter must have been called before
        // this line.
        setupSelectionBar();
    }

    protected BottomSelectedLayout.ConfirmText createSelectionStyle() {
        return new BottomSelectedLayout.ConfirmText();
    }

    /**
     * By default the selection count is effectively unlimited; override to cap it.
     */
    protected int getMaxSelectedCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected final AbsGroupMemberAdapter createAdapter(List<PersonDetail> allMembers) {
        adapter = createSelectAdapter(allMembers);
        adapter.setOnItemClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onClick(PersonDetail p, int section, int position) {
                // The list and select-all icon are refreshed only when toggleSelected returns
                // true.
                boolean selected = bottomLayout.toggleSelected(p);
                if (selected) {
                    notifyDataSetChanged();
                    updateSelectAllIcon(adapter.isAllSelected());
                }
            }
        });
        return adapter;
    }

    protected abstract SelectGroupMemberAdapter createSelectAdapter(List<PersonDetail> allMembers);

    private void setupSelectionBar() {
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is flipped from the cached flag rather than read from the adapter;
                // the list, the bar and the icon are then redrawn to match it.
                boolean target = !allSelected;
                adapter.selectAll(target);
                notifyDataSetChanged();

                bottomLayout.refresh();

                updateSelectAllIcon(target);
            }
        });

        bottomLayout.setConfirmText(createSelectionStyle());
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setSelectedList(adapter.getSelectedMembers());
        bottomLayout.setOnSelectedRemoveListener(new BottomSelectedLayout.OnSelectedRemoveListener() {
            @Override
            public void onRemoved(PersonDetail p) {
                notifyDataSetChanged();
                updateSelectAllIcon(adapter.isAllSelected());
            }
        });
        bottomLayout.getTvConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm(adapter.getSelectedMembers());
            }
        });
        bottomLayout.setMaxSelectedCount(getMaxSelectedCount());
    }

    protected abstract void onConfirm(List<PersonDetail> selectedMembers);

    private void updateSelectAllIcon(boolean allSelectedNow) {
        // Skips the image update when the state has not changed.
        if (allSelected == allSelectedNow) return;

        allSelected = allSelectedNow;
        selectAllCheck.setImageResource(allSelected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
    }

    protected void setSelectVisible(boolean visible) {
        selectAllLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected abstract boolean isSelectAllEnabled();
}
