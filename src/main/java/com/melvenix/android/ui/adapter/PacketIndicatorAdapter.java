package com.melvenix.android.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.data.emotion.EmotionPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of package icons under the emotion pages; with a recent page, a clock icon comes first.
 * Tapping an icon reports its index (recent page included).
 */
public class PacketIndicatorAdapter extends RecyclerView.Adapter<PacketIndicatorAdapter.IconHolder> {

    public interface OnPacketSelectListener {
        void onPacketSelect(int selectIndex);
    }

    private List<EmotionPackageManager.EmotionPackage> data = new ArrayList<>();
    private boolean hasRecent;
    private int selectIndex;
    private OnPacketSelectListener listener;

    public void setData(List<EmotionPackageManager.EmotionPackage> data) {
        this.data = data;
    }

    public void setHasRecent(boolean hasRecent) {
        this.hasRecent = hasRecent;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public void setOnPacketSelectListener(OnPacketSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        final IconHolder holder = new IconHolder(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPacketSelect(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull IconHolder holder, int position) {
        ImageView icon = (ImageView) holder.itemView;
        int packageIndex = hasRecent ? position - 1 : position;
        icon.setImageResource(packageIndex < 0 ? android.R.drawable.ic_menu_recent_history : data.get(packageIndex).iconRes);
        icon.setSelected(position == selectIndex);
        icon.setBackgroundColor(position == selectIndex ? 0x1A000000 : 0);
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasRecent ? 1 : 0);
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        IconHolder(View itemView) {
            super(itemView);
        }
    }
}
