/*
 * Binds the cached-storage list screen to a StorageDataManager: initViews attaches a
 * StorageListAdapter, wraps it in a StorageSelectionHelper that holds the shown items, and sets
 * this as the click listener. showStorages fills the list, onLoadStart rebuilds the bottom bar
 * from the model's selected files, and onLoadEnd clears the selection. Select-all and clear hand
 * the helper's current items to the model, and back calls the model's refresh.
 */
package com.galvonex.filemanager.ui.presenter;

import android.app.Activity;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.StringUtils2;
import com.text.spans.SpannableHelper;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.ui.StorageDataManager;
import com.galvonex.filemanager.ui.adapter.StorageListAdapter;
import com.galvonex.filemanager.ui.adapter.presenter.StorageSelectionHelper;

import com.galvonex.resources.ResourceIds.ColorRes;
import com.galvonex.resources.ResourceIds.IdRes;
import com.galvonex.resources.ResourceIds.StringRes2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StorageSectionPresenter implements View.OnClickListener {

    private Activity mAct;
    private StorageDataManager sectionModel;
    private View topBar;
    private View bottomBar;
    private TextView selectAllView;
    private TextView bottomTitleView;
    private View backView;
    private TextView clearView;
    private RecyclerView recyclerView;
    private View mEmptyView;
    private StorageSelectionHelper storageSelectionHelper;

    /**
     * All views come from findViewById, so the layout must be set first; initViews runs after the
     * fields are filled.
     */
    public StorageSectionPresenter(Activity mAct, StorageDataManager sectionModel) {
        this.mAct = mAct;
        this.sectionModel = sectionModel;
        this.topBar = mAct.findViewById(IdRes.rl_top_bar);
        this.bottomBar = mAct.findViewById(IdRes.rl_bottom_bar);
        this.selectAllView = mAct.findViewById(IdRes.tv_select_all);
        this.bottomTitleView = mAct.findViewById(IdRes.tv_bottom_title);
        this.backView = mAct.findViewById(IdRes.iv_back);
        this.clearView = mAct.findViewById(IdRes.tv_clear);
        this.recyclerView = mAct.findViewById(IdRes.rvDownloadFileList);
        this.mEmptyView = mAct.findViewById(IdRes.ll_empty);
        initViews(mAct);
    }

    /**
     * Returns null before initViews has created the helper; otherwise it returns whatever items
     * the helper holds.
     */
    private List<YzjStorageData> currentItems() {
        return storageSelectionHelper != null ? storageSelectionHelper.getItems() : null;
    }

    private void onClearClick() {
        sectionModel.clearCache(mAct, currentItems());
    }

    private void onSelectAllClick() {
        sectionModel.selectAll(currentItems());
    }

    private void onBackClick() {
        sectionModel.refresh();
    }

    private void initViews(Activity activity) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty; rows come from storageSelectionHelper.setItems in
        // showStorages.
        ArrayList<YzjStorageData> datas = new ArrayList<>();
        StorageListAdapter adapter = new StorageListAdapter(activity, sectionModel, datas);
        recyclerView.setAdapter(adapter);
        storageSelectionHelper = new StorageSelectionHelper(adapter);

        backView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }

    public void onLoadStart() {
        HashMap<String, YzjStorageData> items = sectionModel.getSelectedFiles();
        int selectSize = items.size();
        // The bottom bar is hidden while nothing is selected and shown with a summary once at
        // least one file is.
        if (selectSize <= 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            // fm_select_file_format takes the count and the formatted summed size, e.g. 2 selected
            // files put 2 and their total size into the text. Both substrings are then recolored
            // and sized 18.
            String selectSizeText = CollectionUtils2.getString(StringRes2.fm_select_file_format);
            long totalSelectSize = com.galvonex.filemanager.util.StorageDataManager.totalStorageSize(items);
            String selectLength = String.valueOf(selectSize);
            String fileSize = StringUtils2.formatSizeWithUnit(String.valueOf(totalSelectSize));
            String selectText = String.format(selectSizeText, selectLength, fileSize);

            // The plain text is set first, then SpannableHelper restyles the same string.
            bottomTitleView.setText(selectText);
            SpannableHelper
                    .with(bottomTitleView, selectText)
                    .foregroundColor(ColorRes.theme_fc18, selectLength, fileSize)
                    .textSize(18, true, new String[]{selectLength, fileSize})
                    .apply();
        }
    }

    public void onLoadEnd() {
        if (storageSelectionHelper != null) {
            storageSelectionHelper.clearSelection();
        }
    }

    public void applyTopInsets() {
        // Pushes the top bar below the system window's top inset; the bar's layout params must be
        // LinearLayout params.
        ViewCompat.setOnApplyWindowInsetsListener(topBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) topBar.getLayoutParams();
                layoutParams.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    public void showStorages(List<YzjStorageData> items) {
        // An empty or null list does not show the empty view here; it calls the model's refresh
        // instead.
        if (CollectionUtils2.isEmpty(items)) {
            sectionModel.refresh();
        } else {
            mEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Select-all is enabled for a non-empty list before the helper receives the items.
            boolean allowSelect = !CollectionUtils2.isEmpty(items);
            selectAllView.setEnabled(allowSelect);
            storageSelectionHelper.setItems(items);
        }
    }

    @Override
    public void onClick(View v) {
        // Back, select-all and clear are told apart by view identity.
        if (v == backView) {
            onBackClick();
        } else if (v == selectAllView) {
            onSelectAllClick();
        } else if (v == clearView) {
            onClearClick();
        }
    }
}
