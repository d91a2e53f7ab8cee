/*
 * Turns horizontal drags on one view into a page position and a signed offset, and broadcasts them
 * to registered listeners. onTouch follows the finger, clampOffset folds whole page widths into
 * selectedPosition, and on release an ObjectAnimator drives setAnimate toward the next page, the
 * previous page or back to zero. Listener calls are posted through a Handler as drag, scroll and
 * page-selected messages, so they arrive after the touch or animation callback returns. The page
 * width becomes known only after layout and is reported through the SizeListener given to the
 * constructor. With the default page size of 1 no page change is possible, so setPageSize precedes
 * attachTouch.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * a guide page touch helper
 * it maintains all the state of the guide pages
 *
 */
public class GuideTouchHelper implements View.OnTouchListener {
    private static final String TAG = GuideTouchHelper.class.getSimpleName();

    public interface ScrollListener {
        void onScroll(int pos, float offset);
    }

    public interface DragListener {
        void onDrag(boolean settle, int pos);
    }

    public interface PageListener {
        void onPageSelected(int pos);
    }

    public interface SizeListener {
        void onSizeChanged(int w, int h);
    }

    /**
     * Each message carries its own position and offset, so state changes made after posting do not
     * alter what listeners receive.
     */
    private static final class ScrollMessage {
        int pos;
        float offset;

        public ScrollMessage(int pos, float offset) {
            this.pos = pos;
            this.offset = offset;
        }
    }

    private static final class DragMessage {
        boolean settle;
        int pos;

        public DragMessage(boolean settle, int pos) {
            this.settle = settle;
            this.pos = pos;
        }
    }

    private static final class PositionMessage {
        int pos;

        public PositionMessage(int pos) {
            this.pos = pos;
        }
    }

    private View touchView;
    /**
     * Index of the shown page. Clamping keeps it between 0 and pageSize - 1, but
     * setSelectedPosition and selectLastPage write it directly.
     */
    private int selectedPosition;
    private int pageSize = 1;
    /**
     * Stays 0 until the posted size callback runs, so until then every offset comparison is made
     * against zero.
     */
    private int pageWidth;
    /**
     * Horizontal shift of the current page in pixels: negative means dragged toward the next page,
     * positive toward the previous one.
     */
    private float offset;
    private List<ScrollListener> scrollListeners = new ArrayList<>();
    private List<DragListener> dragListeners = new ArrayList<>();
    private List<PageListener> pageListeners = new ArrayList<>();
    private float touchDownX;
    private ObjectAnimator offsetAnimator;
    private boolean enabled = true;
    /**
     * The page the running animation should leave selected; it is clamped into range only when the
     * animation ends.
     */
    private int targetPosition;
    // what: 1 = drag, 2 = scroll, 3 = page selected
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DragMessage dragMessage = (DragMessage) msg.obj;
                    for (DragListener l : dragListeners) {
                        l.onDrag(dragMessage.settle, dragMessage.pos);
                    }
                    break;
                case 2:
                    ScrollMessage msgObj = (ScrollMessage) msg.obj;
                    for (ScrollListener l : scrollListeners) {
                        l.onScroll(msgObj.pos, msgObj.offset);
                    }
                    break;
                case 3:
                    PositionMessage posMsg = (PositionMessage) msg.obj;
                    for (PageListener l : pageListeners) {
                        l.onPageSelected(posMsg.pos);
                    }
                    break;
            }
        }
    };

    public GuideTouchHelper(View v, SizeListener l) {
        this.touchView = v;
        postSizeCallback(l);
    }

    /**
     * Width is read inside a posted Runnable rather than here, since a view that has not been laid
     * out reports zero size.
     */
    private void postSizeCallback(final SizeListener listener) {
        initOffsetAnimator();
        touchView.post(new Runnable() {
            @Override
            public void run() {
                pageWidth = touchView.getWidth();
                listener.onSizeChanged(touchView.getWidth(), touchView.getHeight());
            }
        });
    }

    private void initOffsetAnimator() {
        // Built while pageWidth may still be 0. Both places that start the animator call
        // setFloatValues first, so these initial values are replaced.
        offsetAnimator = ObjectAnimator.ofFloat(this, "animate", new float[]{offset, -pageWidth}).setDuration(500);
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                offset = 0;
                // With pageSize 5, a target of 5 from swiping past the last page becomes 4, and -1
                // becomes 0. A scroll at offset 0 and a page-selected message are then posted, in
                // that order.
                selectedPosition = targetPosition < 0 ? 0 : targetPosition > pageSize - 1 ? pageSize - 1 : targetPosition;
                Message msg = handler.obtainMessage(2);
                msg.obj = new ScrollMessage(selectedPosition, offset);
                handler.sendMessage(msg);

                msg = handler.obtainMessage(3);
                msg.obj = new PositionMessage(selectedPosition);
                handler.sendMessage(msg);
            }
        });
    }

    // steps to the neighbouring page while the drag exceeds a page width
    private float clampOffset(float offset) {
        // Example with pageWidth 100, pageSize 5 and selectedPosition 1: an offset of 250 steps to
        // position 2, then 3, and returns 50, with this.offset reduced by 100 each step. At the
        // first or last page the raw offset comes back unchanged. An offset of exactly -100 does
        // not step, while +100 does.
        if (offset >= pageWidth) {
            if (pageSize <= selectedPosition + 1) {
                return offset;
            } else {
                this.selectedPosition++;
                this.offset -= pageWidth;
                return clampOffset(offset - pageWidth);
            }
        } else if (Math.abs(offset) > pageWidth) {
            if (selectedPosition == 0) {
                return offset;
            } else {
                this.offset += pageWidth;
                selectedPosition--;
                return clampOffset(offset + pageWidth);
            }
        } else {
            return offset;
        }
    }

    public GuideTouchHelper addDragListener(DragListener l) {
        dragListeners.add(l);
        return this;
    }

    public GuideTouchHelper addScrollListener(ScrollListener l) {
        scrollListeners.add(l);
        return this;
    }

    public GuideTouchHelper addPageListener(PageListener l) {
        pageListeners.add(l);
        return this;
    }

    public void selectLastPage() {
        // Changes the position without animating and without telling listeners.
        selectedPosition = pageSize - 1;
    }

    public boolean moveToNextPage() {
        // On the last page this returns false and does nothing. Otherwise it cancels any running
        // animation and animates from the current offset to one page left over 250 ms, aiming at
        // the next page.
        if (selectedPosition == pageSize - 1) {
            return false;
        }
        offsetAnimator.cancel();
        offsetAnimator.setFloatValues(offset, -pageWidth);
        offsetAnimator.setDuration(250);
        targetPosition = selectedPosition + 1;
        offsetAnimator.start();
        return true;
    }

    public void attachTouch() {
        touchView.setOnTouchListener(this);
    }

    public void destroy() {
        // A null token removes every pending message of all three kinds.
        handler.removeCallbacksAndMessages(null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelectedPosition(int pos) {
        // No range check is made, no listener is notified and offset is left unchanged.
        this.selectedPosition = pos;
    }

    public GuideTouchHelper setPageSize(int size) {
        this.pageSize = size;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While disabled the event is left unconsumed and no state changes.
        if (!enabled) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when no animation is running; during an animation the down
                // event is refused.
                if (null == offsetAnimator || !offsetAnimator.isRunning()) {
                    Message message = handler.obtainMessage(1);
                    message.obj = new DragMessage(false, selectedPosition);
                    handler.sendMessage(message);
                    touchDownX = event.getX();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the down point, not from the previous move, so it is
                // added to the stored offset rather than accumulated into it.
                float off = event.getX() - touchDownX;
                setAnimate(clampOffset(offset + off));
                break;
            case MotionEvent.ACTION_UP:
                offset = clampOffset(offset + event.getX() - touchDownX);
                int pos;
                // Release threshold is a quarter page, using integer division. With pageWidth 400,
                // an offset of -120 passes -100 and animates to -400 toward the next page, while
                // 80 settles back to 0.
                if (offset < -pageWidth / 4) {
                    offsetAnimator.setFloatValues(offset, -pageWidth);
                    offsetAnimator.setDuration(250);
                    pos = selectedPosition + 1;
                } else if (offset > pageWidth / 4) {
                    offsetAnimator.setFloatValues(offset, pageWidth);
                    offsetAnimator.setDuration(250);
                    pos = selectedPosition - 1;
                } else {
                    offsetAnimator.setFloatValues(offset, 0);
                    offsetAnimator.setDuration(250);
                    pos = selectedPosition;
                }
                targetPosition = pos;
                // The settle message with the target page is posted before the animation starts.
                Message message = handler.obtainMessage(1);
                message.obj = new DragMessage(true, targetPosition);
                handler.sendMessage(message);
                offsetAnimator.start();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is refused.
                return false;
            default:
                break;
        }
        // Every consumed event also calls performClick on the view.
        v.performClick();
        return true;
    }

    @SuppressLint("AnimatorKeep")
    @Keep
    public void setAnimate(float offset) {
        // Offsets that would move past an end are dropped: negative values only on a page before
        // the last, positive only after the first, and zero always. Only zero is stored in
        // this.offset; other values are just sent to scroll listeners.
        if (offset == 0 || offset < 0 && pageSize > selectedPosition + 1 || offset > 0 && selectedPosition > 0) {
            if (offset == 0) {
                this.offset = 0;
            }
            Message msg = handler.obtainMessage(2);
            msg.obj = new ScrollMessage(selectedPosition, offset);
            handler.sendMessage(msg);
        }
    }
}
