/*
 * Binds each selected PersonDetail in the recycler list to the item_bottom_selected layout and
 * shows only the person's avatar. BottomSelectedLayout creates it over its shared selection list.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

import java.util.List;

/**
 * 底部选中的adapter
 */
public class BottomSelectedAdapter extends CommonAdapter<PersonDetail> {
    public BottomSelectedAdapter(Context context, List<PersonDetail> datas) {
        super(context, R.layout.item_bottom_selected, datas);
    }

    @Override
    protected void convert(ItemViewHolder holder, PersonDetail item, int position) {
        ImageView ivAvatar = (ImageView) holder.getView(R.id.item_bottom_selected_avatar);

        // The photo URL goes through ImageLoader.resizeUrl with 180 before it is loaded into the
        // avatar view, and the position argument is not used.
        ImageLoader.loadImage(getContext(), ImageLoader.resizeUrl(item.photoUrl, 180), ivAvatar);
    }
}
