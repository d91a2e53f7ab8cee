package com.galvonex.checkin.homepage.control;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvonex.checkin.homepage.control.detail.AttendDetailCtrl;
import com.renhe.yzj.R;

/**
 * 签到按钮：按当前的签到状态显示标题与说明
 */
public class CheckInStateCtrl {
    private AttendDetailCtrl detail;
    private RelativeLayout checkInLayout;
    private TextView titleView;
    private TextView descView;
    private String title;

    private CheckInStateCtrl(AttendDetailCtrl detail) {
        this.detail = detail;
    }

    public static CheckInStateCtrl create(AttendDetailCtrl detail) {
        return new CheckInStateCtrl(detail);
    }

    public void bind(RelativeLayout checkInLayout) {
        this.checkInLayout = checkInLayout;
        titleView = (TextView) checkInLayout.findViewById(R.id.tv_checkin_title);
        descView = (TextView) checkInLayout.findViewById(R.id.tv_checkin_desc);
        refresh();
    }

    public AttendDetailCtrl getBuilder() {
        return detail;
    }

    public void updateState(AttendDetailCtrl detail) {
        this.detail = detail;
        this.title = null;
        refresh();
    }

    /**
     * 覆盖当前状态的按钮标题，直到下一次 updateState
     */
    public void setTitle(String title) {
        this.title = title;
        refresh();
    }

    private void refresh() {
        if (checkInLayout == null) {
            return;
        }
        checkInLayout.setEnabled(detail == null || detail.isSignEnabled());
        if (titleView != null) {
            titleView.setText(title != null ? title : (detail != null ? detail.getTitle() : ""));
        }
        if (descView != null) {
            descView.setText(detail != null ? detail.getDescription() : "");
        }
    }
}
