/*
 * Draws a rounded, pill-shaped background behind a horizontal input row and switches its colors
 * and icons with focus. onFinishInflate finds the EditText and up to two ImageView children, then
 * listens for the EditText's focus. Focus changes on either the EditText or the layout itself call
 * setStatus, which sets the fill color, swaps the icons and invalidates. dispatchDraw then paints
 * the background for that status before the children are drawn, using the size and corner radius
 * recorded in onMeasure. Status 1 is focused, 2 unfocused and 3 warning, and any focus change
 * turns a warning back into 1 or 2.
 */
package com.galvonex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvonex.config.res.R;

/**
 * 输入框容器,四周绘制边线, 中间填充, 根据焦点状态切换颜色和图标
 */

public class DLineLinearLayout extends LinearLayout implements View.OnFocusChangeListener {

    private Context mContext;
    private EditText editText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Built lazily in dispatchDraw from the width and height at first draw, then reused on later
     * draws.
     */
    private RectF outerRect;//外部矩形,代表边框
    /**
     * Inset by borderWidth on every side, so when it is drawn over outerRect only a ring
     * borderWidth pixels wide of the outer color stays visible.
     */
    private RectF innerRect;//内部矩形

    private int width;
    private int height;
    private int radius;//外部矩形圆角
    private int borderWidth;
    private Paint mPaint;
    /**
     * Fill color of outerRect for the current status, chosen by setStatus.
     */
    private int color;
    private int normalColor;
    private int focusColor;
    private int fc4Color;
    private int warningColor;
    private int status = 2; //focused: 1 , unfocused: 2, warning: 3; default value : unfocused;

    /**
     * Drawable resource ids applied by setStatus; -1 means no id, and the ImageView then keeps
     * whatever image it already has.
     */
    private int leftFocusedIcon = -1;
    private int rightFocusedIcon = -1;
    private int leftNormalIcon = -1;
    private int rightNormalIcon = -1;

    public DLineLinearLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public DLineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void bindFocusListener() {
        try {
            if (editText != null) {
                editText.setOnFocusChangeListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mPaint must exist before setStatus runs, since setStatus sets its style. No icons are bound
     * yet at construction, so setStatus here only settles color to normalColor for the default
     * unfocused status.
     */
    private void init() {
        borderWidth = mContext.getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        normalColor = mContext.getResources().getColor(R.color.edittext_bg_color);
        focusColor = mContext.getResources().getColor(R.color.theme_fc18);
        fc4Color = mContext.getResources().getColor(R.color.fc4);
        warningColor = mContext.getResources().getColor(R.color.linelinear_warning);
        this.color = normalColor;
        setStatus(this.status);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        // Focused and warning states draw two layers, outerRect in color and then innerRect over
        // it. Unfocused draws only outerRect in normalColor, so no border shows.
        mPaint.setColor(color);
        if (null == outerRect) {
            outerRect = new RectF(0, 0, width, height);
        }
        canvas.drawRoundRect(outerRect, radius, radius, mPaint);
        // Focused gives a focusColor border around a normalColor interior.
        if (status == 1) {
            //聚焦
            if (null == innerRect) {
                innerRect = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            }
            mPaint.setColor(normalColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(innerRect, radius, radius, mPaint);
        } else if (status == 3) {
            //错误
            if (null == innerRect) {
                innerRect = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
            }
            // Warning gives an fc4Color border around a warningColor interior.
            mPaint.setColor(warningColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(innerRect, radius, radius, mPaint);
        }
        canvas.restoreToCount(save);
        // Children are drawn last so they sit on top of the painted background.
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Scans children in order: the last EditText found wins, the first ImageView becomes
        // leftIcon and the second rightIcon, and any further ImageViews are ignored.
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof EditText) {
                    editText = (EditText) childAt;
                } else if (childAt instanceof ImageView) {
                    if (leftIcon == null) {
                        leftIcon = (ImageView) childAt;
                    } else if (rightIcon == null) {
                        rightIcon = (ImageView) childAt;
                    }
                }
            }
        }
        // Must follow the scan, since the listener is only attached when an EditText was found.
        bindFocusListener();
        // Replaces any padding from XML with dz1 on the left and right and zero on the top and
        // bottom.
        setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 0, mContext.getResources().getDimensionPixelSize(R.dimen.common_margin_dz1), 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Driven by the child EditText's focus, and it overrides a warning status 3.
        setStatus(hasFocus ? 1 : 2);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The layout's own focus uses the same mapping as the EditText's.
        setStatus(gainFocus ? 1 : 2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        // height / 2 is integer division before rounding, so a 41-pixel height gives radius 20; a
        // corner radius of half the height gives fully rounded ends.
        radius = Math.round(height / 2);
    }

    /**
     * Stores the pair and reapplies the current status so the matching icon shows at once.
     */
    public void setLeftDrawable(int focused, int normal) {
        leftFocusedIcon = focused;
        leftNormalIcon = normal;
        setStatus(status);
    }

    public void setRightDrawable(int focused, int normal) {
        rightFocusedIcon = focused;
        rightNormalIcon = normal;
        setStatus(status);
    }


    /**
     * Warning status 3 reuses the focused icons with a different border color, and any value other
     * than 1 or 3 is treated as unfocused. invalidate makes dispatchDraw repaint with the new
     * color.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == 1) {//聚焦
            if (leftIcon != null && leftFocusedIcon != -1) {
                leftIcon.setImageResource(leftFocusedIcon);
            }
            if (rightIcon != null && rightFocusedIcon != -1) {
                rightIcon.setImageResource(rightFocusedIcon);
            }
            mPaint.setStyle(Paint.Style.FILL);
            this.color = focusColor;
        } else if (status == 3) {//错误
            if (leftIcon != null && leftFocusedIcon != -1) {
                leftIcon.setImageResource(leftFocusedIcon);
            }
            if (rightIcon != null && rightFocusedIcon != -1) {
                rightIcon.setImageResource(rightFocusedIcon);
            }
            mPaint.setStyle(Paint.Style.FILL);
            this.color = fc4Color;
        } else {//未聚焦
            if (leftIcon != null && leftNormalIcon != -1) {
                leftIcon.setImageResource(leftNormalIcon);
            }
            if (rightIcon != null && rightNormalIcon != -1) {
                rightIcon.setImageResource(rightNormalIcon);
            }
            mPaint.setStyle(Paint.Style.FILL);
            this.color = normalColor;
        }
        invalidate();
    }

}
