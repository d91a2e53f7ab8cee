// Stands in for ViewPagerBottomSheet's BottomSheetUtils (biz.laenger.android.vpbs), which is not served: makes
// the sheet holding a ViewPager track the scrolling child of the page that is shown.
package biz.laenger.android.vpbs;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    public static void setupViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View sheet = findBottomSheetParent(viewPager);
                if (sheet != null) {
                    CoordinatorLayout.Behavior behavior =
                            ((CoordinatorLayout.LayoutParams) sheet.getLayoutParams()).getBehavior();
                    if (behavior instanceof ViewPagerBottomSheetBehavior) {
                        ((ViewPagerBottomSheetBehavior) behavior).invalidateScrollingChild();
                    }
                }
            }
        });
    }

    private static View findBottomSheetParent(View view) {
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (parent instanceof CoordinatorLayout) {
                return current;
            }
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
