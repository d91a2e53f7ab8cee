/*
 * Renders type-7 items with the shared inner record layout. The title comes from the intelligent
 * format filled with the feature only, matching the clockInType 7 case in CheckinRecordViewHolder.
 * It then runs the inherited bind steps in the same fixed order as the sibling delegates.
 */
package com.galvonex.checkin.homepage.adapter;

import android.app.Activity;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

public class IntelligentItemDelegate extends InnerItemDelegate {

    public IntelligentItemDelegate(Activity activity, RecordItemListener listener) {
        super(activity, listener);
    }

    public void bindIntelligentItem(ItemViewHolder holder, DASignFinalData data, int position) {
        // The intelligent format takes a single argument, the feature.
        bindFeature(holder, data, String.format(CollectionUtils2.getString(R.string.checkin_homepage_intelligent_item_tag), data.getFeature()));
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
        // The cast is unchecked, so any item that is not a DASignFinalData throws here.
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindIntelligentItem(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    //智能打卡记录
    public boolean matchesType(DASignFinalData data, int position) {
        return data.getType() == 7;
    }
}
