/*
 * Renders type-5 items with the shared inner record layout. The title fills the photo format
 * string with the inner type label and the feature, matching the clockInType 5 case in
 * CheckinRecordViewHolder. The remaining inherited bind steps run in the same order as in the
 * sibling delegates.
 */
package com.galvonex.checkin.homepage.adapter;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

/**
 * 描述：一般拍照打卡
 */
public class InnerPhotoItemDelegate extends InnerItemDelegate {

    public InnerPhotoItemDelegate(Activity activity, RecordItemListener listener) {
        super(activity, listener);
    }

    public void bindInnerPhoto(ItemViewHolder holder, DASignFinalData data, int position) {
        // The photo format receives two arguments: the inner label first, then the feature.
        bindFeature(holder, data, String.format(CollectionUtils2.getString(R.string.checkin_homepage_photo_item_tag),
                CollectionUtils2.getString(R.string.checkin_type_inner), data.getFeature()));
        bindPointTitle(holder, position, data);
        resetViews(holder);
        bindTime(holder, position, data);
        bindStatus(holder, position, data);
        bindPhotos(holder, position, data);
        bindRemark(holder, position, data);
        bindExtraInfo(holder, position, data);
        bindClickEvents(holder, position, data);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast is unchecked, so the adapter must supply only DASignFinalData items.
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindInnerPhoto(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        // Shares its layout with the other inner-layout delegates; only the title text and the
        // matched type differ.
        return R.layout.checkin_record_inner_item_v2;
    }

    //一般拍照打卡 内勤
    public boolean matchesType(DASignFinalData data, int position) {
        return data.getType() == 5;
    }

}
