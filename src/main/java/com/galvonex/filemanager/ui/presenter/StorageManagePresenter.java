/*
 * Drives the storage-usage screen for a StoreListenerPresenter model: the constructor finds the
 * content, loading, size and progress views, and setupViews wires clicks and a clickable repair
 * hint. Model callbacks switch between the loading and content views, store the reported
 * StoragePresenter in FileStoreManager and bind its sizes and progress bars, or show and dismiss a
 * clearing dialog. Buttons open confirmation dialogs whose OK actions call the model, open the
 * cache section screen, or, for back, call the model's refresh.
 */
package com.galvonex.filemanager.ui.presenter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.LoadingHelper;
import com.text.spans.SpannableHelper;
import com.galvonex.filemanager.FileNavigator;
import com.galvonex.filemanager.FileStoreManager;
import com.galvonex.filemanager.loader.StoragePresenter;
import com.galvonex.filemanager.ui.StoreListenerPresenter;
import com.galvonex.filemanager.ui.widget.StorageSortView;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.resources.ResourceIds.ColorRes;
import com.galvonex.resources.ResourceIds.IdRes;
import com.galvonex.resources.ResourceIds.StringRes2;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * One click listener serves the cache-clear, cache-manage and back views, which onClick matches by
 * identity.
 */
public class StorageManagePresenter implements View.OnClickListener {

    private Activity mAct;
    private StoreListenerPresenter storageManageModel;
    private View contentView;
    private View loadingView;
    private View topBar;
    private View backView;
    private TextView usedStorageView;
    private TextView usedPercentView;
    private TextView fileCacheSizeView;
    private TextView otherCacheSizeView;
    private View otherCacheClearView;
    private View fileCacheManageView;
    private TextView repairView;
    private StorageSortView storageSortView;
    private ProgressBar progressBar;

    /**
     * Every view comes from findViewById, so the activity's layout must be set before
     * construction.
     */
    public StorageManagePresenter(Activity mAct, StoreListenerPresenter storageManageModel) {
        this.mAct = mAct;
        this.storageManageModel = storageManageModel;
        this.contentView = mAct.findViewById(IdRes.svContent);
        this.loadingView = mAct.findViewById(IdRes.llLoading);
        this.topBar = mAct.findViewById(IdRes.rl_top_bar);
        this.backView = mAct.findViewById(IdRes.iv_back);
        this.usedStorageView = mAct.findViewById(IdRes.tvYzjUsedStorage);
        this.usedPercentView = mAct.findViewById(IdRes.tvYzjUsedPercent);
        this.fileCacheSizeView = mAct.findViewById(IdRes.tvFileCacheSize);
        this.otherCacheSizeView = mAct.findViewById(IdRes.tvOtherCacheSize);
        this.otherCacheClearView = mAct.findViewById(IdRes.tvOtherCacheClear);
        this.fileCacheManageView = mAct.findViewById(IdRes.tvFileCacheManage);
        this.repairView = mAct.findViewById(IdRes.tvRepairData);
        this.storageSortView = mAct.findViewById(IdRes.storageSortBar);
        this.progressBar = mAct.findViewById(IdRes.pbYzjStorage);
        setupViews();
    }

    private void setupViews() {
        fileCacheManageView.setOnClickListener(this);
        otherCacheClearView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // The repair hint is a single text in which only the fm_click_to_repair substring is
        // recolored, sized 12 and made clickable; a tap on it opens the repair confirmation.
        String clickTag = CollectionUtils2.getString(StringRes2.fm_click_to_repair);
        SpannableHelper
                .with(repairView,
                        CollectionUtils2.getString(StringRes2.fm_repair_local_data_tip))
                .foregroundColor(ColorRes.theme_fc18, clickTag)
                .textSize(12, true, new String[]{clickTag})
                .clickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        showRepairConfirm();
                    }
                }, new String[]{clickTag})
                .apply();
    }

    /**
     * Cancel has no listener, so only OK calls the model's reset.
     */
    private void showRepairConfirm() {
        DialogUtils.showDialog(mAct,
                CollectionUtils2.getString(StringRes2.fm_tip),
                CollectionUtils2.getString(StringRes2.fm_repair_local_data_notice),
                CollectionUtils2.getString(android.R.string.cancel),
                null,
                CollectionUtils2.getString(android.R.string.ok),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        storageManageModel.reset();
                    }
                }
        );
    }

    private void openCacheManage() {
        FileNavigator.openStorageSection(mAct);
    }

    /**
     * Confirming calls the model's registerEvents; cancelling does nothing.
     */
    private void showClearCacheConfirm() {
        DialogUtils.showDialog(mAct,
                CollectionUtils2.getString(StringRes2.fm_tip),
                CollectionUtils2.getString(StringRes2.fm_clear_cache_notice),
                CollectionUtils2.getString(android.R.string.cancel),
                null,
                CollectionUtils2.getString(android.R.string.ok),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onButtonClick(View view) {
                        storageManageModel.registerEvents();
                    }
                }
        );
    }

    /**
     * Each cache row's action is enabled only when its size is above zero, so a zero-size cache
     * can't be cleared or opened.
     */
    private void bindStorage(StoragePresenter item) {
        double appSize = item.getAppSize();
        double otherSize = item.getOtherSize();
        fileCacheManageView.setEnabled(appSize > 0);
        otherCacheClearView.setEnabled(otherSize > 0);
        fileCacheSizeView.setText(FileOpenUtils.formatFileSize(appSize));
        otherCacheSizeView.setText(FileOpenUtils.formatFileSize(otherSize));
        usedStorageView.setText(FileOpenUtils.formatFileSize(item.getUsedSize()));
        String percentText = FileOpenUtils.formatPercent(item.getProgress());
        usedPercentView.setText(
                CollectionUtils2.formatString(StringRes2.fm_yzj_used_storage_percent_format, percentText));
        // progress is in per-mille; a non-zero usage is shown with at least 50
        int maxProgress = 1000;
        progressBar.setMax(maxProgress);
        int usedProgress;
        // Zero usage shows the empty sort bar and an empty bar. Otherwise used/total is scaled to
        // 1000, e.g. 200 of 1000 gives 200, and 10 of 1000 gives 10, which is raised to 50.
        if (item.getUsedSize() == 0) {
            storageSortView.showEmpty();
            usedProgress = 0;
        } else {
            storageSortView.setStorage(item);
            usedProgress = (int) ((item.getUsedSize() / item.getTotalSize()) * maxProgress);
            usedProgress = Math.max(usedProgress, 50);
        }
        progressBar.setProgress(usedProgress);
        // The secondary bar shows available/total on the same scale but stays at least 50 past the
        // used mark. With used 50 and available 80 the gap of 30 is at most 50, so it becomes 100;
        // with used 200 and available 700 it stays 700. It is then capped at 999, one below the
        // max.
        int availableProgress = (int) ((item.getAvailableSize() / item.getTotalSize()) * maxProgress);
        int secondaryProgress = availableProgress - usedProgress <= 50
                ? usedProgress + 50 : availableProgress;
        secondaryProgress = Math.min(secondaryProgress, maxProgress - 1);
        progressBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Exactly one of the content and loading views is visible at a time.
     */
    private void setLoadingState(boolean isLoading) {
        contentView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * A checked update reveals the content; either way the item becomes FileStoreManager's current
     * presenter and is bound to the views.
     */
    public void onItemChecked(boolean isChecked, StoragePresenter item) {
        if (isChecked) {
            setLoadingState(false);
        }
        FileStoreManager.getInstance().setPresenter(item);
        bindStorage(item);
    }

    /**
     * Disables the other-cache button and shows the fm_file_clearing loading dialog, which
     * onCheckAllChanged later closes.
     */
    public void onSelectionCleared() {
        otherCacheClearView.setEnabled(false);
        LoadingHelper.getInstance().showLoading(mAct, StringRes2.fm_file_clearing, false, false);
    }

    public void applyTopInsets() {
        // Adds the system window's top inset as the top bar's top margin; the bar's layout params
        // must be LinearLayout params.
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

    /**
     * Only entering edit mode changes the screen, by switching to the loading view; leaving it
     * does nothing here.
     */
    public void onEditModeChanged(boolean isEditMode) {
        if (isEditMode) {
            setLoadingState(true);
        }
    }

    /**
     * Closes the loading dialog opened by onSelectionCleared, with a success toast only when
     * isCheckAll is true.
     */
    public void onCheckAllChanged(boolean isCheckAll) {
        if (isCheckAll) {
            LoadingHelper.getInstance().dismissWithToast(
                    CollectionUtils2.getString(StringRes2.fm_clear_cache_success));
        } else {
            LoadingHelper.getInstance().dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == otherCacheClearView) {
            showClearCacheConfirm();
        } else if (v == fileCacheManageView) {
            openCacheManage();
        } else if (v == backView) {
            storageManageModel.refresh();
        }
    }
}
