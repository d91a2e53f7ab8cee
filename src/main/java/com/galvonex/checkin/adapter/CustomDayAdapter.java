package com.galvonex.checkin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * 自定义提醒日的星期选择（周一到周日）。选中状态是星期掩码：第 i-1 位对应 Calendar.DAY_OF_WEEK i。
 */
public class CustomDayAdapter extends RecyclerView.Adapter<CustomDayAdapter.DayHolder> {
    private static final String[] NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * 各行对应的 Calendar.DAY_OF_WEEK
     */
    private static final int[] DAYS = {2, 3, 4, 5, 6, 7, 1};

    private final CustomDayChangeListener listener;
    private int selectedWeekDays;

    public CustomDayAdapter(CustomDayChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedWeekDays() {
        return selectedWeekDays;
    }

    public void setSelectedWeekDays(int weekDays) {
        this.selectedWeekDays = weekDays;
        notifyDataSetChanged();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(parent.getContext());
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DayHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        final int bit = 1 << (DAYS[position] - 1);
        CheckBox checkBox = (CheckBox) holder.itemView;
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(NAMES[position]);
        checkBox.setChecked((selectedWeekDays & bit) != 0);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedWeekDays = isChecked ? (selectedWeekDays | bit) : (selectedWeekDays & ~bit);
                if (listener != null) {
                    listener.onWeekDaysChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return NAMES.length;
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        DayHolder(CheckBox itemView) {
            super(itemView);
        }
    }

    public interface CustomDayChangeListener {
        void onWeekDaysChanged();
    }
}
