/*
 * Drives the screen that lists failed offline check-in records for a DailyAttendRescueActivity.
 * The activity supplies the records through showExceptionList and updateExceptionCount, and
 * reports each upload outcome to onAttendResult, which updates the RescueAdapter and the count
 * text. When no unuploaded record is left, the content view is swapped for the finish view after a
 * short delay. Clicks are routed back to the activity: the upload-all text asks it to upload, a
 * long press asks it to delete, and the back button finishes it. The adapter exists only after
 * showExceptionList, so adapter-based calls made earlier are ignored.
 */
package com.galvonex.checkin.homepage.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.checkin.homepage.RescueAdapter;
import com.galvonex.checkin.homepage.RescueAdapter.RecordLongClickListener;
import com.galvonex.checkin.homepage.UploadResult;

import java.util.List;

public class DailyAttendRescueCtrl implements View.OnClickListener, RecordLongClickListener {

    private DailyAttendRescueActivity activity;
    private Handler mHandler;
    private RecyclerView exceptionList;
    private TextView exceptionCountText;
    private View contentView;
    private View uploadFinishView;
    private TextView uploadAllText;
    private View backHomeBtn;
    private RescueAdapter adapter;

    public DailyAttendRescueCtrl(DailyAttendRescueActivity activity) {
        this.activity = activity;
        // The handler is bound to the main looper, so the delayed swap to the finish view runs on
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        exceptionList = (RecyclerView) activity.findViewById(R.id.exceptionRV);
        exceptionCountText = (TextView) activity.findViewById(R.id.tv_exception_count);
        contentView = activity.findViewById(R.id.ll_content);
        uploadFinishView = activity.findViewById(R.id.ll_upload_finish);
        uploadAllText = (TextView) activity.findViewById(R.id.tv_upload_all);
        backHomeBtn = activity.findViewById(R.id.backAttendHomeBtn);
        exceptionList.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Waits 300 ms before swapping views, so the last row's upload state can be seen before the
     * list disappears.
     */
    private void showUploadFinishDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showUploadFinish();
            }
        }, 300);
    }

    private void showUploadFinish() {
        contentView.setVisibility(View.GONE);
        uploadFinishView.setVisibility(View.VISIBLE);
        // The back button gets its listener only here, so it does nothing until the finish view
        // has been shown.
        backHomeBtn.setOnClickListener(this);
    }

    private void showExceptionCount(int count) {
        // The count is passed as a string into the resource format; for example, 3 fills the
        // placeholder with "3".
        String countStr = String.format(CollectionUtils2.getString(R.string.tip_check_in_failed_count), String.valueOf(count));
        exceptionCountText.setText(countStr);
    }

    /**
     * Marks every row as uploading; does nothing if no list has been shown yet.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.markAllUploading();
        }
    }

    @Override
    public void onRescueItemClick(DASignOfflineData item) {
        // A long press hands over the record to delete (RecordLongClickListener's itemToDelete).
        activity.deleteOfflineAttend(item);
    }

    /**
     * Disables upload-all once no unuploaded row remains; this method never re-enables it.
     */
    public void removeItem(DASignOfflineData item) {
        if (adapter == null || item == null) {
            return;
        }
        adapter.removeItem(item);
        if (adapter.countUnuploaded() <= 0) {
            setUploadAllEnabled(false);
        }
    }

    /**
     * Builds a new adapter on each call, replacing the previous rows, and resets the screen to the
     * content view.
     */
    public void showExceptionList(List<DASignOfflineData> peppers) {
        contentView.setVisibility(View.VISIBLE);
        uploadFinishView.setVisibility(View.GONE);
        adapter = new RescueAdapter(peppers, this);
        exceptionList.setAdapter(adapter);
    }

    /**
     * A null or empty list shows a count of 0.
     */
    public void updateExceptionCount(List<DASignOfflineData> failedOfflineData) {
        int count = 0;
        if (!CollectionUtils2.isEmpty(failedOfflineData)) {
            count = failedOfflineData.size();
        }
        showExceptionCount(count);
    }

    /**
     * With no adapter, the result is dropped and the count text is left unchanged.
     */
    public void onAttendResult(UploadResult result) {
        if (adapter != null) {
            adapter.updateUploadState(result);
        } else {
            return;
        }
        int unuploadCount = adapter.countUnuploaded();
        // For example, with 2 pending rows one success shows 1, and the next success shows 0 and
        // then the finish view after 300 ms.
        if (unuploadCount == 0) { // 全部上传完毕
            showExceptionCount(0);
            showUploadFinishDelayed();
        } else {
            showExceptionCount(unuploadCount);
        }
    }

    /**
     * The listener is attached only when enabling; a disabled view does not deliver clicks, so
     * disabling alone is enough.
     */
    public void setUploadAllEnabled(boolean flag) {
        if (flag) {
            uploadAllText.setEnabled(true);
            uploadAllText.setOnClickListener(this);
        } else {
            uploadAllText.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == uploadAllText) {
            // When uploads are not allowed, a toast is shown and the activity is not called.
            if (!CheckinFormatter.isUploadAllowed()) {
                ToastUtils.showToast(activity, R.string.ext_495);
                return;
            }
            activity.uploadAllFailedAttend(view);
        } else if (view == backHomeBtn) {
            activity.finish();
        }
    }

}
