/*
 * Renders type-6 items with the shared inner record layout. The title fills the photo format with
 * the outer type label and the feature, matching the clockInType 6 case in
 * CheckinRecordViewHolder. It differs from InnerPhotoItemDelegate only in that label and the
 * matched type.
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
public class OuterPhotoItemDelegate extends InnerItemDelegate {

    public OuterPhotoItemDelegate(Activity activity, RecordItemListener listener) {
        super(activity, listener);
    }

    public void bindOuterPhoto(ItemViewHolder holder, DASignFinalData data, int position) {
        // The outer label goes first, then the feature, in the same argument order as the inner
        // photo case.
        bindFeature(holder, data,String.format(CollectionUtils2.getString(R.string.checkin_homepage_photo_item_tag),
                CollectionUtils2.getString(R.string.checkin_type_outer), data.getFeature()));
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
        // The cast is unchecked, so the adapter must hold only DASignFinalData items.
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindOuterPhoto(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        // Shares its layout with every other inner-layout delegate in this package.
        return R.layout.checkin_record_inner_item_v2;
    }

    //一般拍照打卡 外勤
    public boolean matchesType(DASignFinalData data, int position) {
        return data.getType() == 6;
    }

}
