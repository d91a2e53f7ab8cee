package com.galvonex.common.ui.decoration.index;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * Section headers for a list sectioned by a SideIndexProvider: a bar with the section name above the first
 * row of each section, and the current section's bar pinned at the top while scrolling. Rows before
 * startPosition get none.
 */
public class SideIndexDecoration extends RecyclerView.ItemDecoration {
    private final SideIndexProvider provider;
    private final int groupHeight;
    private final int textSideMargin;
    private final int startPosition;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private SideIndexDecoration(Builder builder) {
        provider = builder.provider;
        groupHeight = builder.groupHeight;
        textSideMargin = builder.textSideMargin;
        startPosition = builder.startPosition;
        textPaint.setColor(builder.groupTextColor);
        textPaint.setTextSize(builder.groupTextSize);
        backgroundPaint.setColor(builder.groupBackground);
    }

    private boolean isFirstOfGroup(int position) {
        String name = provider.getGroupName(position);
        if (position < startPosition || TextUtils.isEmpty(name)) {
            return false;
        }
        return position == startPosition || !name.equals(provider.getGroupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && isFirstOfGroup(position) ? groupHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position < startPosition) {
                continue;
            }
            String name = provider.getGroupName(position);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            int bottom = Math.max(groupHeight, child.getTop());
            if (i == 0 || isFirstOfGroup(position)) {
                String next = provider.getGroupName(position + 1);
                if (i == 0 && next != null && !next.equals(name) && child.getBottom() < groupHeight) {
                    bottom = child.getBottom();
                }
                c.drawRect(left, bottom - groupHeight, right, bottom, backgroundPaint);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float baseline = bottom - groupHeight / 2f - (fm.ascent + fm.descent) / 2f;
                c.drawText(name, left + textSideMargin, baseline, textPaint);
            }
        }
    }

    public static class Builder {
        private final SideIndexProvider provider;
        private int groupHeight;
        private int groupTextColor;
        private int groupTextSize;
        private int groupBackground;
        private int textSideMargin;
        private int startPosition;

        private Builder(SideIndexProvider provider) {
            this.provider = provider;
        }

        public static Builder create(SideIndexProvider provider) {
            return new Builder(provider);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public Builder setGroupTextColor(int groupTextColor) {
            this.groupTextColor = groupTextColor;
            return this;
        }

        public Builder setGroupTextSize(int groupTextSize) {
            this.groupTextSize = groupTextSize;
            return this;
        }

        public Builder setGroupBackground(int groupBackground) {
            this.groupBackground = groupBackground;
            return this;
        }

        public Builder setTextSideMargin(int textSideMargin) {
            this.textSideMargin = textSideMargin;
            return this;
        }

        public Builder setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public SideIndexDecoration build() {
            return new SideIndexDecoration(this);
        }
    }
}
