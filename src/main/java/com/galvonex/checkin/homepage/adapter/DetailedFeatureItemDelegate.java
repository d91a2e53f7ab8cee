/*
 * Renders list items of type 4 with the shared inner record layout. The title joins feature and
 * featureDetail by the same rule CheckinRecordViewHolder uses for clockInType 2 and 4, and the
 * inherited bind steps run in a fixed order.
 */
package com.galvonex.checkin.homepage.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.homepage.SignListAdapter.RecordItemListener;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;

public class DetailedFeatureItemDelegate extends InnerItemDelegate {

    public DetailedFeatureItemDelegate(Activity activity, RecordItemListener listener) {
        super(activity, listener);
    }

    /**
     * An empty featureDetail picks the one-argument format; otherwise the feature and the detail
     * both fill the two-argument format.
     */
    public void bindDetailedFeature(ItemViewHolder holder, DASignFinalData data, int position) {
        String feature = data.getFeature();
        String featureDetail = data.getFeatureDetail();
        String featureText = TextUtils.isEmpty(featureDetail) ? String.format(CollectionUtils2.getString(R.string.checkin_homepage_outer_item_tag_1), feature) :
                String.format(CollectionUtils2.getString(R.string.checkin_homepage_outer_item_tag), feature, featureDetail);

        // The same call sequence appears in every inner-layout delegate here, so change them
        // together.
        bindFeature(holder, data, featureText);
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
        // Casts without checking, so the adapter must hold only DASignFinalData items or this
        // throws.
        return this.matchesType((DASignFinalData) item, position);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        bindDetailedFeature(holder, (DASignFinalData)item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    public boolean matchesType(DASignFinalData data, int position) {
        // Only type 4 matches, so no sibling delegate claims the same item.
        return data.getType() == 4;
    }

}
