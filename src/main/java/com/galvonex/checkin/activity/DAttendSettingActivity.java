package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galvonex.checkin.adapter.ReminderListAdapter;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.homepage.DAttendAlarmManager;
import com.galvonex.checkin.repository.RemindRepository;

import java.util.List;

/**
 * 签到设置：签到提醒列表（开关、编辑、删除）与新增提醒
 */
public class DAttendSettingActivity extends AppCompatActivity implements ReminderListAdapter.ReminderActionListener {
    private ReminderListAdapter adapter;

    /**
     * @param openEditor 为 true 时直接打开新增提醒
     */
    public static void start(Activity activity, boolean openEditor) {
        Intent intent = new Intent(activity, DAttendSettingActivity.class);
        intent.putExtra("extra_open_editor", openEditor);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("签到设置");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReminderListAdapter(this);
        recyclerView.setAdapter(adapter);
        Button addButton = new Button(this);
        addButton.setText("新增签到提醒");
        addButton.setOnClickListener(v -> DAttendRemindEditActivity.start(this, null, false));
        root.addView(addButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadReminders();
        // Smart-workday reminders are set on the workdays fetched here.
        DAttendAlarmManager.getInstance().fetchReminders(true);
        if (savedInstanceState == null && getIntent().getBooleanExtra("extra_open_editor", false)) {
            DAttendRemindEditActivity.start(this, null, false);
        }
    }

    private void loadReminders() {
        List<SignRemindNewInfo> reminders = DASignRemindHelper.getInstance().queryAll();
        adapter.setList(reminders);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097 && resultCode == RESULT_OK) {
            loadReminders();
            DAttendAlarmManager.getInstance().requestReminderRefresh(getApplicationContext());
        }
    }

    @Override
    public void onRemindChanged(SignRemindNewInfo item) {
        submit(item, 1);
    }

    @Override
    public void onDelete(SignRemindNewInfo item) {
        submit(item, 2);
    }

    @Override
    public void onItemClick(SignRemindNewInfo item) {
        DAttendRemindEditActivity.start(this, item, true);
    }

    /**
     * 先提交服务端，成功后更新本地提醒并重排闹钟
     */
    private void submit(SignRemindNewInfo item, final int operateType) {
        RemindRepository.submitRemind(item, operateType, new RemindRepository.RemindCallback() {
            @Override
            public void onSuccess(int type, SignRemindNewInfo newInfo, List<SignRemindNewInfo> remindList) {
                if (type == 2) {
                    DASignRemindHelper.getInstance().delete(item);
                } else {
                    DASignRemindHelper.getInstance().bulkInsert(newInfo);
                }
                if (!isFinishing()) {
                    loadReminders();
                }
                DAttendAlarmManager.getInstance().requestReminderRefresh(getApplicationContext());
            }

            @Override
            public void onError(int type, SignRemindNewInfo newInfo, String msg) {
                if (!isFinishing()) {
                    Toast.makeText(DAttendSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    loadReminders();
                }
            }
        });
    }
}
