package com.galvonex.ui.activity.app;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.XTApplicationFragment;

/**
 * All my apps on a page of their own, opened from the workbench's app list.
 */
public class WorkTableActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.content + 1);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(content.getId(), new XTApplicationFragment())
                    .commit();
        }
    }
}
