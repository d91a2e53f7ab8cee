/*
 * Drop-down panel of search filters. The constructor inflates the content, sizes it to full width
 * and content height, makes it focusable and dismissible from outside, and then binds its views.
 * Radio buttons sitting directly inside the two radio containers are gathered into one map keyed
 * by view id, and clearCheck walks that map to reset each gathered button.
 */
package com.galvonex.search.ingroup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvonex.logsdk.AppLog;
import com.galvonex.res.search.R;

/**
 * 群内搜索过滤条件弹框。
 */

public class SearchFilterPopWindow extends PopupWindow {

    private Context mContext;
    private TextView titleTv1;
    private TextView titleTv2;
    private TextView titleTv3;
    private View filterLayout1;
    private View filterLayout2;
    private View filterLayout3;
    private ViewGroup radioGroup1;
    private ViewGroup radioGroup2;
    private RecyclerView uploaderRecycler;

    /**
     * Keyed by view id; a later button with the same id replaces the earlier one.
     */
    private SparseArray<RadioButton> radioButtons = new SparseArray<>();

    public SearchFilterPopWindow(@NonNull Context context) {
        super(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.search_filter_layout, null);
        setContentView(contentView);
        // Focusable plus outside-touchable lets a tap outside the window dismiss it and sends key
        // events such as Back to the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.m_search_pop_anim_style);
        initViews(contentView);
    }

    private void initViews(View rootView) {
        titleTv1 = rootView.findViewById(R.id.search_filter_title1);
        titleTv2 = rootView.findViewById(R.id.search_filter_title2);
        titleTv3 = rootView.findViewById(R.id.search_filter_title3);

        filterLayout1 = rootView.findViewById(R.id.search_filter_l1);
        filterLayout2 = rootView.findViewById(R.id.search_filter_l2);
        filterLayout3 = rootView.findViewById(R.id.search_filter_l3);

        radioGroup1 = rootView.findViewById(R.id.search_filter_rg1);
        radioGroup2 = rootView.findViewById(R.id.search_filter_rg2);
        uploaderRecycler = rootView.findViewById(R.id.search_filter_uploader_recycler);
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change, while
        // auto-measure lets the grid wrap its content height.
        uploaderRecycler.setHasFixedSize(true);
        // Four columns laid out vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        uploaderRecycler.setLayoutManager(manager);

        collectRadioButtons(radioGroup1, radioGroup2);

        // Tapping this view inside the content also dismisses the window.
        rootView.findViewById(R.id.search_pop_outside_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFilterPopWindow.this.dismiss();
            }
        });
    }

    private void collectRadioButtons(ViewGroup... viewGroups) {
        for (ViewGroup container : viewGroups) {
            // Only direct children are checked, so a RadioButton wrapped in another layout is not
            // collected.
            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = container.getChildAt(i);
                if (child instanceof RadioButton) {
                    radioButtons.append(child.getId(), (RadioButton) child);
                }
            }
        }
        AppLog.d("filterPop", "mRbs size ：" + radioButtons.size());
    }


    /**
     * 取消筛选的checked状态。
     */
    public void clearCheck() {
        for (int i = 0; i < radioButtons.size(); i++) {
            RadioButton radioButton = radioButtons.valueAt(i);
            radioButton.setChecked(false);
            // Clearing the tag as well as the check state drops any value attached to the button.
            radioButton.setTag(null);
        }
    }

}
