package com.galvonex.ui.side;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.galvonex.common.ui.decoration.index.SideIndexProvider;

/**
 * The letter bar beside a sectioned list: touching or sliding over a letter scrolls the list to
 * that letter's section.
 */
public class SideLayout extends LinearLayout {

    private RecyclerView recyclerView;
    private SideIndexProvider provider;
    private String[] letters = new String[0];

    public SideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void bindRecyclerView(RecyclerView recyclerView, SideIndexProvider provider) {
        this.recyclerView = recyclerView;
        this.provider = provider;
    }

    public void setDataResource(String[] letters) {
        this.letters = letters == null ? new String[0] : letters;
        removeAllViews();
        for (String letter : this.letters) {
            TextView item = new TextView(getContext());
            item.setText(letter);
            item.setGravity(Gravity.CENTER);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0 || getHeight() == 0) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        scrollToSection(index);
        return true;
    }

    private void scrollToSection(int index) {
        if (recyclerView == null || provider == null) {
            return;
        }
        int position = provider.getSectionPosition(index, letters[index]);
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }
}
