package com.galvonex.im.chat.adapter.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.renhe.yzj.R;
import com.galvonex.common.download.TimeStringParser;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.utils.TimeFormatUtil;

import java.util.Date;

/**
 * The time over a chat row. It shows on the first row and wherever more than five minutes passed
 * since the row before.
 */
public class TimeHeaderHelper {

    private static final long GAP = 5 * 60 * 1000L;

    private TextView timeView;

    public TimeHeaderHelper(Activity activity, View itemView) {
        timeView = (TextView) itemView.findViewById(R.id.chatting_msg_item_time);
    }

    /**
     * Returns whether the time is shown.
     */
    public boolean bindTime(RecMessageItem item, Object previous, ChatItemModel model, int position, int count) {
        if (timeView == null) {
            return false;
        }
        Date time = TimeStringParser.parseDate(item.sendTime);
        boolean show = time != null;
        if (show && previous instanceof RecMessageItem) {
            Date previousTime = TimeStringParser.parseDate(((RecMessageItem) previous).sendTime);
            show = previousTime == null || time.getTime() - previousTime.getTime() > GAP;
        }
        if (show) {
            timeView.setText(TimeFormatUtil.getDateTimeFormat().format(time));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        return show;
    }
}
