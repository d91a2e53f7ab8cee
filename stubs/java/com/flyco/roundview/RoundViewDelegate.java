// Stands in for FlycoRoundView's RoundViewDelegate (com.flyco.roundview), which is not served: gives a view a
// rounded background (fill colour, corner radius, stroke), read from the rv_* attributes of its layout tag.
package com.flyco.roundview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RoundViewDelegate {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final View view;
    private final Context context;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        if (attrs != null) {
            backgroundColor = color(attrs, "rv_backgroundColor");
            strokeColor = color(attrs, "rv_strokeColor");
            cornerRadius = dimension(attrs, "rv_cornerRadius");
            strokeWidth = dimension(attrs, "rv_strokeWidth");
            isRadiusHalfHeight = attrs.getAttributeBooleanValue(NS, "rv_isRadiusHalfHeight", false);
            isWidthHeightEqual = attrs.getAttributeBooleanValue(NS, "rv_isWidthHeightEqual", false);
        }
    }

    private int color(AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(NS, name, 0);
        if (resId != 0) {
            return context.getResources().getColor(resId);
        }
        return attrs.getAttributeIntValue(NS, name, 0);
    }

    private int dimension(AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(NS, name, 0);
        if (resId != 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        String value = attrs.getAttributeValue(NS, name);
        if (value == null) {
            return 0;
        }
        int unit = value.endsWith("px") ? TypedValue.COMPLEX_UNIT_PX
                : value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
        float number = Float.parseFloat(value.replaceAll("[^0-9.]", ""));
        return (int) TypedValue.applyDimension(unit, number, context.getResources().getDisplayMetrics());
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    /** Applies the current colour, radius and stroke as the view's background. */
    public void setBgSelector() {
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        background.setStroke(strokeWidth, strokeColor);
        view.setBackground(background);
    }
}
