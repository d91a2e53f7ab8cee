package com.galvonex.contact;

import android.os.Bundle;

import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;

/**
 * "Play with the app": opens the staff guide page and closes itself.
 */
public class PlayCloudHubActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebLauncher.startUrl(this, UrlUtils.buildUrl("space/views/apppages/staff-guide.html"));
        finish();
    }
}
