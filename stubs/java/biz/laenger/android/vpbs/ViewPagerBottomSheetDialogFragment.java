// Stands in for ViewPagerBottomSheet's dialog fragment (biz.laenger.android.vpbs), which is not served: a bottom
// sheet dialog fragment whose sheet can take a ViewPagerBottomSheetBehavior.
package biz.laenger.android.vpbs;

import android.support.design.widget.BottomSheetDialogFragment;

public class ViewPagerBottomSheetDialogFragment extends BottomSheetDialogFragment {
}
