/*
 * Binds the file explorer's views to a FilePresenter: the constructor finds the bar, title, path,
 * send and list views, and initViews picks titles from the FEConfig mode and attaches a
 * FileListAdapter wrapped by a FileListPresenter. showFiles refreshes the list, toggles the empty
 * view and shows the current path. onLoadComplete rebuilds the send button and selected-size text
 * from the model's selected items. A click on send returns the selection both through Router and
 * as an activity result, then calls the model's refresh.
 */
package com.galvonex.filemanager.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.StringUtils2;
import com.galvonex.filemanager.StoragePaths;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.ui.FilePresenter;
import com.galvonex.filemanager.ui.adapter.FileListAdapter;
import com.galvonex.filemanager.ui.adapter.presenter.FileListPresenter;
import com.galvonex.filemanager.util.FileListUtils;
import com.galvonex.framework.router.Router;
import com.galvonex.resources.ResourceIds.IdRes;
import com.galvonex.resources.ResourceIds.StringRes2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One click listener serves both send and close; onClick tells them apart by view identity.
 */
public class FileExplorerPresenter implements View.OnClickListener {

    private Activity mAct;
    private FilePresenter explorerModel;
    private View topBar;
    private TextView sendButton;
    private TextView selectLengthView;
    private TextView anchorPathView;
    private TextView topTitleView;
    private TextView bottomTitleView;
    private View closeView;
    private RecyclerView recyclerView;
    private View mEmptyView;
    private FEConfig feConfig;
    private FileListPresenter fileListPresenter;

    /**
     * The activity's content view must already be set, since every field except the model comes
     * from findViewById; initViews runs last because it uses those fields.
     */
    public FileExplorerPresenter(Activity mAct, FilePresenter explorerModel) {
        this.mAct = mAct;
        this.explorerModel = explorerModel;
        this.topBar = mAct.findViewById(IdRes.rl_top_bar);
        this.sendButton = mAct.findViewById(IdRes.tv_send);
        this.selectLengthView = mAct.findViewById(IdRes.tv_select_length);
        this.anchorPathView = mAct.findViewById(IdRes.tv_anchor_path);
        this.topTitleView = mAct.findViewById(IdRes.tv_top_title);
        this.bottomTitleView = mAct.findViewById(IdRes.tv_bottom_title);
        this.closeView = mAct.findViewById(IdRes.iv_close);
        this.recyclerView = mAct.findViewById(IdRes.rvLocalFileList);
        this.mEmptyView = mAct.findViewById(IdRes.ll_empty);
        initViews(mAct);
    }

    private void onCloseClick() {
        explorerModel.refresh();
    }

    /**
     * The selected items are converted once, and the same list goes out twice: to Router with the
     * callback_id extra from the launching intent, and as extra_select_data in a RESULT_OK intent.
     * The result is already set when refresh runs.
     */
    private void onSendClick() {
        ArrayList<FileEntry> entries = FileListUtils.toFileEntryList(explorerModel.getSelectedItems());
        Router.sendResult(true, mAct.getIntent().getStringExtra("callback_id"), entries);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("extra_select_data", entries);
        mAct.setResult(Activity.RESULT_OK, intent);
        explorerModel.refresh();
    }

    private void initViews(Activity activity) {
        feConfig = explorerModel.getFeConfig();
        // The phone-storage title is used only when the mode equals selectPhoneStorage exactly;
        // any other mode, including null, gets the fe_yzj_file title.
        boolean isPhoneMode = TextUtils.equals(feConfig.getFeMode(), "selectPhoneStorage");
        int titleId = isPhoneMode ? StringRes2.fe_phone_storage : StringRes2.fe_yzj_file;
        topTitleView.setText(titleId);
        bottomTitleView.setText(titleId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; rows arrive later through
        // fileListPresenter.refreshList in showFiles.
        ArrayList<FileItem> files = new ArrayList<>();
        FileListAdapter adapter = new FileListAdapter(activity, explorerModel, files, feConfig);
        recyclerView.setAdapter(adapter);
        fileListPresenter = new FileListPresenter(adapter);

        // Send stays disabled until onLoadComplete sees at least one selected item.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    public void onLoadComplete() {
        HashMap<String, FileItem> items = explorerModel.getSelectedItems();
        int selectLength = items.size();
        String sendText;
        // With a selection, single-select mode shows the plain send text, while multi-select shows
        // the count, e.g. three items fill fe_send_num_format with 3. The summed file size is
        // formatted into fe_file_length_format.
        if (selectLength > 0) {
            sendText = feConfig.isSelectOne()
                    ? CollectionUtils2.getString(StringRes2.send)
                    : String.format(CollectionUtils2.getString(StringRes2.fe_send_num_format),
                    String.valueOf(selectLength));
            sendButton.setEnabled(true);
            selectLengthView.setVisibility(View.VISIBLE);
            long totalSize = FileListUtils.totalFileSize(items);
            String totalSizeStr = StringUtils2.formatSize(String.valueOf(totalSize));
            String selectLengthText = String.format(
                    CollectionUtils2.getString(StringRes2.fe_file_length_format), totalSizeStr);
            selectLengthView.setText(selectLengthText);
        } else {
            sendText = CollectionUtils2.getString(StringRes2.send);
            sendButton.setEnabled(false);
            selectLengthView.setVisibility(View.GONE);
        }
        sendButton.setText(sendText);
    }

    public void applyTopInsets() {
        // Pushes the top bar down by the system window's top inset; the cast requires the bar's
        // layout params to be LinearLayout params.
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

    public void showFiles(String rootPath, List<FileItem> items) {
        // An empty or null list shows the empty view instead of the list, but refreshList is still
        // called with it either way.
        if (CollectionUtils2.isEmpty(items)) {
            mEmptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        fileListPresenter.refreshList(rootPath, items, feConfig);

        // The path line appears only while the model allows back navigation, the same check the
        // activity uses for back presses.
        boolean canGoback = explorerModel.isPathAllowed();
        if (!canGoback) {
            anchorPathView.setVisibility(View.GONE);
        } else {
            anchorPathView.setVisibility(View.VISIBLE);
            final String yzjRootPath = StoragePaths.rootPath;
            // When the path contains StoragePaths.rootPath, its first rootPath-length characters
            // are dropped, e.g. root /a/b and path /a/b/docs show as /docs; other paths show in
            // full.
            rootPath = rootPath.contains(yzjRootPath)
                    ? rootPath.substring(yzjRootPath.length())
                    : rootPath;
            anchorPathView.setText(rootPath);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            onSendClick();
        } else if (v == closeView) {
            onCloseClick();
        }
    }
}
