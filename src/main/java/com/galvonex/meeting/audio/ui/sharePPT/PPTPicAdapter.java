/*
 * Binds a list of slide image URLs into thumbnail rows, each showing its 1-based number, its image
 * loaded through ImageLoader, and a highlight when it sits at selectedPosition. A failed load is
 * recorded as a tag on the ImageView. A later tap on that row reports the position to the
 * ItemClickListener and, if the tag is present, loads the image again.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.config.AppConfig;
import com.galvonex.meeting.audio.AudioResources;

import java.util.List;

public class PPTPicAdapter extends CommonAdapter<String> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener listener;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public PPTPicAdapter(Context context, List<String> datas) {
        super(context, AudioResources.layout.meeting_ppt_pic_item, datas);
    }

    @Override
    protected void convert(ItemViewHolder holder, final String ppt, final int position) {
        int bgColor;
        int bgRes;
        // Both branches style the same view id and only the drawable differs, so a recycled row
        // never keeps an old highlight.
        if (position == selectedPosition) {
            bgColor = AudioResources.id.ll_ppt_pic_bg;
            bgRes = AudioResources.drawable.shape_ppt_pic_bg;
        } else {
            bgColor = AudioResources.id.ll_ppt_pic_bg;
            bgRes = AudioResources.color.transparent;
        }
        holder.setBackgroundRes(bgColor, bgRes);

        // Numbers shown are 1-based: position 0 displays "1".
        holder.setText(AudioResources.id.tv_ppt_index, "" + (position + 1));
        final ImageView imageView = (ImageView) holder.getView(AudioResources.id.iv_ppt_pic);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.displayImage(AppConfig.getApplication(), ppt, imageView, AudioResources.drawable.ppt_small_download, AudioResources.drawable.ppt_small_reload, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            }

            @Override
            public void onLoadingFailed(String s, View view) {
                // This exact string is the only record of the failure, and the click handler below
                // checks for it.
                imageView.setTag("onLoadingFailed");
            }
        });

        // Tapping a thumbnail whose load failed retries it with the large placeholders
        holder.setOnClickListener(AudioResources.id.ll_ppt_pic_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
                if ("onLoadingFailed".equals(imageView.getTag())) {
                    // The tag is cleared before reloading, so a second tap during the retry starts
                    // no new load. The failure callback sets it again if the retry also fails.
                    imageView.setTag(null);
                    ImageLoader.displayImage(AppConfig.getApplication(), ppt, imageView, AudioResources.drawable.ppt_download, AudioResources.drawable.ppt_reload, new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view) {
                            imageView.setTag("onLoadingFailed");
                        }
                    });
                }
            }
        });
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so the old row loses its highlight and the new one gains it. With -1,
        // or a position past the end, no row matches and none is highlighted.
        notifyDataSetChanged();
    }
}
