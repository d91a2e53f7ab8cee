package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * A pull-to-refresh layout whose header is a spinner at the top.
 */
public class PtrV9TopLoadingFrameLayout extends PtrFrameLayout {

    public PtrV9TopLoadingFrameLayout(Context context) {
        this(context, null);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ProgressBar header = new ProgressBar(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHeaderView(header);
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                header.setVisibility(INVISIBLE);
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                header.setVisibility(VISIBLE);
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            }
        });
    }
}
