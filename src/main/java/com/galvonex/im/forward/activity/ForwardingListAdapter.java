/*
 * Shows each row of a conversation cursor as a list item in a RecyclerView, with a name, group
 * class and avatar. Each row is read into a Group by GroupCursorReader, and rows that read as null
 * are left unbound. For groupType 1 the subtitle, avatar and status come from
 * SingleChatPersonCache, looked up by groupId. The header image is always drawn last, from the
 * group's headerUrl and that status.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.common.ui.recycler.cursor.CursorRecyclerAdapter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

public class ForwardingListAdapter extends CursorRecyclerAdapter {

    private Activity mAct;

    public ForwardingListAdapter(Activity context) {
        // Starts with no cursor; the hosting screen's loader supplies rows later, and the item
        // layout is inflated only once holders are created.
        super(context, null, 2);
        mAct = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Protected so a subclass can return its own holder; attachToRoot is false because
     * RecyclerView adds the view to the parent itself.
     */
    protected ForwardingViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new ForwardingViewHolder(LayoutInflater.from(mAct).inflate(R.layout.item_forward_rv, parent, false));
    }

    @Override
    protected void onContentChanged() {

    }

    @Override
    public void onBindCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindItem((ForwardingViewHolder) holder, cursor);
    }

    /**
     * The subtitle is cleared before the groupType check, so a recycled view never keeps a name
     * from its last row.
     */
    public void bindItem(ForwardingViewHolder holder, Cursor cursor) {
        String groupLastPerson = "";
        Group group = com.dornemex.eas.eclite.model.cursor.GroupCursorReader.fromCursor(cursor);
        if (group != null) {
            holder.contactInfo.setExtraVisibility(View.GONE);
            holder.contactInfo.setTitle(group.groupName);
            holder.contactInfo.setGroupClass(group.isGroupClassEmpty() ? "" : group.groupClass, group.isExtGroup());
            holder.contactInfo.setSubtitle("");
            // On a cache miss the id is added to SingleChatPersonCache, and this row keeps an
            // empty subtitle and an empty status until it is bound again.
            if (1 == group.groupType) {
                PersonDetail person = com.galvonex.im.group.SingleChatPersonCache.getInstance().getPerson(group.groupId);
                if (person != null) {
                    holder.contactInfo.loadAvatar(holder.contactInfo.avatarView, person
                            , (int) mContext.getResources().getDimension(R.dimen.dimen_42));
                    holder.contactInfo.setSubtitle(person.name);
                    groupLastPerson = person.workStatus;
                } else {
                    com.galvonex.im.group.SingleChatPersonCache.getInstance().add(group.groupId);
                }
            }
            loadHeaderAvatar(group, holder, groupLastPerson);
        }
    }

    private void loadHeaderAvatar(Group group, ForwardingViewHolder holder, String groupLastPerson) {
        holder.contactInfo.showHeader(group.headerUrl, groupLastPerson);
    }

    /**
     * Looks up the ContactInfoHolder once per view so binding does not search the layout again.
     */
    class ForwardingViewHolder extends RecyclerView.ViewHolder {

        private ContactInfoHolder contactInfo;

        ForwardingViewHolder(@NonNull View itemView) {
            super(itemView);
            contactInfo = ((CommonListItem) itemView.findViewById(R.id.item_forward_cli)).getContactInfoHolder();
        }
    }

}
