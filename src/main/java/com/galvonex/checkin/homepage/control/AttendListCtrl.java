package com.galvonex.checkin.homepage.control;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.checkin.homepage.SignListAdapter;
import com.melvenix.android.util.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到首页的记录列表。records 是适配器显示的列表；setRecordIndex 设置列表模式（0 打卡点，1 综合，2 占位）。
 */
public class AttendListCtrl {
    /**
     * 左滑打开时内容移动的距离（分享与删除两个按钮的宽度）
     */
    public static int slideOpenDistance = DimenUtils.dp2px(140);
    /**
     * 关闭时按钮条的偏移：有删除按钮时移出两个按钮宽，只有分享时移出一个
     */
    public static int sliderOffsetWithDelete = DimenUtils.dp2px(140);
    public static int sliderOffsetShareOnly = DimenUtils.dp2px(70);

    private final List<DASignFinalData> records = new ArrayList<>();
    private RecyclerView recyclerView;
    private SignListAdapter adapter;

    public void init(DailyAttendHomePageActivity activity, RecyclerView recyclerView, DailyAttendPresenter presenter) {
        this.recyclerView = recyclerView;
        adapter = new SignListAdapter(activity, records, presenter, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public void setRecordIndex(int mode) {
        adapter.setMode(mode);
    }

    public List<DASignFinalData> getRecords() {
        return records;
    }

    public void updateRecords(List<DASignFinalData> signList, List<PointBean> pointList, SparseBooleanArray expandedPoints) {
        adapter.setData(signList != null ? signList : new ArrayList<DASignFinalData>(),
                pointList != null ? pointList : new ArrayList<PointBean>(), expandedPoints);
        adapter.notifyDataSetChanged();
    }

    /**
     * 新增或替换一条记录并滚动到它
     */
    public void addRecord(DASignFinalData record, String mark) {
        adapter.addSign(record, mark);
        adapter.notifyDataSetChanged();
        int index = adapter.indexOfRecord(record);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    public void removeRecord(DASignFinalData record) {
        int index = adapter.indexOfRecord(record);
        if (index >= 0 && index < records.size()) {
            records.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    public void onPointExpanded(DASignFinalData point) {
        int index = adapter.indexOfPoint(point);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }
}
