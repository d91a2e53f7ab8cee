package com.galvonex.meeting.reservation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.galvonex.meeting.common.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;

/**
 * A reserved live meeting that has not started yet: its title and start time.
 */
public class ReservateLiveActivity extends Activity {

    private static final String EXTRA_RESERVATION = "reservation";

    public static void open(Context context, XVideoReservationWrap reservation) {
        Intent intent = new Intent(context, ReservateLiveActivity.class);
        intent.putExtra(EXTRA_RESERVATION, reservation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reservate_live);
        XVideoReservationWrap reservation = (XVideoReservationWrap) getIntent().getSerializableExtra(EXTRA_RESERVATION);
        ((TextView) findViewById(R.id.reservate_live_title_tv)).setText(reservation.getTitle());
        ((TextView) findViewById(R.id.reservate_live_time_tv)).setText(
                DateFormat.format("yyyy-MM-dd HH:mm", reservation.getStartTime()));
    }
}
