package com.galvonex.contact.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The address picker walks province, city and district and hands the three names on; the short
 * list stops at the city.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSelectedPickerTest {

    private final List<String> picked = new ArrayList<>();

    private static void tap(AddressSelectedPicker picker, String name) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.mContentRCV);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    private AddressSelectedPicker open(boolean full) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AddressSelectedPicker picker = new AddressSelectedPicker(activity, full);
        picker.setOnAddressSelectedListener((province, city, district) -> picked.add(province + "/" + city + "/" + district));
        picker.show();
        return picker;
    }

    @Test
    public void fullListGivesProvinceCityAndDistrict() {
        AddressSelectedPicker picker = open(true);
        tap(picker, "广东省");
        tap(picker, "深圳市");
        tap(picker, "南山区");
        picker.findViewById(R.id.dialog_top_confirm).performClick();
        assertEquals("[广东省/深圳市/南山区]", picked.toString());
    }

    @Test
    public void shortListStopsAtTheCity() {
        AddressSelectedPicker picker = open(false);
        tap(picker, "浙江省");
        tap(picker, "宁波市");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.dialog_top_confirm).getVisibility());
        picker.findViewById(R.id.dialog_top_confirm).performClick();
        assertEquals("[浙江省/宁波市/]", picked.toString());
    }
}
