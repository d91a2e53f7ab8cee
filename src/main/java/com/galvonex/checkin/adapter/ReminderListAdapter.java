/*
 * Shows a sorted list of sign-in reminders in a RecyclerView and sends user actions to a
 * ReminderActionListener. The adapter is its own Comparator, so every list change re-sorts mList
 * by the "HH:mm" remind time before the rows are refreshed. The editMode flag decides how each row
 * is drawn: a delete icon when true, an on/off switch when false. A long press on a row turns edit
 * mode on, and a tap on the delete icon opens a confirm dialog that reports onDelete. Removing the
 * last item turns edit mode off again.
 */
package com.galvonex.checkin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.renhe.yzj.R;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.util.RemindRepository;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements the raw Comparator so the adapter can pass itself to Collections.sort in addItem,
 * updateItem and setList.
 */
public class ReminderListAdapter extends RecyclerView.Adapter implements Comparator {
    /**
     * setList swaps in the caller's own list object, so the sorting and the add, update and remove
     * calls act on that same list.
     */
    private List<SignRemindNewInfo> mList = new ArrayList<>();
    private boolean editMode;  //编辑模式，显示删除按钮；非编辑模式，显示开关按钮
    private ReminderActionListener listener;

    /**
     * Callbacks for switch toggles, confirmed deletes and taps on a row while edit mode is off.
     */
    public interface ReminderActionListener {
        void onRemindChanged(SignRemindNewInfo item);

        void onDelete(SignRemindNewInfo item);

        void onItemClick(SignRemindNewInfo item);
    }

    public ReminderListAdapter(ReminderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes every row because each row's controls depend on the mode.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Returns null when the list is empty or the index is outside 0..size-1.
     */
    private SignRemindNewInfo getItem(int index) {
        return CollectionUtils2.isEmpty(mList) || index < 0 || index >= mList.size()
                ? null : mList.get(index);
    }


    /**
     * Serves as the click, long-click and checked-change listener for its own row, and reads the
     * item from each view's tag.
     */
    public final class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        TextView timeText;
        TextView weekText;
        View contentLayout;
        SwitchCompat remindSwitch;
        ImageView deleteIcon;
        /**
         * Adapter position at bind time. onCheckedChanged compares it with the item's current
         * position so that a holder bound to a stale position does not change the model.
         */
        int index;

        ReminderViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            weekText = (TextView) itemView.findViewById(R.id.tv_week_mark);
            contentLayout = itemView.findViewById(R.id.rl_content);
            remindSwitch = (SwitchCompat) itemView.findViewById(R.id.switch_remind);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        /**
         * Tags the item on each clickable view so the handlers get the item from the view. It also
         * rewires the listeners on every bind, because holders are recycled.
         */
        public void bind(SignRemindNewInfo item, int index, boolean isEditMode) {
            this.index = index;
            if (isEditMode) {
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setOnClickListener(this);
                deleteIcon.setTag(item);
                remindSwitch.setVisibility(View.GONE);
            } else {
                deleteIcon.setVisibility(View.GONE);
                remindSwitch.setVisibility(View.VISIBLE);
                // The listener is detached before setChecked. At this point the switch's tag still
                // holds the previously bound item, so a programmatic change would otherwise flip
                // that item's isRemind.
                remindSwitch.setOnCheckedChangeListener(null);
                if (remindSwitch.isChecked() != item.isRemind()) {
                    remindSwitch.setChecked(item.isRemind());
                }
                remindSwitch.setOnCheckedChangeListener(this);
            }
            timeText.setText(item.getRemindTime());
            weekText.setText(item.getWeekMarks());
            contentLayout.setOnClickListener(this);
            contentLayout.setOnLongClickListener(this);
            contentLayout.setTag(item);
            remindSwitch.setTag(item);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SignRemindNewInfo info = (SignRemindNewInfo) buttonView.getTag();
            if (info == null) {
                return;
            }

            if (info.isRemind() != buttonView.isChecked()) {
                if (RemindRepository.indexOf(mList, info) == index && listener != null) {
                    info.setRemind(!info.isRemind());
                    listener.onRemindChanged(info);
                }
            }
        }

        @Override
        public void onClick(View v) {
            final SignRemindNewInfo info = (SignRemindNewInfo) v.getTag();
            if (info == null) {
                return;
            }

            if (v == this.contentLayout) {
                if (deleteIcon.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (listener != null) {
                    listener.onItemClick(info);
                }
            } else if (v == deleteIcon) {
                showDeleteDialog(v.getContext(), info);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v != contentLayout) {
                return false;
            }
            setEditMode(true);
            notifyDataSetChanged();
            return false;
        }
    }

    /**
     * A two-button dialog whose cancel button does nothing and whose confirm button calls
     * onDelete. This method does not remove the item from mList itself.
     */
    private void showDeleteDialog(Context context, final SignRemindNewInfo info) {
        DialogUtils.createContextTwoButtonDialog(context,
                CollectionUtils2.getString(R.string.tip),
                CollectionUtils2.getString(R.string.checkin_sign_reminder_delete_dialog_msg),
                CollectionUtils2.getString(R.string.cancel),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onBtnClick(View v) {

                    }
                },
                CollectionUtils2.getString(R.string.btn_dialog_ok),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onBtnClick(View v) {
                        if (listener != null) {
                            listener.onDelete(info);
                        }
                    }
                }, true, true);
    }

    /**
     * 比较数据里面的时间,升序
     */
    public int compareRemindTime(SignRemindNewInfo lhs, SignRemindNewInfo rhs) {
        // Null items compare as equal. Otherwise both times are parsed with "HH:mm" and the
        // resulting Dates are compared. For example, "08:30" against "17:00" gives a negative
        // result, so 08:30 sorts first.
        if (lhs == null || rhs == null) {
            return 0;
        }

        Date ldate, rdate;
        ldate = CurrentIdHelper.parseDate(lhs.getRemindTime(), "HH:mm");
        rdate = CurrentIdHelper.parseDate(rhs.getRemindTime(), "HH:mm");
        return ldate.compareTo(rdate);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareRemindTime((SignRemindNewInfo) o1, (SignRemindNewInfo) o2);
    }

    /**
     * Does nothing to the list when the item is not found. Whenever the list ends up empty, edit
     * mode is cleared, so the next rows added show switches.
     */
    public void removeItem(SignRemindNewInfo item) {
        int index = RemindRepository.indexOf(mList, item);
        if (index > -1) {
            mList.remove(index);
            notifyDataSetChanged();
        }

        if (CollectionUtils2.isEmpty(mList)) {
            editMode = false;
        }
    }

    /**
     * Duplicates are not checked. The item is appended and the whole list is re-sorted, so it
     * lands in time order.
     */
    public void addItem(SignRemindNewInfo item) {
        mList.add(item);
        Collections.sort(mList, this);
        notifyDataSetChanged();
    }

    /**
     * Ignored when the item is not found. Otherwise the element at the found index is replaced and
     * the list re-sorted, since the remind time may have changed.
     */
    public void updateItem(SignRemindNewInfo item) {
        int index = RemindRepository.indexOf(mList, item);
        if (index > -1) {
            mList.set(index, item);
            Collections.sort(mList, this);
            notifyDataSetChanged();
        }
    }

    @NonNull
    public ReminderViewHolder createReminderViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so RecyclerView attaches the row itself.
        return new ReminderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_list, parent, false));
    }

    public void bindReminderViewHolder(ReminderViewHolder viewHolder, int position) {
        viewHolder.bind(getItem(position), position, editMode);
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        // Reports 0 whenever CollectionUtils2.isEmpty says the list is empty.
        return CollectionUtils2.isEmpty(mList) ? 0 : mList.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReminderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ReminderViewHolder instances.
        bindReminderViewHolder((ReminderViewHolder) holder, position);
    }

    /**
     * Sorts the caller's list in place and keeps it, not a copy.
     */
    public void setList(List<SignRemindNewInfo> list) {
        this.mList = list;
        Collections.sort(this.mList, this);
        notifyDataSetChanged();
    }
}
