/*
 * Animates a check mark: a first stroke runs down-right from a point left of centre, then a second
 * stroke runs up-right from its end. Each stroke grows 6 px per frame, and the next frame is
 * posted every 5 ms. The progress fields carry the animation across onDraw calls. The listener
 * gets onAnimationEnd(null) once, when the second stroke stops growing, but redraws keep being
 * posted after that.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.galvonex.todo.res.R;

public class DrawCircleView extends View {

    public DrawCircleView(Context context) {
        super(context);
    }

    public DrawCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public DrawCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint rectPaint;
        rectPaint = new Paint();
        // A new paint is made on each frame: a 5 px anti-aliased stroke in the to-do line colour.
        rectPaint.setColor(getResources().getColor(R.color.todo_notice_line));
        rectPaint.setStrokeWidth(5);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setAntiAlias(true);
        // Both base coordinates come from the width. With width 100, the start point is (30, 50),
        // fixWidth is 45 and targetXPoint is 15.
        int baseRectX = this.getWidth() / 2;
        int baseRectY = this.getWidth() / 2;

        int rectStartX = baseRectX - this.getWidth() / 5;
        int rectStartY = baseRectY;

        int rectEndX = rectStartX + getWidth() / 2 - 5;
        //中间横向的距离
        int fixWidth = rectEndX - rectStartX;
        //x轴终点
        int targetXPoint = fixWidth / 3;
        // The first stroke grows diagonally in 6 px steps, clamped to the target: with target 15,
        // the offsets go 6, 12, 15. The notify flag is cleared while it grows.
        if (progressX < targetXPoint) {
            progressX = progressX + 6;
            progressY = progressY + 6;
            listenerNotified = false;
            if (progressX >= targetXPoint) {
                progressX = targetXPoint;
                progressY = targetXPoint;
            }
        }

        canvas.drawLine(rectStartX, rectStartY, rectStartX + progressX, rectStartY + progressY, rectPaint);

        // On the frame the first stroke reaches the target, the second stroke starts from its end.
        // progressX moves to target+1, so this block runs only once, and later frames draw the
        // first stroke to that offset.
        if (progressX == targetXPoint) {
            secondProgressX = progressX;
            secondProgressY = progressY;
            progressX = progressX + 6;
            progressY = progressY + 6;
            if (progressX >= targetXPoint) {
                progressX = targetXPoint+1;
                progressY = targetXPoint+1;
            }
        }

        // The second stroke moves 6 right and 6 up per frame until its x offset passes width/2-5.
        // With width 100, x goes 15, 21 … 51 and y goes 15 down to -21. On the next frame the else
        // branch notifies the listener once.
        if (progressX >= targetXPoint && secondProgressX <= getWidth() / 2 - 5) {
            secondProgressX = secondProgressX + 6;
            secondProgressY = secondProgressY - 6;
        } else if (listener != null && progressX >= targetXPoint && !listenerNotified) {
            listener.onAnimationEnd(null);
            listenerNotified = true;
        }

        canvas.drawLine(progressX + rectStartX -1, rectStartY + progressY, rectStartX + secondProgressX, rectStartY + secondProgressY, rectPaint);
        // Each frame schedules the next one, so the view keeps redrawing after the animation
        // finishes.
        postInvalidateDelayed(5);

    }

    /**
     * These are the end offsets of each stroke relative to the start point, and they persist
     * between frames.
     */
    private int progressX = 0;
    private int progressY = 0;
    private int secondProgressX = 0;
    private int secondProgressY = 0;
    private boolean listenerNotified=false;
    private Animation.AnimationListener listener=null;

    public void setListener(Animation.AnimationListener listener){
        this.listener=listener;
    }

}
