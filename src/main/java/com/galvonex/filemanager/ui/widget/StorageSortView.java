package com.galvonex.filemanager.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.filemanager.loader.StoragePresenter;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.resources.ResourceIds.IdRes;
import com.galvonex.resources.ResourceIds.LayoutRes;
import com.galvonex.resources.ResourceIds.StringRes2;

/**
 * The legend under the storage bar: this app's files, other apps' data and the free space on the
 * phone. With nothing stored only the simple line shows.
 */
public class StorageSortView extends LinearLayout {

    private View detailView;
    private View simpleView;
    private TextView yzjSortView;
    private TextView otherSortView;
    private TextView phoneSortView;

    public StorageSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, LayoutRes.layout_storage_sort, this);
        detailView = findViewById(IdRes.ll_detail);
        simpleView = findViewById(IdRes.ll_simple);
        yzjSortView = findViewById(IdRes.tv_yzj_sort);
        otherSortView = findViewById(IdRes.tv_other_sort);
        phoneSortView = findViewById(IdRes.tv_phone_sort);
    }

    public void showEmpty() {
        detailView.setVisibility(GONE);
        simpleView.setVisibility(VISIBLE);
    }

    /**
     * The phone's used space is held in availableSize and its free space in phoneSize, as
     * StorageInfoLoader fills them; "other" is the phone's used space less this app's files.
     */
    public void setStorage(StoragePresenter item) {
        detailView.setVisibility(VISIBLE);
        simpleView.setVisibility(GONE);
        double otherSize = Math.max(0, item.getAvailableSize() - item.getUsedSize());
        yzjSortView.setText(CollectionUtils2.formatString(StringRes2.fm_yzj_sort_format,
                FileOpenUtils.formatFileSize(item.getUsedSize())));
        otherSortView.setText(CollectionUtils2.formatString(StringRes2.fm_other_sort_format,
                FileOpenUtils.formatFileSize(otherSize)));
        phoneSortView.setText(CollectionUtils2.formatString(StringRes2.fm_phone_remain_sort_format,
                FileOpenUtils.formatFileSize(item.getPhoneSize())));
    }
}
