package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornemex.eas.eclite.message.openserver.DocListRequest;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.adapter.FileListAdapter;
import com.melvenix.android.ui.listener.ItemClickSupport.OnItemClickListener;
import com.melvenix.android.ui.model.FileListDataHolder;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.ui.viewmodel.FileListPresenter;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.renhe.yzj.R;

import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one cloud-drive folder (extra folderId, "0" for the top) to pick from: in select
 * mode a tap checks or unchecks a file, at most ten counting those picked before (extras fileList
 * and selectSize); otherwise a tap opens the file. The picked files go back as fileList.
 */
public class FileListViewHolder extends BaseViewHolder implements FileListPresenter.FileListLoadListener {

    private static final int MAX_SELECT = 10;

    private KdNormalFileListActivity activity;
    private boolean selectFileMode;
    private boolean wpsShare;
    private String folderId;
    private int requestType;
    private int selectedCount;
    private List<KdFileInfo> selectedFiles;

    private FileListPresenter presenter;
    private FileListDataHolder fileDataHolder;
    private RecyclerView.Adapter adapter;

    private OnItemClickListener itemClickListener = (view, position) -> {
        if (position >= fileDataHolder.getSize()) {
            return;
        }
        if (selectFileMode) {
            toggleSelection(position);
        } else {
            onFileClick(fileDataHolder.getFileInfo(position));
        }
    };

    public FileListViewHolder(KdNormalFileListActivity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        this.selectFileMode = intent.getBooleanExtra("selectFileMode", true);
        this.wpsShare = intent.getBooleanExtra("wpsShare", false);
        this.folderId = intent.getStringExtra("folderId");
        this.requestType = intent.getIntExtra("requestType", 0);
        this.selectedCount = intent.getIntExtra("selectSize", 0);
        this.selectedFiles = (List<KdFileInfo>) intent.getSerializableExtra("fileList");
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        presenter = new FileListPresenter();
        presenter.setLoadListener(this);
        fileDataHolder = new FileListDataHolder(selectFileMode);
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        FileListAdapter fileListAdapter = new FileListAdapter(activity, itemClickListener);
        fileListAdapter.setData(fileDataHolder.getItems());
        adapter = fileListAdapter;
        recyclerView.setAdapter(adapter);
        updateSendButton();
        try {
            presenter.loadPage(buildRequest(), 0);
        } catch (JSONException e) {
            onLoadFailed(0);
        }
    }

    private DocListRequest buildRequest() throws JSONException {
        DocListRequest request = new DocListRequest("/docrest/doc/user/myDocs");
        request.setParentId(folderId == null ? "0" : folderId);
        request.setMode(requestType);
        request.setNetworkId(DefaultLogo.getNetworkId());
        if (wpsShare) {
            request.setFileExt(CollectionUtils2.getString(R.string.share_file_ext));
        }
        return request;
    }

    @Override
    public void onLoadResult(int requestCode, Object files) {
        List<KdFileInfo> fileInfos = (List<KdFileInfo>) files;
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < fileInfos.size(); i++) {
            if (indexOfFile(fileInfos.get(i)) >= 0) {
                checked.add(i);
            }
        }
        fileDataHolder.clear();
        fileDataHolder.setItems(fileInfos, checked);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadError(String message) {
        ToastUtils.show(activity, message);
    }

    private int indexOfFile(KdFileInfo fileInfo) {
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (selectedFiles.get(i).getTpOrFileId().equalsIgnoreCase(fileInfo.getTpOrFileId())) {
                return i;
            }
        }
        return -1;
    }

    private void toggleSelection(int position) {
        KdFileInfo fileInfo = fileDataHolder.getFileInfo(position);
        int index = indexOfFile(fileInfo);
        if (index >= 0) {
            selectedFiles.remove(index);
            fileDataHolder.getCheckableItem(position).setChecked(false);
            selectedCount--;
        } else {
            if (selectedCount >= MAX_SELECT) {
                ToastUtils.show(activity, R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(fileInfo);
            fileDataHolder.getCheckableItem(position).setChecked(true);
            selectedCount++;
        }
        adapter.notifyItemChanged(position);
        updateSendButton();
    }

    private void updateSendButton() {
        activity.getTitleBar().getTopRightBtn().setEnabled(selectedCount > 0);
        if (selectedCount == 0) {
            activity.getTitleBar().setRightBtnText(R.string.file_send);
        } else {
            activity.getTitleBar().setRightBtnText(activity.getString(R.string.file_send_size, selectedCount));
        }
    }

    private void onFileClick(KdFileInfo fileInfo) {
        if (wpsShare) {
            // A file already on the device goes back as its path; others are downloaded in the
            // preview, whose result (request 20) the screen hands on.
            String path = FileOpenUtils.getLocalPath(fileInfo);
            if (path != null) {
                Intent data = new Intent();
                data.putExtra("extra_share_file", path);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                Intent intent = new Intent(activity, FilePreviewActivity.class);
                intent.putExtra("previewfile", fileInfo);
                intent.putExtra("wpsShare", true);
                intent.putExtra("startDownload", true);
                activity.startActivityForResult(intent, 20);
            }
            return;
        }
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        activity.startActivity(intent);
    }

    /**
     * Nothing inside the list steps back on its own, so back always finishes the selection.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Closes the screen with the picked files as fileList and the given result code (RESULT_OK
     * for send).
     */
    public void finishSelection(int resultCode) {
        Intent data = new Intent();
        data.putExtra("fileList", (Serializable) selectedFiles);
        activity.setResult(resultCode, data);
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        presenter.release();
    }
}
