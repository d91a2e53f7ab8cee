/*
 * Renders type-1 items with the shared inner record layout, using the raw feature text unformatted
 * as the title. It then runs the same inherited bind steps, in the same order, as the other
 * inner-layout delegates.
 */
package com.galvonex.checkin.homepage.adapter;

import android.app.Activity;

import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

public class InnerFeatureItemDelegate extends InnerItemDelegate {

    public InnerFeatureItemDelegate(Activity activity, RecordItemListener listener) {
        super(activity, listener);
    }

    public void bindInnerFeature(ItemViewHolder holder, DASignFinalData data, int position) {
        // Passes the feature as-is, with no format string or detail appended.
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
        // The cast is unchecked, so a non-DASignFinalData item here throws.
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindInnerFeature(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    public boolean matchesType(DASignFinalData data, int position) {
        // Only type 1 matches, which keeps it apart from type 3 even though both show the raw
        // feature.
        return data.getType() == 1;
    }

}
