/*
 * Cell that only resizes itself and reports taps on its root layout; binding does nothing with the
 * item.
 */
package com.galvonex.mediapicker.ui.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.mediapicker.PickerConstants.ViewIds;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.listener.MediaItemListener;

public class RootClickHolder extends ItemBinder {

    private View rootLayout;
    private MediaItemListener listener;

    public RootClickHolder(@NonNull View itemView, MediaItemListener listener) {
        super(itemView);
        this.listener = listener;
        rootLayout = itemView.findViewById(ViewIds.rootLayout);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void setItemSize(int[] size) {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = size[0];
        params.height = size[1];
        rootLayout.setLayoutParams(params);
    }

    void bindMedia(BMediaFile media) {

    }

    @Override
    void bindItem(Object item) {
        BMediaFile media = (BMediaFile) item;
        bindMedia(media);
    }

    @Override
    public void onClick(View v) {
        if (v == rootLayout) {
            if (listener != null) {
                // Passes a null item, so the listener has only the adapter position to go by.
                listener.onItemClick(null, getAdapterPosition(), v);
            }
        }
    }
}
