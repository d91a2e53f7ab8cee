package com.galvonex.checkin.homepage.control;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.checkin.homepage.DAttendUploadManager;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.renhe.yzj.R;

/**
 * 离线签到提示条：有未上传的离线签到时显示条数，点击打开补传页
 */
public class RescueTipsCtrl {
    private final RelativeLayout tipsLayout;
    private final DailyAttendPresenter presenter;

    public RescueTipsCtrl(RelativeLayout tipsLayout, DailyAttendPresenter presenter) {
        this.tipsLayout = tipsLayout;
        this.presenter = presenter;
    }

    public void onCreate() {
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideProgress 打开补传页
                presenter.hideProgress();
            }
        });
        refreshTips();
    }

    public void onResume() {
        refreshTips();
    }

    public void refreshTips() {
        int count = DAttendUploadManager.getAttendRescueModel().getOfflineDataList().size();
        if (count <= 0) {
            tipsLayout.setVisibility(View.GONE);
            return;
        }
        TextView tipsText = (TextView) tipsLayout.findViewById(R.id.tv_rescue_tips);
        if (tipsText != null) {
            tipsText.setText(count + "条签到未上传成功，点击补传");
        }
        tipsLayout.setVisibility(View.VISIBLE);
    }
}
