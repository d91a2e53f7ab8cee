/*
 * Turns touch gestures on a DragSortListView row into sort drags and remove actions, and supplies
 * the floating row image through the inherited FloatViewManager. onTouch feeds each event to a
 * GestureDetector whose callbacks find the row under the finger and call startDrag. During a
 * slide-mode drag, onTouch also feeds a second detector that only handles flings. dragPosition,
 * slidePosition, slideStarted, mDragging and floatX are shared by these callbacks and reset on
 * each down or up event, so the order of events in one gesture decides which action runs.
 */
package com.melvenix.android.ui.view.dslv;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DragSortController extends FloatViewManager implements GestureDetector.OnGestureListener, View.OnTouchListener
{
    /**
     * View ids searched inside a row by findItemPosition; an id of 0 makes the whole row count as
     * the handle.
     */
    private int dragHandleId;
    private int removeHandleId;
    private int slideHandleId;
    /**
     * Down coordinates saved by onTouch, used by onLongPress to compute the grab offset inside the
     * row.
     */
    private int downX;
    private int downY;
    private GestureDetector mDetector;
    private boolean sortEnabled = true;
    private boolean removeEnabled = false;
    /***
     * tag:拖动起始
     */
    private int dragStartMode = 0;
    /**
     * 0 means a tap on the remove handle removes the row through onDown and onSingleTapUp; 1 means
     * a horizontal slide on the slide handle starts a removing drag.
     */
    private int removeMode;
    /**
     * Left and top of the row last matched by findItemPosition, subtracted from touch coordinates
     * to get the grab offset.
     */
    private int itemLeft;
    private int itemTop;
    /**
     * Cleared in onScroll when a slide-handle gesture moves vertically, so no drag starts later in
     * that gesture; set again on each down.
     */
    private boolean canDrag;
    /**
     * True once the gesture has become a horizontal slide; it makes startDrag pick the remove
     * flags and gates fling and release removal.
     */
    private boolean slideStarted = false;
    private int slidePosition = -1;
    private GestureDetector slideDetector;
    private DragSortListView listView;

    private int floatX;

    /**
     * Listener for slideDetector, which onTouch only feeds while a remove-mode-1 drag is active.
     */
    private GestureDetector.OnGestureListener flingDetectorListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            if (removeEnabled && slideStarted)
            {
                // A fifth of the list width is the tolerance against the fling direction: for a
                // 1000 px list it is 200, so a rightward fling above 500 px/s removes the row
                // unless floatX is already below -200.
                int centerWidthItem = DragSortController.this.listView.getWidth() / 5;

                if (velocityX > flingVelocityThreshold)
                {
                    if (floatX > -centerWidthItem)
                    {
                        DragSortController.this.listView.stopDragWithVelocity(true, velocityX);
                    }
                }
                else if (velocityX < -flingVelocityThreshold)
                {
                    if (floatX < centerWidthItem)
                    {
                        DragSortController.this.listView.stopDragWithVelocity(true, velocityX);
                    }
                }

                // The fling detector runs before the switch in onTouch, so clearing this here
                // stops the up event from also applying the half-width check.
                slideStarted = false;
            }
            return false;
        }

    };
    /**
     * List positions including headers, found on down; -1 when the touch missed the handle.
     */
    private int dragPosition = -1;
    private int removePosition = -1;
    /***
     * tag:坐标
     */
    private int[] mTempLoc;
    /***
     * tag:是否拖动
     */
    private boolean mDragging;
    private int mTouchSlop;
    private float flingVelocityThreshold;

    public DragSortController(DragSortListView listView, int dragHandleId, int dragStartMode, int removeMode, int removeHandleId, int slideHandleId)
    {
        super(listView);
        this.mTempLoc = new int[2];
        this.flingVelocityThreshold = 500.0F;
        this.mDragging = false;
        this.listView = listView;
        this.mDetector = new GestureDetector(listView.getContext(), this);
        this.slideDetector = new GestureDetector(listView.getContext(), this.flingDetectorListener);
        this.slideDetector.setIsLongpressEnabled(false);
        this.mTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        this.dragHandleId = dragHandleId;
        this.removeHandleId = removeHandleId;
        this.slideHandleId = slideHandleId;
        setRemoveMode(removeMode);
        setDragStartMode(dragStartMode);
    }

    /**
     * Exactly one flag set or none applies, since the two tests disagree on slideStarted. Headers
     * are subtracted to turn the list position into a data position, and the result is kept in
     * mDragging, which blocks further drag starts until the gesture ends.
     */
    public boolean startDrag(int position, int deltaX, int deltaY)
    {
        int dragFlag = 0;
        if (sortEnabled && !slideStarted)
        {
            dragFlag |= 12;
        }

        if (removeEnabled && slideStarted)
        {
            dragFlag |= 1 | 2;
        }
        position = position - this.listView.getHeaderViewsCount();
        this.mDragging = this.listView.startDrag(position, dragFlag, deltaX, deltaY);
        return this.mDragging;
    }

    /**
     * Records the float x only during a removing slide, for the fling and release distance checks.
     */
    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint)
    {
        if ((this.removeEnabled) && (this.slideStarted))
        {
            this.floatX = floatPoint.x;
        }
    }

    /**
     * Returns the list position when the touch lies on a data row and strictly inside the viewId
     * child of it (or the whole row for id 0), else -1, including when the child is not found.
     * Screen coordinates are compared because getLocationOnScreen and getRawX/Y share that frame.
     * A match also stores the row's left and top.
     */
    public int findItemPosition(MotionEvent event, int viewId)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int itemPosition = this.listView.pointToPosition(x, y);
        int headerCount = this.listView.getHeaderViewsCount();
        int footerCount = this.listView.getFooterViewsCount();
        int count = this.listView.getCount();
        // With 1 header, 1 footer and count 12, only positions 1 through 10 pass.
        if ((itemPosition != -1) && (itemPosition >= headerCount) && (itemPosition < count - footerCount))
        {
            // getChildAt takes an index among visible children, hence the first visible position
            // is subtracted.
            View item = this.listView.getChildAt(itemPosition - this.listView.getFirstVisiblePosition());
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            View dragBox;
            if (viewId == 0)
            {
                dragBox = item;
            }
            else
            {
                dragBox = item.findViewById(viewId);
            }

            if (dragBox != null)
            {
                dragBox.getLocationOnScreen(this.mTempLoc);
                if ((rawX > this.mTempLoc[0]) && (rawY > this.mTempLoc[1]) && (rawX < this.mTempLoc[0] + dragBox.getWidth()) && (rawY < this.mTempLoc[1] + dragBox.getHeight()))
                {
                    this.itemLeft = item.getLeft();
                    this.itemTop = item.getTop();
                    return itemPosition;
                }
            }
        }
        return -1;
    }

    public void setSortEnabled(boolean enable)
    {
        this.sortEnabled = enable;
    }

    public void setRemoveEnabled(boolean removeEnabled)
    {
        this.removeEnabled = removeEnabled;
    }

    public void setDragStartMode(int dragStartMode)
    {
        this.dragStartMode = dragStartMode;
    }

    public void setRemoveMode(int removeMode)
    {
        this.removeMode = removeMode;
    }

    public int getDownPosition(MotionEvent event)
    {
        return getDragHandlePosition(event);
    }

    /**
     * Slide handles only count in remove mode 1; otherwise -1 keeps onScroll from starting a slide
     * from them.
     */
    public int getSlidePosition(MotionEvent event)
    {
        if (this.removeMode == 1)
            return getSlideHandlePosition(event);
        return -1;
    }

    public int getDragHandlePosition(MotionEvent event)
    {
        return findItemPosition(event, this.dragHandleId);
    }

    public int getSlideHandlePosition(MotionEvent event)
    {
        return findItemPosition(event, this.slideHandleId);
    }

    /**
     * Runs first in each gesture; in start mode 0 the drag begins here at once. Returning true
     * keeps the detector reporting the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        if ((this.removeEnabled) && (this.removeMode == 0))
        {
            this.removePosition = findItemPosition(e, this.removeHandleId);
        }
        this.dragPosition = getDownPosition(e);

        if (this.dragPosition != -1 && this.dragStartMode == 0)
        {
            int x = (int) e.getX() - this.itemLeft;
            int y = (int) e.getY() - this.itemTop;
            startDrag(this.dragPosition, x, y);
        }
        this.slideStarted = false;
        this.canDrag = true;
        this.floatX = 0;
        this.slidePosition = getSlidePosition(e);
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        return false;
    }

    /**
     * Start mode 2 drags on long press.
     */
    @Override
    public void onLongPress(MotionEvent e)
    {
        if ((this.dragPosition != -1) && (this.dragStartMode == 2))
        {
            this.listView.performHapticFeedback(0);
            startDrag(this.dragPosition, this.downX - this.itemLeft, this.downY - this.itemTop);
        }
    }

    /***
     * tag:手势滚动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if ((e1 != null) && (e2 != null))
        {
            int x1 = (int) e1.getX();
            int y1 = (int) e1.getY();
            int x2 = (int) e2.getX();
            int y2 = (int) e2.getY();
            int deltaX = x2 - this.itemLeft;
            int deltaY = y2 - this.itemTop;
            // After a drag starts, mDragging is set and later scroll events in the gesture do
            // nothing.
            if (this.canDrag && !this.mDragging && ((this.dragPosition != -1) || (this.slidePosition != -1)))
            {
                if (this.dragPosition != -1)
                {
                    // Start mode 1 sorts once vertical travel from the down point exceeds the
                    // touch slop: with a 16 px slop a 20 px move starts the drag and a 10 px move
                    // does not.
                    if ((this.dragStartMode == 1) && Math.abs(y2 - y1) > this.mTouchSlop && this.sortEnabled)
                    {
                        startDrag(this.dragPosition, deltaX, deltaY);
                    }
                    else if ((this.dragStartMode != 0) && (Math.abs(x2 - x1) > this.mTouchSlop) && (this.removeEnabled))
                    {
                        // Set before startDrag so the remove flags are chosen.
                        this.slideStarted = true;
                        startDrag(this.slidePosition, deltaX, deltaY);
                    }
                    return false;
                }

                // Reached only when no drag handle was hit.
                if (this.slidePosition != -1)
                {
                    if ((Math.abs(x2 - x1) > this.mTouchSlop) && (this.removeEnabled))
                    {
                        this.slideStarted = true;
                        startDrag(this.slidePosition, deltaX, deltaY);
                    }
                    else if (Math.abs(y2 - y1) > this.mTouchSlop)
                    {
                        this.canDrag = false;
                    }

                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    /**
     * In remove mode 0, a tap that went down on a remove handle removes that row, with headers
     * subtracted to get its data position.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        if ((this.removeEnabled) && (this.removeMode == 0))
        {
            if (this.removePosition != -1)
            {
                this.listView.removeItem(this.removePosition - this.listView.getHeaderViewsCount());
            }
        }
        return true;
    }

    /***
     * tag:拖动同步操作
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev)
    {
        DragSortListView list = this.listView;

        // Every path returns false, so the event is still passed on after these detectors have
        // seen it.
        if ((list.isDragEnabled()) && (!list.listViewIntercepted()))
        {
            this.mDetector.onTouchEvent(ev);
            if ((this.removeEnabled) && (this.mDragging) && (this.removeMode == 1))
            {
                this.slideDetector.onTouchEvent(ev);
            }
            // Masking drops the pointer index bits; 0 is ACTION_DOWN, 1 ACTION_UP, 2 ACTION_MOVE
            // and 3 ACTION_CANCEL.
            int action = ev.getAction() & 0xFF;
            switch (action)
            {
                case 0:
                    this.downX = ((int) ev.getX());
                    this.downY = ((int) ev.getY());
                    return false;
                case 1:
                    if ((this.removeEnabled) && (this.slideStarted))
                    {
                        // Release removes the row once the float view has moved over half the list
                        // width either way: for a 1000 px list, floatX of -600 gives 600 > 500.
                        int x = this.floatX >= 0 ? this.floatX : -this.floatX;
                        if (x > this.listView.getWidth() / 2)
                        {
                            this.listView.stopDragWithVelocity(true, 0.0F);
                        }
                    }
                // Up falls through to here, so both up and cancel end the slide and clear
                // mDragging for the next gesture.
                case 3:
                    this.slideStarted = false;
                    this.mDragging = false;

                    break;
                case 2:
                default:
                    return false;
            }
        }
        return false;
    }
}
