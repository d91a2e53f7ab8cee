package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renhe.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The group apps screen shows its title and the manage button in the title bar over the app list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAppActivityTest {

    @Test
    public void showsTitleAndManageButtonOverTheAppList() {
        GroupAppActivity activity = Robolectric.buildActivity(GroupAppActivity.class).setup().get();
        assertEquals(activity.getString(R.string.group_app), activity.getTitleBar().getTopTitleView().getText().toString());
        assertEquals(View.VISIBLE, activity.getTitleBar().getPopUpBtn().getVisibility());
        assertEquals(activity.getString(R.string.group_app_manager), activity.getTitleBar().getPopUpBtn().getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
