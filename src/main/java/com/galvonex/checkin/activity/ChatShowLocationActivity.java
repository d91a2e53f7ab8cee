package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.checkin.domain.KDLocation;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Shows a place shared in a chat (stand-in for the map): its name, address and coordinates, from the extra show_location.
 */
public class ChatShowLocationActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KDLocation location = (KDLocation) getIntent().getSerializableExtra("show_location");
        TextView text = new TextView(this);
        if (location != null) {
            text.setText(location.getFeatureName() + "\n" + location.getAddress() + "\n"
                    + location.getLatitude() + ", " + location.getLongitude());
        }
        setContentView(text);
    }
}
