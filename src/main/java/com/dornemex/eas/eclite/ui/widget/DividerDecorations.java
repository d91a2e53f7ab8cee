/*
 * Factory methods that build RecyclerView item decorations: a side-index group header decoration
 * and horizontal dividers. For the dividers, a VisibilityProvider decides visibility per adapter
 * position, and returning true from shouldHideDivider hides the divider under that position.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.renhe.yzj.R;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.common.ui.decoration.index.SideIndexDecoration;
import com.galvonex.common.ui.decoration.index.SideIndexProvider;

/**
 * 子项分割线
 */
public class DividerDecorations {

    /**
     * Group headers are 30dp tall, with 12sp fc1 text on an fc6 background and a 12dp side margin.
     * Grouping comes from indexProvider, and sidePosition is passed on as the start position.
     */
    public static RecyclerView.ItemDecoration createStyledDivider(Context context, int sidePosition, SideIndexProvider indexProvider) {
        return SideIndexDecoration.Builder.create(indexProvider)
                .setGroupHeight(DensityUtils.dp2px(30f))
                .setGroupTextColor(ContextCompat.getColor(context, R.color.fc1))
                .setGroupTextSize(DensityUtils.sp2px(12f))
                .setGroupBackground(ContextCompat.getColor(context, R.color.fc6))
                .setTextSideMargin(DensityUtils.dp2px(12f))
                .setStartPosition(sidePosition)
                .build();
    }

    /**
     * 只在指定位置显示分割线，其余位置不显示
     *
     * @param context
     * @param skippedPositions 需要画分隔线的位置
     */
    public static RecyclerView.ItemDecoration createDividerSkipping(Context context, final Integer... skippedPositions) {
       // The listed positions are the only ones that get the 8dp bg1 divider. Example: passing 0
       // and 3 draws dividers under items 0 and 3 only, and passing no positions draws none.
       return new HorizontalDividerItemDecoration.Builder(context)
            .colorResId(R.color.bg1)
            .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                @Override
                public boolean shouldHideDivider(int position, RecyclerView parent) {
                    for (Integer skipPosition : skippedPositions) {
                        if (position == skipPosition) {
                            return false;
                        }
                    }
                    return true;
                }
            })
            .sizeResId(R.dimen.dp8)
            .build();
    }

    public static RecyclerView.ItemDecoration createDefaultDivider(Context context) {
        // With no headers or footers, only the divider under the last item is hidden.
        return createFrameDivider(context, 0, 0);
    }

    public static RecyclerView.ItemDecoration createFrameDivider(Context context, int headerCount, int footCount) {
        return new HorizontalDividerItemDecoration.Builder(context)
                .drawable(R.drawable.layer_bg_divider)
                .visibilityProvider(new HeaderFooterDividerRule(headerCount, footCount))
                .sizeResId(R.dimen.common_bg_frame_line)
                .build();
    }

    /**
     * Hides dividers on header rows, under the last content row, and on footer rows, using the
     * adapter's live item count.
     */
    private static class HeaderFooterDividerRule implements FlexibleDividerDecoration.VisibilityProvider {
        private int headerCount;
        private int footerCount;

        public HeaderFooterDividerRule(int headerCount, int footerCount) {
            this.headerCount = headerCount;
            this.footerCount = footerCount;
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            // Hides the dividers under the first headerCount positions; a headerCount of 0 skips
            // this check.
            if (headerCount != 0 && position < headerCount) {
                return true;
            }

            // Without a parent or adapter the total counts as 0, so with a non-negative
            // footerCount every non-header position is hidden by the check below.
            int totalCount = parent != null && parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
            // Hides the divider under the last content item before the footers. Example: 10 items,
            // 1 header and 2 footers hide positions 0, 7, 8 and 9, so only 1 through 6 get
            // dividers.
            if (position == totalCount - footerCount - 1) {
                return true;
            }

            if (position >= totalCount - footerCount) {
                return true;
            }

            return false;
        }
    }
}
