/*
 * Base adapter for group member rows that binds each PersonDetail into a contact list item and
 * leaves extra per-row setup to subclasses through initItemView and bindMember. It expects
 * headerCount rows, one by default, to come before the data. Because of that, the click callbacks,
 * setHeaderOffset and getGroupName all subtract headerCount to turn an adapter position into a
 * data-list index. setResult replaces the member data, the external-user info map and the section
 * index map from one GroupMemberResult.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.common.ui.decoration.index.SideIndexProvider;
import com.galvonex.domain.ExtendedUserInfo;
import com.galvonex.ui.common.ContactInfoHolder;
import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbsGroupMemberAdapter extends SectionIndexAdapter<PersonDetail> implements SideIndexProvider {
    private static final String TAG = "AbsGroupMemberAdapter";

    /**
     * This must match the number of header rows in the wrapping adapter, and
     * AbsGroupMemberActivity adds one. A subclass field initializer runs after this constructor's
     * setHeaderOffset call, so a changed value only reaches the offset when setResult applies it
     * again.
     */
    protected int headerCount = 1;

    private HashMap<String, ExtendedUserInfo> extInfoMap;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public AbsGroupMemberAdapter(Context context) {
        this(context, new ArrayList<PersonDetail>());
    }

    public AbsGroupMemberAdapter(Context context, List<PersonDetail> members) {
        super(context, R.layout.item_cli_contact, members);
        setHeaderOffset(headerCount);
        // Example with headerCount 1 and three members: position 0 is the search header and is
        // ignored, position 2 becomes index 1, and position 4 gives index 3, which is past the
        // list and is dropped.
        setRecyclerItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder vh, int position) {
                if (itemClickListener != null && position >= headerCount) {
                    int index = position - headerCount;
                    if (index >= getDataList().size()) {
                        return;
                    }
                    itemClickListener.onClick(getDataList().get(index), index, position);
                }
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder vh, int position) {
                if (itemLongClickListener != null && position >= headerCount) {
                    int index = position - headerCount;
                    if (index >= getDataList().size()) {
                        return false;
                    }
                    return itemLongClickListener.onClick(getDataList().get(index), index, position);
                }
                return false;
            }
        });
    }

    @Override
    public final void onViewHolderCreated(ItemViewHolder holder, View view) {
        super.onViewHolderCreated(holder, view);
        View core = holder.getView(R.id.item_person_selected_cli);
        ContactInfoHolder contactInfoHolder = ((CommonListItem) core).getContactInfoHolder();
        contactInfoHolder.setAvatarVisibility(View.VISIBLE);
        initItemView(holder, contactInfoHolder);
    }

    @Override
    protected final void convert(ItemViewHolder holder, PersonDetail data, int position) {
        View core = holder.getView(R.id.item_person_selected_cli);
        ContactInfoHolder contactInfoHolder = ((CommonListItem) core).getContactInfoHolder();

        String name = data.name;

        // With no info map, no row shows the external tag. With a map, only members missing from
        // it can show the tag, and only when isExtPerson is true.
        if (extInfoMap != null) {
            ExtendedUserInfo info = extInfoMap.get(data.wbUserId);
            if (info == null) {
                contactInfoHolder.setExtTagVisibility(data.isExtPerson() ? View.VISIBLE : View.GONE);
            } else {
                if (!TextUtils.isEmpty(info.teamName)
                    && !TextUtils.equals(name, info.teamName)) {
                    name += "(" + info.teamName + ")";
                }
                // Writes workStatus back into the shared PersonDetail, so the value stays on the
                // model after this binding. Empty info is stored as "".
                data.workStatus = StringUtils2.isEmpty(info.workStatus) ? "" : info.workStatus;
                contactInfoHolder.setExtTagVisibility(View.GONE);
            }
        } else {
            contactInfoHolder.setExtTagVisibility(View.GONE);
        }

        contactInfoHolder.setName(StringUtils2.isEmpty(name) ? "" : name);

        String position1 = data.jobTitle;

        if (StringUtils2.isEmpty(position1)) {
            contactInfoHolder.setJobTitleVisibility(View.GONE);
        } else {
            contactInfoHolder.setJobTitleVisibility(View.VISIBLE);
            contactInfoHolder.setJobTitle(position1);
        }
        contactInfoHolder.setAvatar(ImageLoader.getThumbnailUrl(data.photoUrl, 180), data.workStatus);
        // Also changes the model: an external person with status 0 is set to 1 before
        // setPersonStatus reads it.
        if (data.status == 0 && data.isExtPerson()) {
            data.status = 1;
        }
        // The dimension resource is converted to pixels and truncated to an int.
        contactInfoHolder.setPersonStatus(data, (int) mContext.getResources().getDimension(R.dimen.dimen_36));
        bindMember(holder, contactInfoHolder, data, position);
    }

    protected abstract void initItemView(ItemViewHolder holder, ContactInfoHolder contactInfoHolder);

    protected abstract void bindMember(ItemViewHolder holder, ContactInfoHolder contactInfoHolder, PersonDetail data, int position);

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Does not notify observers itself, so the caller must refresh the list; the activity calls
     * headerAdapter.notifyDataSetChanged right after this.
     */
    public void setResult(GroupMemberResult result) {
        getDataList().clear();
        getDataList().addAll(result.getMembers());
        setExtInfoMap(result.getExtGroupInfos());
        setHeaderOffset(headerCount);
        setIndexMap(result.getIndexMap());
    }

    public void setExtInfoMap(HashMap<String, ExtendedUserInfo> extInfoMap) {
        // A null map leaves the previous map in place, so external info from an earlier result
        // still applies.
        if (extInfoMap != null) {
            this.extInfoMap = extInfoMap;
        }
    }


    public interface OnItemClickListener {
        void onClick(PersonDetail data, int index, int position);
    }


    public interface OnItemLongClickListener {
        boolean onClick(PersonDetail data, int index, int position);
    }

    @Override
    public String getGroupName(int curPosition) {
        // Header positions have no section letter. For other positions the data index is the
        // position minus headerCount, and List.get throws for an index past the end.
        if (curPosition < headerCount) {
            return null;
        }
        PersonDetail personDetail = getDataList().get(curPosition - headerCount);
        String name = personDetail.sortLetter;
        Log.d(TAG, "getGroupName: " + curPosition + "|" + name);
        return name;
    }
}
