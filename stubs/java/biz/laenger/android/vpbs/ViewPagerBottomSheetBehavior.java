// Stands in for ViewPagerBottomSheet's behavior (biz.laenger.android.vpbs), which is not served: a
// BottomSheetBehavior that can be put on a sheet in place of the dialog's own and told to look again for the
// scrolling child when the ViewPager inside changes page (see BottomSheetUtils.setupViewPager).
package biz.laenger.android.vpbs;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private View sheet;

    /**
     * The sheet's behavior; a plain BottomSheetBehavior found there is replaced by this one, keeping its peek
     * height and state. The replacement is not hideable by swipe, since the dialog listens to the old one.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        if (behavior instanceof ViewPagerBottomSheetBehavior) {
            return (ViewPagerBottomSheetBehavior<V>) behavior;
        }
        ViewPagerBottomSheetBehavior<V> replacement = new ViewPagerBottomSheetBehavior<>();
        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior old = (BottomSheetBehavior) behavior;
            replacement.setPeekHeight(old.getPeekHeight());
            replacement.setSkipCollapsed(old.getSkipCollapsed());
            if (old.getState() != STATE_HIDDEN) {
                replacement.setState(old.getState());
            }
        }
        replacement.sheet = view;
        coordinatorParams.setBehavior(replacement);
        view.requestLayout();
        return replacement;
    }

    /** Lays the sheet out again, which makes the behavior find its nested scrolling child anew. */
    public void invalidateScrollingChild() {
        if (sheet != null) {
            sheet.requestLayout();
        }
    }
}
