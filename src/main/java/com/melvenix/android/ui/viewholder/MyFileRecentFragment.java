/*
 * Shows the user's recent files under a header of shortcut rows, and lets the user preview a file,
 * pick files to send back to the calling activity, or, in share mode, return a single file by id
 * or local path. The constructor reads every launch option from the host activity's intent, and
 * initViews must run before the other methods, since it finds the views, builds the adapter on
 * recentFiles and starts loading. A server page of recent files replaces the list and is cached.
 * When the presenter reports the load finished, cached recent files are appended without
 * duplicates. Selections live in the adapter as position strings that index recentFiles.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.data.settings.HybridSupport;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.FileListAdapter2;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileListPresenter;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.DocListRequest;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.filemanager.FileNavigator;
import com.renhe.yzj.R;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.utils.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Listens for taps on the header rows and send buttons, and receives the presenter's load
 * callbacks, so every server or cache result reaches the list through the methods below.
 */
public class MyFileRecentFragment extends BaseFileFragment implements View.OnClickListener,
        FileListPresenter.FileListLoadListener, FileListPresenter.FileListSearchListener {

    private LoadingFooter loadingFooter;           // 加载动画
    private RelativeLayout topRow, uploadRow, downloadRow, collectionRow; // 顶部项

    private LinearLayout noRecentLayout;           // 无最近文件
    private LinearLayout firstLine;
    private ListView recentList;                   // 最近文档列表
    private TextView sendButton, secretSendButton;
    private LinearLayout sendLayout;

    /**
     * Backing list handed to the adapter in initViews. It is changed in place with clear, addAll
     * and add so the adapter keeps the same instance, and list positions minus the header map
     * straight onto its indexes.
     */
    private List<KdFileInfo> recentFiles = new ArrayList<KdFileInfo>();// 存放最近文件的列表
    /**
     * Scratch list of loaded files, each tagged "recent_doc", that is handed to the cache. It
     * holds the same objects as recentFiles, so the tag also lands on the displayed rows.
     */
    private List<KdFileInfo> recentDocs = new ArrayList<KdFileInfo>();// 存放缓存的最近文件

    // 自定义适配器
    private FileListAdapter2 adapter;

    private MyFileActivity activity;
    private boolean selectFileMode;// 是否多选文件模式
    /**
     * wpsShare makes a tap return a file to the caller instead of opening it; resultFileIdMode
     * then chooses between returning the server id and a local path.
     */
    private boolean wpsShare;
    /**
     * Read later, in applyStartDir, with a default of true, and only forwarded to the file list
     * activity.
     */
    private boolean showSecFile;
    private boolean resultFileIdMode;
    /**
     * fromApplication gates tracking of the upload, download and favorite rows; fromJs relabels
     * the send button and hides the secret one.
     */
    private boolean fromApplication;
    private boolean fromJs;

    private FileListPresenter presenter;

    /**
     * The activity must already carry its intent, because every mode flag except showSecFile is
     * read here. The presenter gets this fragment as both listeners before any load starts.
     */
    public MyFileRecentFragment(MyFileActivity activity) {
        this.activity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        wpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        resultFileIdMode = activity.getIntent().getBooleanExtra("result_file_id", false);
        fromApplication = activity.getIntent().getBooleanExtra("fromApplication", false);
        fromJs = activity.getIntent().getBooleanExtra("extra_from_js", false);

        presenter = new FileListPresenter();
        presenter.setSearchListener(this);
        presenter.setLoadListener(this);
    }

    /**
     * Must run after initViews, because it changes the send buttons and clicks the header rows. A
     * known extra_goto_dir value simulates a tap on that row, so it goes through onClick with the
     * same launching and tracking. A null or unknown value does nothing.
     */
    private void applyStartDir() {
        showSecFile = activity.getIntent().getBooleanExtra("extra_show_secfile", true);
        if (fromJs) {
            sendButton.setText(ResourceUtils.getString(R.string.act_multi_image_choose_tv_send_image_text));
            secretSendButton.setVisibility(View.GONE);
            activity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        }
        String goTo = activity.getIntent().getStringExtra("extra_goto_dir");
        if (goTo == null) {
            return;
        }
        if (goTo.equals("mycomputer")) {
            topRow.performClick();
        } else if (goTo.equals("myupload")) {
            uploadRow.performClick();
        } else if (goTo.equals("mydownload")) {
            downloadRow.performClick();
        } else if (goTo.equals("mystow")) {
            collectionRow.performClick();
        }
    }

    /**
     * The header holds the shortcut rows and the empty-state layout, so they scroll with the list.
     * Multi-select mode shows the send bar and builds a selectable adapter, while share mode only
     * hides the top rows.
     */
    @Override
    public void initViews() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.myfile_listheadr, null);
        loadingFooter = new LoadingFooter(activity);
        topRow = (RelativeLayout) headerView.findViewById(R.id.myfile_topc);
        uploadRow = (RelativeLayout) headerView.findViewById(R.id.myfile_upload);
        downloadRow = (RelativeLayout) headerView.findViewById(R.id.myfile_download);
        collectionRow = (RelativeLayout) headerView.findViewById(R.id.myfile_collection);
        noRecentLayout = (LinearLayout) headerView.findViewById(R.id.myfile_norecent_layout);
        firstLine = (LinearLayout) headerView.findViewById(R.id.myfile_firstline);
        recentList = (ListView) activity.findViewById(R.id.myfile_recent_list);
        sendButton = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        secretSendButton = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendLayout = (LinearLayout) activity.findViewById(R.id.myfile_linear_sendfile);
        // Header and footer are added as non-selectable items. The header takes list position 0,
        // which onItemClick subtracts.
        recentList.addHeaderView(headerView, null, false);
        recentList.addFooterView(loadingFooter.getView(), null, false);

        if (selectFileMode) {
            topRow.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
            firstLine.setVisibility(View.GONE);
            adapter = new FileListAdapter2(activity, recentFiles, true);
        } else {
            if (wpsShare) {
                topRow.setVisibility(View.GONE);
                firstLine.setVisibility(View.GONE);
            }
            adapter = new FileListAdapter2(activity, recentFiles, false);
        }
        recentList.setAdapter(adapter);
        topRow.setOnClickListener(this);
        uploadRow.setOnClickListener(this);
        downloadRow.setOnClickListener(this);
        collectionRow.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        secretSendButton.setOnClickListener(this);
        recentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳过列表头
                position--;
                if (position >= 0) {
                    if (selectFileMode) {
                        toggleSelection(position);
                    } else {
                        onFileClicked(recentFiles.get(position));
                    }
                }
            }

        });
        // Loading starts before applyStartDir, so jumping straight to another screen still leaves
        // this list loading behind it.
        loadRecentFiles();
        applyStartDir();
    }

    /**
     * 加载最近文档
     */
    private void loadRecentFiles() {
        loadingFooter.setState(LoadingFooter.State.Loading);
        try {
            DocListRequest req = new DocListRequest("/docrest/doc/user/showmydoc");
            // Requests only the first page: start 0, page 0, 20 items of the recent type,
            // including subfolders. In share mode the extensions are limited to the share_file_ext
            // string.
            req.setStart(0);
            req.setPageSize(20);
            req.setPage(0);
            req.setNetworkId(DefaultLogo.getNetworkId());
            req.setType("recent");
            req.setIncludeSub(true);
            if (wpsShare) {
                req.setFileExt(ResourceUtils.getString(R.string.share_file_ext));
            }
            presenter.load(req, 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResult(int requestCode, Object files) {
        // Unchecked cast: the result delivered here is taken to be a list of KdFileInfo.
        onRecentFilesLoaded(requestCode, (List<KdFileInfo>) files);
    }

    /**
     * These three typed callbacks have empty bodies; this screen's results arrive through
     * onLoadResult and onAppendFiles.
     */
    public void onListLoadedTyped(int requestCode, List<KdFileInfo> list, int start, int total) {

    }

    public void onTwoListsLoadedTyped(int requestCode, List<KdFileInfo> staredList, List<KdFileInfo> recentList) {

    }

    public void onDataLoadedTyped(int requestCode, List<KdFileInfo> list, int firstItemPos, int remain) {

    }

    /**
     * A non-empty result replaces the whole list. Outside share mode, each file is also tagged
     * "recent_doc" and cached so that requestRecentDocs can read it back. A null or empty result
     * only shows the empty-state layout and leaves any earlier rows in place.
     */
    public void onRecentFilesLoaded(int requestCode, List<KdFileInfo> recentFiles) {
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        if (recentFiles != null && !recentFiles.isEmpty()) {
            noRecentLayout.setVisibility(View.GONE);
            this.recentFiles.clear();
            this.recentFiles.addAll(recentFiles);
            adapter.notifyDataSetChanged();
            if (!wpsShare) {
                recentDocs.clear();
                for (KdFileInfo file : this.recentFiles) {
                    file.setFileType("recent_doc");
                    recentDocs.add(file);
                }
                saveFilesToCache(recentDocs, "recent_doc");
            }
        } else {
            noRecentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestRecentDocs() {
        // Reads files cached under "recent_doc" and passes the share flag through; the result
        // comes back in onAppendFiles.
        presenter.loadFiles("recent_doc", wpsShare);
    }

    /**
     * Only the "recent_doc" type is used. Files are appended without clearing what the list
     * already holds; a file already listed (the same file id) is not added again.
     */
    @Override
    public void onAppendFiles(String type, List<KdFileInfo> recentFiles) {
        if ("recent_doc".equals(type)) {
            // Deduplication scans the whole list for each incoming file, so 20 cached files
            // checked against 20 loaded rows take up to 400 comparisons.
            for (KdFileInfo file : recentFiles) {
                if (!isListed(file.getFileId())) {
                    this.recentFiles.add(file);
                }
            }
            // The empty-state layout appears only when nothing is listed at all; otherwise the
            // adapter is refreshed.
            if (!this.recentFiles.isEmpty()) {
                adapter.notifyDataSetChanged();
            } else {
                noRecentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * TextUtils.equals treats two null ids as equal, so a file without an id is skipped once any
     * listed file also lacks one.
     */
    private boolean isListed(String fileId) {
        for (KdFileInfo file : recentFiles) {
            if (TextUtils.equals(file.getFileId(), fileId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadFailed(String msg) {
        // Rows already shown are kept; only the empty-state layout is made visible on top of them.
        noRecentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(int requestCode) {
        // Stops the footer, then chains the cache read, so cached files are appended only after
        // the server load reports it is done.
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        requestRecentDocs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4 comes from the share-mode file list and from a preview opened for a file with no
        // local copy; the result is passed straight back to the caller.
        switch (requestCode) {
            case 4:
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
            // 合并本页选中的文件与子页面返回的文件
            case 100: {
                Intent intent = new Intent();
                // Without data the activity stays open and the current selection is kept.
                if (data == null) {
                    return;
                }
                List<KdFileInfo> temp = new ArrayList<KdFileInfo>();
                @SuppressWarnings("unchecked")
                List<KdFileInfo> temp2 = (List<KdFileInfo>) (data.getExtras().get("fileList"));
                // Checked positions are index strings into recentFiles. This screen's picks come
                // first, then the child's list, so positions "0" and "2" plus two child files give
                // four entries.
                List<String> checkNumList = adapter.getCheckedPositions();
                if (checkNumList != null && !checkNumList.isEmpty()) {
                    for (int i = 0; i < checkNumList.size(); i++) {
                        int position = Integer.parseInt(checkNumList.get(i));
                        temp.add(recentFiles.get(position));
                    }
                }
                if (temp2 != null && !temp2.isEmpty()) {
                    temp.addAll(temp2);
                }
                intent.putExtra("fileList", (Serializable) temp);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            }
        }
    }

    /**
     * Passes the share flag and startDownload set to true, and waits for the preview's result
     * under the given code, which onActivityResult handles.
     */
    private void openFilePreviewForResult(KdFileInfo kdFileInfo, int code) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", kdFileInfo);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("startDownload", true);
        activity.startActivityForResult(intent, code);
    }

    private void saveFilesToCache(List<KdFileInfo> files, String type) {
        presenter.cacheFiles(files, type);
    }

    /**
     * Each selected file is marked encrypted or not according to which send button was tapped, and
     * the pLink and type extras of the launching intent are echoed back with the list. With
     * nothing checked, a toast is shown and the activity stays open.
     */
    private void finishWithSelection(boolean secretMode) {
        List<String> checkNumList = adapter.getCheckedPositions();
        if (checkNumList != null && !checkNumList.isEmpty()) {
            List<KdFileInfo> list = new ArrayList<KdFileInfo>();
            for (int i = 0, size = checkNumList.size(); i < size; i++) {
                int position = Integer.parseInt(checkNumList.get(i));
                KdFileInfo cur = recentFiles.get(position);
                if (cur != null) {
                    cur.setEncrypted(secretMode);
                }
                list.add(cur);
            }
            Intent intent = new Intent();
            intent.putExtra("fileList", (Serializable) list);
            intent.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
            intent.putExtra("type", activity.getIntent().getStringExtra("type"));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastUtils.show(activity, activity.getString(R.string.toast_39));
        }
    }

    /**
     * Forwards this screen's mode flags so the child list behaves the same. The request code
     * decides how its result is handled: 4 passes it through, and 100 merges it with this screen's
     * selection.
     */
    private void openFileListActivity(String typeName) {
        Intent intent = new Intent(activity, KdMyFileListActivity.class);
        intent.putExtra("titleName", typeName);
        intent.putExtra("extra_show_secfile", showSecFile);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("result_file_id", resultFileIdMode);
        intent.putExtra("selectFileMode", selectFileMode);
        if (wpsShare) {
            activity.startActivityForResult(intent, 4);
        } else {
            activity.startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null unless the tap should be tracked. The transfer row is always tracked, and the
        // three list rows only when launched from an application.
        String event = null;
        switch (view.getId()) {
            case R.id.myfile_topc:
                FileNavigator.openTransferPage(activity);
                event = "myfile_extrans";
                break;
            case R.id.myfile_upload:
                openFileListActivity(activity.getResources().getString(R.string.myfile_upload_byme));
                if (fromApplication) {
                    event = "myfile_upload";
                }
                break;
            case R.id.myfile_download:
                openFileListActivity(activity.getResources().getString(R.string.myfile_download_byme));
                if (fromApplication) {
                    event = "myfile_download";
                }
                break;
            case R.id.myfile_collection:
                openFileListActivity(activity.getResources().getString(R.string.myfile_collection_byme));
                if (fromApplication) {
                    event = "myfile_favorite";
                }
                break;
            case R.id.myfile_sendFileBtn:
            case R.id.myfile_sendFileBtn_secret:
                boolean secretMode = false;
                if (view.getId() == R.id.myfile_sendFileBtn_secret) {
                    secretMode = true;
                }
                // With secret mode on, the secret send button turns secret mode off and shows a
                // notice instead of returning files.
                if (secretMode && HybridSupport.isSecretModelOn()) {
                    HybridSupport.setSecretModel(false);
                    DialogUtils.createShownConfirmDialog(activity, ResourceUtils.getString(R.string.deptgroup_reminder),
                            ResourceUtils.getString(R.string.secret_model_update_file_support_office_pdf_type),
                            ResourceUtils.getString(R.string.colleague_org_str_person_btn), null);
                    break;
                }
                finishWithSelection(secretMode);
                break;
        }

        if (event != null) {
            FileTrackUtils.track(event);
        }
    }

    // 选中/取消选中指定位置的文件
    private void toggleSelection(int position) {
        // The adapter's list is changed directly and then redrawn. Positions are stored as
        // strings, so remove(String) drops the matching value, not an index: tapping row 3 twice
        // adds "3" and then removes it.
        List<String> checkNumList = adapter.getCheckedPositions();
        if (!checkNumList.contains(String.valueOf(position))) {
            checkNumList.add(String.valueOf(position));
        } else {
            checkNumList.remove(String.valueOf(position));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * In share mode a file is returned to the caller, by server id when resultFileIdMode is set
     * and otherwise by local path. When there is no local copy, a preview is opened for result
     * instead. Outside share mode, the icon resource decides between the image gallery and the
     * file preview.
     */
    private void onFileClicked(KdFileInfo file) {
        if (file != null) {
            if (wpsShare) {
                if (resultFileIdMode) {
                    String fileExt = file.getFileExt();
                    // Id sharing accepts only pdf, ppt, pptx, pps, ppsx, doc and docx, compared
                    // without regard to case.
                    if (!("pdf".equalsIgnoreCase(fileExt) || "ppt".equalsIgnoreCase(fileExt) || "pptx".equalsIgnoreCase(fileExt)
                            || "pps".equalsIgnoreCase(fileExt) || "ppsx".equalsIgnoreCase(fileExt)
                            || "doc".equalsIgnoreCase(fileExt) || "docx".equalsIgnoreCase(fileExt))) {
                        ToastUtils.show(activity, "共享文件只支持ppt、pdf、doc文件");
                        return;
                    }
                    // The limit is 50 × 1024 × 1024 = 52,428,800 bytes, so a 60 MB file is
                    // rejected and one of exactly 52,428,800 bytes passes.
                    if (50 * 1024 * 1024 < file.getFileLength()) {
                        ToastUtils.show(activity, "共享文件暂不支持大于50M的文件");
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file_id", file.getFileId());
                    intent.putExtra("extra_share_file_name", file.getFileName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    String localFile = FileOpenUtils.getLocalPath(file);
                    if (!StringUtils2.isNullOrEmpty(localFile)) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_share_file", localFile);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        openFilePreviewForResult(file, 4);
                    }
                }
            } else {
                // A file counts as an image when its extension maps to the big image icon; the
                // same test picks the gallery items in openImagePreview.
                if (ImageUitls.getFileIconRes(file.getFileExt(), false) == R.drawable.file_tip_img_big) {
                    openImagePreview(file);
                } else {
                    openFilePreview(file);
                }
            }
        }
    }

    private void openFilePreview(KdFileInfo file) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", file);
        activity.startActivity(intent);
    }

    /**
     * Builds the gallery from every image in recentFiles, in list order, and records where the
     * tapped file falls: for [doc, A, B], tapping B gives images [A, B] and index 1.
     * ImageListUtils.subList then derives the shown list from that index, and the start position
     * is looked up again by id in that list.
     */
    private void openImagePreview(KdFileInfo file) {

        if (recentFiles != null && !recentFiles.isEmpty()) {
            int index = -1;
            ArrayList<ImageInfo> filesImageInfos = new ArrayList<>();
            for (KdFileInfo kdFileInfo : recentFiles) {
                if (ImageUitls.getFileIconRes(kdFileInfo.getFileExt(), false) == R.drawable.file_tip_img_big) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = kdFileInfo.getFileId();
                    // GIFs are detected by a lower-cased extension ending in "gif".
                    if (kdFileInfo.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.mSize = kdFileInfo.getFileLength();
                    imageInfo.fromServer = 1;
                    filesImageInfos.add(imageInfo);
                    if (file.getFileId().equals(kdFileInfo.getFileId())) {
                        index = filesImageInfos.size() - 1;
                    }
                }
            }
            // If the tapped file's id is not among the images, nothing opens.
            if (index >= 0) {
                ArrayList<ImageInfo> realImageInfos = ImageListUtils.subList(index, filesImageInfos);
                int realCurrentIndex = ImageListUtils.indexOf(realImageInfos, file.getFileId());
                MultiImagesFrameActivity.launch(activity, "", realImageInfos, realCurrentIndex);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the presenter created in the constructor.
        presenter.release();
    }
}
