package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A background tiled with the watermark lines, turned -20 degrees, over a plain color.
 */
public class WaterMarkDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] lines;
    private final int backgroundColor;
    private final float lineHeight;

    public WaterMarkDrawable(Context context, String[] lines, int fontColor, int backgroundColor) {
        this.lines = lines;
        this.backgroundColor = backgroundColor;
        paint.setColor(fontColor);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        lineHeight = paint.getTextSize() * 1.5f;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(backgroundColor);
        float blockWidth = 0;
        for (String line : lines) {
            if (line != null) {
                blockWidth = Math.max(blockWidth, paint.measureText(line));
            }
        }
        float stepX = blockWidth + lineHeight * 3;
        float stepY = lineHeight * (lines.length + 3);
        int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
        canvas.save();
        canvas.rotate(-20, bounds.centerX(), bounds.centerY());
        for (float y = bounds.centerY() - diagonal / 2f; y < bounds.centerY() + diagonal / 2f; y += stepY) {
            for (float x = bounds.centerX() - diagonal / 2f; x < bounds.centerX() + diagonal / 2f; x += stepX) {
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i] != null) {
                        canvas.drawText(lines[i], x, y + i * lineHeight, paint);
                    }
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
