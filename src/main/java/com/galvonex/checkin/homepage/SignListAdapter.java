/*
 * RecyclerView adapter for the daily sign list. It keeps full copies of the signs and points in
 * allSigns and allPoints and derives the displayed dataList from them through CheckinFormatter,
 * based on mode, expandedStates, showAll and pendingFilter. All nine item delegates share one
 * RecordItemListener, which sends deletes and selections to the presenter and point expansion to
 * listCtrl. Changes to dataList happen under LOCK. setData, addSign and updateSign do not notify
 * the RecyclerView, so callers must do that. Modes 0, 1 and 2 each behave differently, and any
 * other mode leaves dataList unchanged.
 */
package com.galvonex.checkin.homepage;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.adapter.DetailedFeatureItemDelegate;
import com.galvonex.checkin.homepage.adapter.EmptyRecordDelegate;
import com.galvonex.checkin.homepage.adapter.ExpandItemDelegate;
import com.galvonex.checkin.homepage.adapter.InnerFeatureItemDelegate;
import com.galvonex.checkin.homepage.adapter.InnerPhotoItemDelegate;
import com.galvonex.checkin.homepage.adapter.IntelligentItemDelegate;
import com.galvonex.checkin.homepage.adapter.OuterPhotoItemDelegate;
import com.galvonex.checkin.homepage.adapter.PlainFeatureItemDelegate;
import com.galvonex.checkin.homepage.adapter.SimpleFeatureItemDelegate;
import com.galvonex.checkin.homepage.control.AttendListCtrl;
import com.galvonex.checkin.util.CheckinFormatter;
import com.galvonex.checkin.util.ImagePreviewLauncher;
import com.galvonex.common.ui.adapter.recycler.RecyclerClickHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 签到列表的adapter
 */
public class SignListAdapter extends RecyclerClickHelper<DASignFinalData> {

    /**
     * Static, so it is shared by every adapter instance, not only this one.
     */
    private static final Object LOCK = new Object();
    /**
     * Expanded flags keyed by point index; setData may replace the whole array with the caller's
     * instance.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private DailyAttendPresenter presenter;
    /**
     * Defaults to 0, so the first setData rebuilds through CheckinFormatter unless setMode was
     * called before it.
     */
    private int mode;
    private List<PointBean> allPoints = Collections.synchronizedList(new ArrayList<PointBean>());
    /**
     * Set to true by refreshAll; nothing in this class sets it back to false.
     */
    private boolean showAll;
    private List<DASignFinalData> allSigns = Collections.synchronizedList(new ArrayList<DASignFinalData>());
    /**
     * Set to true by the first addSign in mode 0 and then passed to every later build; this class
     * never clears it.
     */
    private boolean pendingFilter;
    private AttendListCtrl listCtrl;

    public SignListAdapter(Activity context, List<DASignFinalData> list,
                           final DailyAttendPresenter presenter,
                           final AttendListCtrl listCtrl) {
        super(context, list);
        this.presenter = presenter;
        this.listCtrl = listCtrl;
        // A single listener instance is shared by all delegates, so every item type triggers the
        // same actions.
        RecordItemListener callback = createCallback();
        addItemViewDelegate(new EmptyRecordDelegate(callback));
        addItemViewDelegate(new InnerFeatureItemDelegate(context, callback));
        addItemViewDelegate(new PlainFeatureItemDelegate(context, callback));
        addItemViewDelegate(new IntelligentItemDelegate(context, callback));
        addItemViewDelegate(new SimpleFeatureItemDelegate(context, callback));
        addItemViewDelegate(new DetailedFeatureItemDelegate(context, callback));
        addItemViewDelegate(new InnerPhotoItemDelegate(context, callback));
        addItemViewDelegate(new OuterPhotoItemDelegate(context, callback));
        addItemViewDelegate(new ExpandItemDelegate(callback));
    }

    @NonNull
    private RecordItemListener createCallback() {
        return new RecordItemListener() {
            @Override
            public void onDataChanged() {
                // Shows all records again and then redraws the whole list.
                refreshAll();
                notifyDataSetChanged();
            }

            @Override
            public void onItemDelete(int position, final DASignFinalData item) {
                // An offline record is deleted through the presenter only when the network is
                // connected. Other records are first deleted remotely by record id, and the
                // presenter is told only if that call succeeds.
                if (item.isSignOffline()) {
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        if (presenter != null) {
                            presenter.deleteSign(item, mode);
                        }
                    } else {
                        ToastUtils.showToast(mContext, R.string.delete_fail);
                    }
                } else {
                    ImagePreviewLauncher.deleteRecord(
                            item.getRecordId(),
                            new ImagePreviewLauncher.DeleteCallback() {
                                @Override
                                public void onResult(boolean success, Object data, String errMsg) {
                                    if (success) {
                                        if (presenter != null) {
                                            presenter.deleteSign(item, mode);
                                        }
                                    } else {
                                        ToastUtils.showToast(mContext, R.string.delete_fail);
                                    }
                                }
                            });
                }
            }

            @Override
            public void onItemTouched(int position, View view, DASignFinalData item) {
                String content = CheckinFormatter.getPopupText(item);
                // The popup is shown only when there is text and the context is not finishing.
                if (!TextUtils.isEmpty(content) && !ActionLogger.isFinishing(mContext)) {
                    CheckinFormatter.showPopup(mContext, view, content);
                }
            }

            @Override
            public void onItemSelect(int position, DASignFinalData item) {
                if (presenter == null || item == null) {
                    return;
                }
                presenter.onUpdateRecordClick(item);
            }

            @Override
            public void onPointExpand(View view, DASignFinalData item, int position) {
                // The point is expanded before the redraw, and listCtrl is told only after the
                // redraw.
                expandPoint(item.getPointIndex());
                notifyDataSetChanged();
                listCtrl.onPointExpanded(item);
            }
        };
    }

    /**
     * 展示所有记录
     */
    private void refreshAll() {
        synchronized (LOCK) {
            showAll = true;
            rebuildList(allSigns, allPoints);
        }
    }

    /**
     * 重新构建每日签到列表
     */
    private void rebuildList(List<DASignFinalData> signList, List<PointBean> pointList) {
        // Callers hold LOCK. The full list is always rebuilt from the given lists rather than
        // patched.
        dataList.clear();
        List<DASignFinalData> result = CheckinFormatter.buildSignList(
                signList, pointList, expandedStates, showAll, pendingFilter);
        dataList.addAll(result);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }

    /**
     * 展开之后默认展开之前的点位是不需要再做隐藏了
     */
    private void expandPoint(int pointIndex) {
        synchronized (LOCK) {
            // The flag is added to the shared states and the list is rebuilt from allSigns and
            // allPoints. Points expanded earlier stay expanded because their flags are kept.
            expandedStates.append(pointIndex, true);
            List<DASignFinalData> result = CheckinFormatter.buildSignList(
                    allSigns, allPoints, expandedStates, showAll, pendingFilter);
            dataList.clear();
            dataList.addAll(result);
        }
    }

    /**
     * 根据表示添加一条记录
     */
    public void addSign(DASignFinalData sign, String mark) {
        synchronized (LOCK) {
            List<DASignFinalData> result;
            // Mode 0 stops early when CheckinFormatter says the point list needs a refresh. In
            // that case the presenter is asked to enable refresh and dataList is left unchanged.
            if (mode == 0) {
                pendingFilter = true;
                if (CheckinFormatter.needsRefresh(sign, allPoints)) {
                    presenter.enableRefresh();
                    return;
                }
                result = CheckinFormatter.insertSign(
                        allSigns, allPoints, sign, expandedStates, showAll);
                dataList.clear();
                dataList.addAll(result);
            } else if (mode == 1) {
                // Mode 1 replaces both dataList and allSigns with the marked result, so later
                // builds start from the new sign.
                result = CheckinFormatter.insertSignWithMark(
                        allSigns, mark, sign, allPoints);
                dataList.clear();
                dataList.addAll(result);
                allSigns.clear();
                allSigns.addAll(result);
            } else if (mode == 2) {
                // Mode 2 shows the appended result; allSigns is not reassigned here.
                result = CheckinFormatter.appendSign(allSigns, sign);
                dataList.clear();
                dataList.addAll(result);
            }
        }
    }

    /**
     * 新的数据集
     */
    public void setData(List<DASignFinalData> signList, List<PointBean> pointList, SparseBooleanArray expandedPoints) {
        synchronized (LOCK) {
            // A null argument keeps the current expanded states; a non-null one is adopted by
            // reference.
            if (expandedPoints != null) {
                this.expandedStates = expandedPoints;
            }
            allSigns.clear();
            allSigns.addAll(signList);
            allPoints.clear();
            allPoints.addAll(pointList);
            // Only mode 0 filters the lists through CheckinFormatter; modes 1 and 2 show signList
            // exactly as given.
            if (mode == 0) {
                rebuildList(signList, pointList);
            } else if (mode == 1) {
                dataList.clear();
                dataList.addAll(signList);
            } else if (mode == 2) {
                dataList.clear();
                dataList.addAll(signList);
            }
        }
    }

    public int indexOfRecord(DASignFinalData sign) {
        String signRecordID = sign.getRecordId();
        int result = -1;
        // In mode 2 the result is always 0, without searching.
        if (mode == 2) {
            result = 0;
        } else {
            // A record with an id matches the first row that has the same id. A record without an
            // id matches the last row with the same point id; for example, matches at rows 2 and 5
            // give 5. The result is -1 when nothing matches.
            if (!TextUtils.isEmpty(sign.getRecordId())) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.equals(signRecordID, dataList.get(i).getRecordId())) {
                        // 找到与该记录recordId相同的位置
                        result = i;
                        break;
                    }
                }
            } else {
                String pointId = sign.getPointId();
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.equals(pointId, dataList.get(i).getPointId())) {
                        // 找到与该记录pointId相同的位置
                        result = i;
                    }
                }
            }
        }
        return result;
    }

    public int indexOfPoint(DASignFinalData sign) {
        int pointIndex = sign.getPointIndex();
        int result = -1;
        // For a START point the first row with the same point index is returned. Otherwise the
        // last one is; for example, matches at rows 1 and 4 give 1 for START and 4 for anything
        // else.
        boolean fromStart = TextUtils.equals(sign.getPointType(), "START");
        for (int i = 0; i < dataList.size(); i++) {
            if (pointIndex == dataList.get(i).getPointIndex()) {
                if (fromStart) {
                    return i;
                }
                result = i;
            }
        }
        return result;
    }

    public void updateSign(DASignFinalData sign) {
        synchronized (LOCK) {
            // Only mode 1 replaces the sign; in other modes this call does nothing.
            if (mode == 1) {
                List<DASignFinalData> finalList = CheckinFormatter.replaceSign(allSigns, sign, allPoints);
                dataList.clear();
                dataList.addAll(finalList);
                allSigns.clear();
                allSigns.addAll(finalList);
            }
        }
    }

    public void setMode(int mode) {
        // Does not rebuild the list; the new mode takes effect at the next setData, addSign or
        // updateSign.
        this.mode = mode;
    }

    /**
     * Implemented in createCallback; the item delegates call it for touches, selection, expansion,
     * data changes and deletion.
     */
    public interface RecordItemListener {
        void onItemTouched(int position, View view, DASignFinalData item);

        void onItemSelect(int position, DASignFinalData item);

        void onPointExpand(View view, DASignFinalData item, int position);

        void onDataChanged();

        void onItemDelete(int position, DASignFinalData item);
    }
}
