/*
 * Member list adapter that shows a check mark on rows found in selectedMembers. It keeps its own
 * copy of the latest result's members so that select-all and the all-selected check can use them.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectGroupMemberAdapter extends AbsGroupMemberAdapter {
   private List<PersonDetail> selectedMembers;
    private List<PersonDetail> allMembers = new ArrayList<>();
    private int position = 0;

    public SelectGroupMemberAdapter(Context context, List<PersonDetail> list) {
        super(context, list);
        selectedMembers = new ArrayList<>();
    }

    public SelectGroupMemberAdapter(Context context, List<PersonDetail> list, List<PersonDetail> selected) {
        super(context, list);
        // The given list itself is kept, so the caller and this adapter see the same selection
        // changes.
        this.selectedMembers = selected;

    }

    @Override
    protected void initItemView(ItemViewHolder holder, ContactInfoHolder info) {
        info.setCheckMode(0);
    }

    @Override
    protected void bindMember(ItemViewHolder holder, ContactInfoHolder info, PersonDetail p, int position) {
        info.setCheckIcon( selectedMembers.contains(p) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
    }

    public List<PersonDetail> getSelectedMembers() {
        return selectedMembers;
    }

    public boolean isAllSelected() {
        // Compares counts only: with 5 members and 5 selected it reports true, and an empty group
        // with nothing selected also reports true.
        return allMembers.size() == selectedMembers.size();
    }

    @Override
    public void setResult(GroupMemberResult result) {
        super.setResult(result);
        allMembers.clear();
        allMembers.addAll(result.getMembers());
    }

    public void selectAll(boolean select) {
        // Clears and refills the same list object, so anyone holding getSelectedMembers still sees
        // the current selection.
        selectedMembers.clear();
        if (select) {
            selectedMembers.addAll(allMembers);
        }
    }

    public void setPosition(int i){
        this.position = i;
    }
}
