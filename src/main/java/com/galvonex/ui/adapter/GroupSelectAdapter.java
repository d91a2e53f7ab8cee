package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;

import java.util.List;

/**
 * Rows of the group picker: the group name and, in multi-select mode, a check showing whether the group
 * (kept as a fake person with the group's id) is among the selected.
 */
public class GroupSelectAdapter extends RecyclerView.Adapter<GroupSelectAdapter.GroupHolder> {
    private final Context context;
    private final List<Group> groups;
    private final List<PersonDetail> selected;
    private final boolean multiSelect;
    private RecyclerClickHelper.ItemClickListener itemClickListener;

    public GroupSelectAdapter(Context context, List<Group> groups, List<PersonDetail> selected, boolean multiSelect) {
        this.context = context;
        this.groups = groups;
        this.selected = selected;
        this.multiSelect = multiSelect;
    }

    public void setOnItemClickListener(RecyclerClickHelper.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox check = new CheckBox(context);
        check.setClickable(false);
        TextView name = new TextView(context);
        row.addView(check);
        row.addView(name);
        final GroupHolder holder = new GroupHolder(row, check, name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        Group group = groups.get(position);
        holder.name.setText(group.groupName);
        holder.check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        boolean checked = false;
        for (PersonDetail person : selected) {
            if (group.groupId != null && group.groupId.equals(person.id)) {
                checked = true;
            }
        }
        holder.check.setChecked(checked);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;

        GroupHolder(View itemView, CheckBox check, TextView name) {
            super(itemView);
            this.check = check;
            this.name = name;
        }
    }
}
