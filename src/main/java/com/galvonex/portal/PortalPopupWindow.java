/*
 * Popup that lists the portals and reports which one the user picks. bindData runs at construction
 * and on every updateData. It takes the first portal of PERSON_TYPE out of a copy of the list and
 * shows it in a fixed row of its own. The remaining portals go to the adapter, and the list height
 * is set from their count. Tapping the personal row or a list row follows the same order: record
 * the selection, notify the PortalSelectListener, then dismiss. setSelectedPortal keeps the
 * adapter's mark and the personal row's icon in step.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvenix.android.util.DensityUtils;
import com.renhe.yzj.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;
import com.galvonex.logsdk.AppLog;
import com.galvonex.portal.js.Portal;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.galvonex.ui.popup.BasePopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PortalPopupWindow extends BasePopupWindow {
    private static final String TAG = "b";

    private View rootView;
    private View paddingView;
    private RecyclerView recyclerView;
    private View personalView;
    private ImageView personalSelectedIcon;

    private LinearLayoutManager layoutManager;
    private PortalAdapter adapter;

    private PortalSelectListener listener;

    /**
     * First personal-type portal of the last bound data, or null when there was none; the personal
     * row hides then and its clicks do nothing.
     */
    private Portal personalPortal;

    public PortalPopupWindow(Activity activity, SetPortalListData setPortalListData, PortalSelectListener listener) {
        super(activity);
        this.listener = listener;
        initContent(activity, setPortalListData);
    }

    private void initContent(final Activity activity, SetPortalListData setPortalListData) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_portal, null);
        setContentView(contentView);
        rootView = contentView.findViewById(R.id.window_portal_root);
        adapter = new PortalAdapter(activity);

        recyclerView = contentView.findViewById(R.id.window_portal_rv);
        paddingView = contentView.findViewById(R.id.window_portal_padding);
        personalView = contentView.findViewById(R.id.window_portal_personal);
        personalSelectedIcon = contentView.findViewById(R.id.window_portal_personal_selected);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                .marginResId(R.dimen.dp36, R.dimen.dp36)
                .colorResId(R.color.dividing_line)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The position indexes the adapter list, which never holds the personal portal, so
                // no offset is needed.
                Portal portal = adapter.getDataList().get(position);
                // Selection is recorded before the listener runs, so the mark is already right if
                // the popup is shown again.
                setSelectedPortal(portal.getId());
                listener.onPortalSelected(portal);
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        //个人portal特殊处理
        personalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personalPortal == null) {
                    return;
                }
                PortalPopupWindow.this.setSelectedPortal(personalPortal.getId());
                listener.onPortalSelected(personalPortal);
                dismiss();
            }
        });
        bindData(setPortalListData);
    }

    @Override
    protected View getRootLayout() {
        return rootView;
    }

    @Override
    protected void resetState() {
        // Scrolls the list back to the first item with no offset.
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    public void updateData(SetPortalListData setPortalListData) {
        bindData(setPortalListData);
    }

    private void bindData(SetPortalListData setPortalListData) {
        AppLog.logDebug(TAG, "checkAndShow: " + setPortalListData.toString());
        // Cleared first so a personal portal from earlier data does not outlive an update that
        // lacks one.
        personalPortal = null;
        // getItems() must not be null here.
        List<Portal> data = new ArrayList<>(setPortalListData.getItems());
        Iterator<Portal> iterator = data.iterator();
        while (iterator.hasNext()) {
            Portal portal = iterator.next();
            if (TextUtils.equals(portal.getType(), Portal.PERSON_TYPE)) {
                personalPortal = portal;
                // Removes only the first personal portal, from the copy: the caller's list keeps
                // it.
                iterator.remove();
                break;
            }
        }
        // Uses the size after removal, so the personal row, which sits outside the list, adds
        // nothing to the list height.
        adjustHeight(data.size());

        adapter.setSelectedId(setPortalListData.getSelected());
        adapter.getDataList().clear();
        adapter.getDataList().addAll(data);
        adapter.notifyDataSetChanged();

        // The padding view and the personal row are shown as alternatives, never together.
        if (personalPortal == null) {
            paddingView.setVisibility(View.VISIBLE);
            personalView.setVisibility(View.GONE);
        } else {
            paddingView.setVisibility(View.GONE);
            personalView.setVisibility(View.VISIBLE);
        }

        // Applies the selected id again so the personal row's icon also matches it; the adapter
        // mark was already set above.
        setSelectedPortal(setPortalListData.getSelected());
    }

    /**
     * Estimates the list height as a 0.5dp divider between items plus a 60dp row per item. If
     * dp2px gives 1 px and 180 px, five items need 4*1 + 5*180 = 904 px. On a 1920 px screen the
     * cap is 1280 px, so the list wraps its content. With zero items the estimate is negative and
     * also wraps.
     */
    private void adjustHeight(int size) {
        //高度= 分割线的高度 + 门户高度
        int height = DensityUtils.dp2px(mActivity, 0.5f) * (size - 1) + DensityUtils.dp2px(mActivity, 60f) * size;
        //高度不超显示2/3
        int maxHeight = DensityUtils.getScreenHeight(mActivity) * 2 / 3;
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // At or under the cap the list wraps its content; above it, the list is fixed at the cap
        // and scrolls.
        params.height = height <= maxHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight;
        recyclerView.setLayoutParams(params);
    }

    public void setSelectedPortal(String portalId) {
        adapter.setSelectedId(portalId);
        adapter.notifyDataSetChanged();
        // The icon shows only when a personal portal exists and its id equals portalId.
        personalSelectedIcon.setVisibility(personalPortal != null && TextUtils.equals(portalId, personalPortal.getId()) ? View.VISIBLE : View.GONE);
    }

    public interface PortalSelectListener {
        void onPortalSelected(Portal portal);
    }

}
