package com.galvonex.checkin.homepage.control;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.renhe.yzj.R;

import java.util.TreeSet;

/**
 * 签到首页顶部的状态提示条。状态码 2–13 可同时存在，显示码最小的一条；showStatus(0) 清除全部。
 */
public class StatusController {
    private static final String[] TIPS = {
            "",
            "",
            "当前网络不可用，请检查网络设置",
            "你还没有加入考勤组，请联系管理员",
            "请连接考勤Wi-Fi后签到",
            "请打开定位服务并允许签到使用位置信息",
            "网络不可用，定位可能不准确",
            "定位服务未开启，请打开定位服务",
            "网络不可用，无法获取位置",
            "未获取到Wi-Fi名称，请打开定位服务",
            "当前Wi-Fi不是考勤Wi-Fi",
            "",
            "定位失败，请稍后重试",
            "GPS信号弱，定位可能不准确",
    };

    private final DailyAttendHomePageActivity activity;
    private final TreeSet<Integer> shown = new TreeSet<>();
    private final String[] extras = new String[TIPS.length];

    public StatusController(DailyAttendHomePageActivity activity, DailyAttendPresenter presenter) {
        this.activity = activity;
    }

    /**
     * @param extra 附加在提示后的文字，可为空
     */
    public void showStatus(int code, String extra) {
        if (code == 0) {
            shown.clear();
        } else if (code > 0 && code < TIPS.length) {
            shown.add(code);
            extras[code] = extra;
        }
        refresh();
    }

    public void hideStatus(int code) {
        shown.remove(code);
        refresh();
    }

    private void refresh() {
        TextView statusView = (TextView) activity.findViewById(R.id.tv_checkin_status);
        if (statusView == null) {
            return;
        }
        if (shown.isEmpty()) {
            statusView.setVisibility(View.GONE);
            return;
        }
        int code = shown.first();
        String text = TIPS[code];
        if (!TextUtils.isEmpty(extras[code])) {
            text = text + extras[code];
        }
        statusView.setText(text);
        statusView.setVisibility(View.VISIBLE);
    }
}
