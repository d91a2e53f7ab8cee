/*
 * Renders type-3 items with the shared inner record layout, using the raw feature as the title. It
 * binds exactly as InnerFeatureItemDelegate does, differing only in the matched type, just as
 * clockInType 1 and 3 share a case in CheckinRecordViewHolder.
 */
package com.galvonex.checkin.homepage.adapter;

import android.app.Activity;

import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

public class SimpleFeatureItemDelegate extends InnerItemDelegate {


    public SimpleFeatureItemDelegate(Activity activity, RecordItemListener listener) {
        super(activity, listener);
    }

    public void bindSimpleFeature(ItemViewHolder holder, DASignFinalData data, int position) {
        // The feature is passed unformatted, with no label or detail.
        bindFeature(holder, data, data.getFeature());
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
        bindSimpleFeature(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    public boolean matchesType(DASignFinalData data, int position) {
        // Only type 3 matches, so no other delegate claims the same item.
        return data.getType() == 3;
    }

}
