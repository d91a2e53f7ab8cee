package com.galvonex.checkin.activity;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvonex.checkin.domain.KDLocation;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Picks the place to share in a chat (stand-in for the map picker): the device's last known position with a name the user types. The result holds location (a KDLocation).
 */
public class ChatSelectLocationActivity extends SwipeBackActivity {

    private EditText placeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        placeEdit = new EditText(this);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KDLocation location = new KDLocation();
                Location last = lastKnownLocation();
                if (last != null) {
                    location.setLatitude(last.getLatitude());
                    location.setLongitude(last.getLongitude());
                }
                location.setFeatureName(placeEdit.getText().toString());
                location.setAddress(placeEdit.getText().toString());
                Intent data = new Intent();
                data.putExtra("location", location);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(placeEdit);
        layout.addView(send);
        setContentView(layout);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}
