/*
 * Recycler adapter for the page thumbnail strip. It binds each URL to an image, a 1-based number
 * and a background that is highlighted only for the selected position. A selection changes through
 * a tap or through selectPosition, and both go through selectItem, which refreshes just the old
 * and new rows with a payload and tells the listener whether a user caused the change. Thumbnails
 * that failed to load are marked and loaded again when their row is selected.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.flyco.roundview.RoundRelativeLayout;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.zennoria.meeting.app.AppResources;

import java.util.List;

class ShareFileThumbAdapter extends CommonAdapter<String> {
    private static final String TAG = "h";
    /**
     * Index of the highlighted thumbnail, taken from the constructor as the pager's starting page.
     */
    private int selectedPosition = 0;
    private OnSelectionChangedListener listener;

    ShareFileThumbAdapter(Context context, List<String> items, int selectedPosition) {
        super(context, AppResources.LayoutResources.meeting_item_file, items);

        this.selectedPosition = selectedPosition;
        // Taps count as user selections, which the preview layout turns into a pager move.
        setOnItemClickCallback(new RecyclerClickHelper.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(view, holder, position);
                //点击选中
                selectItem(position, true);
            }
        });
    }

    /**
     * 选中项
     *
     * @param position 选中位置
     * @param user     是否使用户触发
     */
    private void selectItem(int position, boolean user) {
        // Selecting the item that is already selected skips the highlight refresh and the
        // listener, so the pager and this adapter do not keep calling each other.
        if (position != selectedPosition) {
            //先改变的选中位置再刷新防止副作用
            int oldSelectedPosition = selectedPosition;
            // updateBackground reads this field while rebinding, so it must change before the
            // notifications. With old 2 and new 5, row 2 rebinds transparent and row 5 rebinds
            // highlighted.
            selectedPosition = position;
            //避免图片变化
            notifyItemChanged(oldSelectedPosition, "PAYLOAD_SELECTED");
            // Both notifications carry the SELECTED payload, which routes to the payload overload
            // of convert and updates only the background instead of reloading the image.
            notifyItemChanged(selectedPosition, "PAYLOAD_SELECTED");
            // setOnSelectListener must have been called before any selection change, since the
            // listener is invoked directly here.
            listener.onSelectionChanged(oldSelectedPosition, position, user);
        }
        //加载失败的缩略图重新加载
        notifyItemChanged(position, "PAYLOAD_RELOAD");
    }

    private void loadThumb(final ItemViewHolder holder, String url) {
        Log.d(TAG, "loadImage: " + url);
        ImageLoader.loadImage(getContext(),
                url,
                (ImageView) holder.getView(AppResources.IdResources.meeting_item_file_iv_preview),
                AppResources.DrawableResources.meeting_file_downloading,
                AppResources.DrawableResources.meeting_file_fail, new ImageLoadListener.ImageLoadListenerAdapter() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        super.onLoadingFailed(imageUri, view);
                        // Only failures set this mark, and a later PAYLOAD_RELOAD for the row
                        // retries the load only when it is present.
                        holder.setTag(AppResources.IdResources.meeting_item_file_iv_preview, "onLoadingFailed");
                    }
                });
    }

    /**
     * Uses the fc7 color for the selected position and transparent for every other row; url is not
     * used.
     */
    private void updateBackground(ItemViewHolder holder, String url, int position) {
        ((RoundRelativeLayout) holder.getView(AppResources.IdResources.meeting_item_file_container))
                .getDelegate()
                .setBackgroundColor(ContextCompat.getColor(getContext(),
                        selectedPosition == position ? AppResources.ColorResources.fc7 : android.R.color.transparent));
    }

    @Override
    protected void convert(ItemViewHolder holder, String url, final int position) {
        updateBackground(holder, url, position);
        loadThumb(holder, url);
        // Rows show 1-based numbers, so position 0 is labeled 1.
        holder.setText(AppResources.IdResources.meeting_item_file_tv_index, String.valueOf(position + 1));
    }

    @Override
    protected void convert(final ItemViewHolder holder, final String url, final int position, List<Object> payloads) {
        // Payloads are treated as strings. Several may arrive together when notifications for one
        // row are merged, so each one is handled in turn.
        for (String payload : (List<String>) (List) payloads) {
            if (TextUtils.equals("PAYLOAD_SELECTED", payload)) {
                updateBackground(holder, url, position);
            } else if (TextUtils.equals("PAYLOAD_RELOAD", payload) && TextUtils.equals(
                    "onLoadingFailed", (String) holder.getView(AppResources.IdResources.meeting_item_file_iv_preview).getTag())) {
                // A reload happens only for a row whose preview view carries the failure mark;
                // rows that loaded fine ignore PAYLOAD_RELOAD.
                loadThumb(holder, url);
            }
        }
    }

    public void setOnSelectListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 选择位置
     */
    public void selectPosition(int position) {
        // A programmatic selection, reported to the listener with user set to false.
        selectItem(position, false);
    }

    public interface OnSelectionChangedListener {
        /**
         * 选择事件
         *
         * @param oldPosition 旧位置
         * @param position    选择位置
         * @param user        是否为手动选中
         */
        void onSelectionChanged(int oldPosition, int position, boolean user);
    }
}
