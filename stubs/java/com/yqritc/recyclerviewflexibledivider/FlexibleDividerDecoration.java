// Stands in for com.yqritc:recyclerview-flexibledivider (FlexibleDividerDecoration), which is not served:
// only the members the app uses — colour or drawable, size, margins and a visibility rule per position.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** Decides per adapter position whether the divider below (or right of) the item is hidden. */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    protected final Drawable drawable;
    protected final int size;
    protected final int marginStart;
    protected final int marginEnd;
    protected final VisibilityProvider visibilityProvider;

    protected FlexibleDividerDecoration(Builder builder) {
        drawable = builder.drawable != null ? builder.drawable : new ColorDrawable(builder.color);
        size = builder.size;
        marginStart = builder.marginStart;
        marginEnd = builder.marginEnd;
        visibilityProvider = builder.visibilityProvider;
    }

    protected boolean isHidden(int position, RecyclerView parent) {
        return position == RecyclerView.NO_POSITION
                || (visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isHidden(position, parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setOffsets(outRect);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isHidden(position, parent)) {
                continue;
            }
            drawable.setBounds(getDividerBounds(child));
            drawable.draw(c);
        }
    }

    protected abstract void setOffsets(Rect outRect);

    protected abstract Rect getDividerBounds(View child);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context context;
        private Drawable drawable;
        private int color;
        private int size = 1;
        private int marginStart;
        private int marginEnd;
        private VisibilityProvider visibilityProvider;

        public Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T drawable(int drawableId) {
            this.drawable = ContextCompat.getDrawable(context, drawableId);
            return (T) this;
        }

        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        public T sizeResId(int sizeId) {
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public T margin(int start, int end) {
            this.marginStart = start;
            this.marginEnd = end;
            return (T) this;
        }

        public T marginResId(int startId, int endId) {
            return margin(context.getResources().getDimensionPixelSize(startId),
                    context.getResources().getDimensionPixelSize(endId));
        }

        public T visibilityProvider(VisibilityProvider provider) {
            this.visibilityProvider = provider;
            return (T) this;
        }
    }
}
