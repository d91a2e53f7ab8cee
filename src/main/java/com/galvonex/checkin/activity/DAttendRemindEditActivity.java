/*
 * Creates or edits a check-in reminder: a time, plus either smart-workday mode or custom days
 * picked in a 4-column CustomDayAdapter grid. onCreate loads the intent's optional
 * SignRemindNewInfo and edit flag over the defaults, builds the views, then applies the mode and
 * time. Save fills the info from the screen and submits it via RemindRepository. On success, types
 * 0 and 1 are stored through DASignRemindHelper and the info and type return as RESULT_OK. A
 * week-day mask of 0 in custom mode disables the save button.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.adapter.CustomDayAdapter;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.repository.RemindRepository;
import com.galvonex.ui.activity.focuspush.TimeFormatter;

import java.util.Calendar;
import java.util.List;

public class DAttendRemindEditActivity extends SwipeBackActivity implements View.OnClickListener,
        CustomDayAdapter.CustomDayChangeListener{

    private TextView reminderTimeView;
    private ImageView smartSelectIcon;
    private ImageView customSelectIcon;
    private RecyclerView customDayRecycler;
    private CustomDayAdapter customDayAdapter;
    private View timeLayout;
    private View smartWorkdayLayout;
    private View customDaysLayout;
    private boolean isEdit;
    private SignRemindNewInfo remindInfo;
    /**
     * Kept in step by onClick before the view mode changes, so saveRemind stores the choice the
     * user made.
     */
    private boolean smartWorkDay = true;
    /**
     * Bit mask of chosen days, default 62 (bits 1–5 set); CustomDayAdapter owns the mapping of
     * bits to days, and 0 means none chosen.
     */
    private int remindWeekDate = 0b111110;
    /**
     * Hour and minute joined by ':'; showTimePicker splits on that colon.
     */
    private String remindTime;
    private TextView smartText;
    private TextView customText;
    private View divider;

    /**
     * Values from the info override the defaults only when it is present; a missing or empty time
     * falls back to the current time.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isEdit = intent.getBooleanExtra("reminder_op_page_edit", false);
            remindInfo = (SignRemindNewInfo) intent.getParcelableExtra("reminder_op_info");
            String thisTime = null;
            if (remindInfo != null) {
                this.smartWorkDay = remindInfo.isSmartWorkDay();
                this.remindWeekDate = remindInfo.getRemindWeekDate();
                thisTime = remindInfo.getRemindTime();
            }

            remindTime = TextUtils.isEmpty(thisTime) ? TimeFormatter.formatTimeMillis(System.currentTimeMillis()) : thisTime;
        }
    }
    /**
     * Uses request code 4097; isEdit decides whether saveRemind updates the given info or adds a
     * new one.
     */
    public static void start(Activity context, SignRemindNewInfo info, boolean isEdit) {
        Intent intent = new Intent(context, DAttendRemindEditActivity.class);
        intent.putExtra("reminder_op_info", info);
        intent.putExtra("reminder_op_page_edit", isEdit);
        context.startActivityForResult(intent, 4097);
    }

    /**
     * Types 0 and 1 are written locally before returning; any other type only sets the result.
     */
    private void saveAndFinish(SignRemindNewInfo info, int operton){
        // 0: add, 1: update
        if(0 == operton | 1 == operton){
            DASignRemindHelper.getInstance().bulkInsert(info);
        }

        Intent intent = new Intent();
        intent.putExtra("reminder_op_info", info);
        intent.putExtra("reminder_op_type", operton);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Passes the inverse because setSmartWorkDayMode's true argument shows the custom-day grid.
     */
    private void refreshViews(){
        setSmartWorkDayMode(!smartWorkDay);
        reminderTimeView.setText(remindTime);
    }

    /**
     * Adding builds a new info; editing changes the one passed in. Week days always come from the
     * adapter, even in smart mode, and the reminder is always switched on. On error only a toast
     * shows and the page stays open.
     */
    private void saveRemind(){
        int operton = 0;
        if (!isEdit) {
            remindInfo = new SignRemindNewInfo();
            operton = 0;
        }else{
            operton = 1;
        }
        remindInfo.setSmartWorkDay(smartWorkDay);
        remindInfo.setRemindTime(remindTime);
        remindInfo.setRemind(true);
        remindInfo.setRemindWeekDate(customDayAdapter.getSelectedWeekDays());

        RemindRepository.submitRemind(remindInfo, operton, new RemindRepository.RemindCallback() {
            @Override
            public void onSuccess(int type, SignRemindNewInfo newInfo, List<SignRemindNewInfo> remindList) {
                saveAndFinish(newInfo, type);
            }

            @Override
            public void onError(int type, SignRemindNewInfo newInfo, String msg) {
                ToastUtils.showToast(MelvenixApplication.getContext(), msg);
            }
        });
    }

    /**
     * An empty mask shows the no-day notice and disables save; any chosen day enables it.
     */
    private void updateCustomDaysVisibility() {
        boolean visible = remindWeekDate == 0;
        customDaysLayout.setVisibility(visible ? View.VISIBLE:View.GONE);
        updateSaveButton(visible);
    }

    /**
     * Starts from the current hour and minute, or parses remindTime: "08:05" strips to "8" and
     * "5", giving 8 and 5. The 24-hour choice updates the view only; nothing is stored until save.
     */
    private void showTimePicker() {
        int selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int selectedMinute = Calendar.getInstance().get(Calendar.MINUTE);
        if(!TextUtils.isEmpty(remindTime)){
            int index = remindTime.indexOf(":");
            String hour = remindTime.substring(0, index);
            String min = remindTime.substring(index + 1);
            if(hour.startsWith("0")){
                hour = hour.substring(1);
            }
            if(min.startsWith("0")){
                min = min.substring(1);
            }
            selectedHour = Integer.parseInt(hour);
            selectedMinute = Integer.parseInt(min);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                remindTime = TimeFormatter.formatHourMinute(hourOfDay, minute);
                reminderTimeView.setText(remindTime);
            }
        }, selectedHour, selectedMinute, true);
        timePickerDialog.show();
    }


    /**
     * Called by the adapter when a day is toggled, so remindWeekDate and the save button follow
     * the grid.
     */
    @Override
    public void onWeekDaysChanged() {
        remindWeekDate = customDayAdapter.getSelectedWeekDays();
        updateCustomDaysVisibility();
    }

    private void selectCustomDays(int remindDate){
        customDayAdapter.setSelectedWeekDays(remindDate);
    }

    /**
     * True checks the custom icon, shows the grid, pushes remindWeekDate into the adapter and
     * rechecks the empty state. False checks the smart icon, hides grid and notice, and enables
     * save regardless of the mask.
     */
    public void setSmartWorkDayMode(boolean isSmart) {
        customSelectIcon.setImageResource(isSmart ? R.drawable.common_oval_check : R.drawable.common_oval_uncheck);
        smartSelectIcon.setImageResource(!isSmart ? R.drawable.common_oval_check : R.drawable.common_oval_uncheck);

        if(isSmart){
            customDayRecycler.setVisibility(View.VISIBLE);
            selectCustomDays(remindWeekDate);
            updateCustomDaysVisibility();
        }else{
            customDayRecycler.setVisibility(View.GONE);
            customDaysLayout.setVisibility(View.GONE);
            updateSaveButton(false);
        }
    }

    /**
     * True disables the title-bar save button and dims its text colour.
     */
    private void updateSaveButton(boolean isDisabled){
        titleBar.getTopRightBtn().setEnabled(!isDisabled);
        titleBar.setRightBtnTextColor(isDisabled ? R.color.fc1_30 : R.color.fc1);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_sign_reminder_title);
        titleBar.setTopTextColor(R.color.fc1);
        titleBar.setRightBtnText(getString(R.string.btn_save));
        titleBar.setRightBtnTextColor(R.color.fc1);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemind();
            }
        });
    }

    private void initView(){
        smartSelectIcon = (ImageView) findViewById(R.id.iv_select_first);
        customSelectIcon = (ImageView) findViewById(R.id.iv_select_second);
        customDaysLayout = findViewById(R.id.ll_no_custom_day);
        customDayRecycler = (RecyclerView) findViewById(R.id.customDaySetRV);
        smartWorkdayLayout = findViewById(R.id.rl_smart_workday);
        divider = findViewById(R.id.remind_divider);
        smartText = (TextView) findViewById(R.id.tv_smart);
        customText = (TextView) findViewById(R.id.tv_custom);

        timeLayout = findViewById(R.id.ll_time);
        reminderTimeView = (TextView) findViewById(R.id.tv_reminder_time);


        customDayAdapter = new CustomDayAdapter(this);
        // Lays the day cells out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        customDayRecycler.setLayoutManager(layoutManager);
        customDayRecycler.setAdapter(customDayAdapter);

        smartSelectIcon.setOnClickListener(this);
        customSelectIcon.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        customText.setOnClickListener(this);
        smartText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Icon and label act alike; the flag is set first, and the mode argument is its inverse.
        if (v == smartSelectIcon || v == smartText) {
            smartWorkDay = true;
            setSmartWorkDayMode(false);
        } else if (v == customSelectIcon || v == customText) {
            smartWorkDay = false;
            setSmartWorkDayMode(true);
        } else if (v == timeLayout) {
            showTimePicker();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_reminder_edit);
        // readIntent must precede refreshViews, and initView must create the views refreshViews
        // touches.
        initActionBar(this);
        readIntent();
        initView();
        refreshViews();
    }
}
