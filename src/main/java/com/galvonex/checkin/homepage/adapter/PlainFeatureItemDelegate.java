/*
 * Renders type-2 items with the shared inner record layout. The title is built from feature and
 * featureDetail by the same rule used for type 4 and for clockInType 2 and 4 in
 * CheckinRecordViewHolder. The inherited bind steps then run in the same order as in the sibling
 * delegates.
 */
package com.galvonex.checkin.homepage.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

/**
 * 外勤一般签到
 */
public class PlainFeatureItemDelegate extends InnerItemDelegate {

    public PlainFeatureItemDelegate(Activity activity, RecordItemListener listener) {
        super(activity, listener);
    }

    /**
     * An empty or null featureDetail gives the one-argument format with the feature only. A
     * non-empty featureDetail fills the two-argument format with the feature and then the detail.
     */
    private String buildFeatureText(DASignFinalData data) {
        String feature = data.getFeature();
        String featureDetail = data.getFeatureDetail();
        String featureText = TextUtils.isEmpty(featureDetail) ? String.format(CollectionUtils2.getString(R.string.checkin_homepage_outer_item_tag_1), feature) :
                String.format(CollectionUtils2.getString(R.string.checkin_homepage_outer_item_tag), feature, featureDetail);
        return featureText;
    }
    public void bindPlainFeature(ItemViewHolder holder, DASignFinalData data, int position) {
        // The title text is built before any inherited step runs and is passed in as a finished
        // string.
        bindFeature(holder, data, buildFeatureText(data));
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
        // The cast is unchecked, so a non-DASignFinalData item throws.
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindPlainFeature(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    public boolean matchesType(DASignFinalData data, int position) {
        // Only type 2 matches; type 4 uses the same title rule through
        // DetailedFeatureItemDelegate.
        return data.getType() == 2;
    }

}
