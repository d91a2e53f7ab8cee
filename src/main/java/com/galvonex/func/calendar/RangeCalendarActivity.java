package com.galvonex.func.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * Picks a date range on a calendar: the first day tapped is the start, the second the end (swapped if
 * earlier). Returns START_DATE and END_DATE as milliseconds.
 */
public class RangeCalendarActivity extends Activity {
    public static final int REQUEST_CODE = 0x3a1;
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";

    private long startDate = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarView calendarView = new CalendarView(this);
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                long picked = calendar.getTimeInMillis();
                if (startDate < 0) {
                    startDate = picked;
                    return;
                }
                Intent data = new Intent();
                data.putExtra(START_DATE, Math.min(startDate, picked));
                data.putExtra(END_DATE, Math.max(startDate, picked));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(calendarView);
    }
}
