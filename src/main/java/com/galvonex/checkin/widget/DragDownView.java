package com.galvonex.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 签到首页地图上方的拖动条：向下拖动时地图区域与本视图一起下移，展开地图；松手后超过一半则完全展开，否则收回。
 */
public class DragDownView extends FrameLayout {
    private RelativeLayout mapLayout;
    private RelativeLayout mapContainer;
    private float startRawY;
    private float startTranslation;
    private float collapsedTranslation;

    public DragDownView(Context context) {
        super(context);
    }

    public DragDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param mapLayout    整个地图区域，初始时上移到只露出底部
     * @param mapContainer 放地图的容器
     */
    public void setUpMapView(RelativeLayout mapLayout, RelativeLayout mapContainer) {
        this.mapLayout = mapLayout;
        this.mapContainer = mapContainer;
        this.collapsedTranslation = mapLayout.getTranslationY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mapLayout == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRawY = event.getRawY();
                startTranslation = mapLayout.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(startTranslation + event.getRawY() - startRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean expand = mapLayout.getTranslationY() > collapsedTranslation / 2;
                moveTo(expand ? 0 : collapsedTranslation);
                mapContainer.setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float translation) {
        float clamped = Math.max(collapsedTranslation, Math.min(0, translation));
        mapLayout.setTranslationY(clamped);
        setTranslationY(clamped);
    }
}
