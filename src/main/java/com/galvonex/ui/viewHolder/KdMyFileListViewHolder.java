/*
 * Lists the current user's uploaded, downloaded or starred files, or the files another person
 * uploaded, in a RecyclerView split into document, image and other tabs, with paged loading and
 * optional multi-selection. Each tab keeps its own PageState. Switching tabs either replays that
 * tab's stored files into the shared FileListDataHolder or asks FileListPresenter for page 1, and
 * the answer comes back through onFileListLoaded, onPageEnd and the cache search callbacks.
 * Stopping a scroll with the footer in view while it is idle requests the next page. initViews
 * must run before any loading, because every later step uses the adapter, footer and tab views it
 * creates.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.Session;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.FileListAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterHelper;
import com.melvenix.android.ui.adapter.WrapperAdapter;
import com.melvenix.android.ui.model.FileListDataHolder;
import com.melvenix.android.ui.model.FileListItem;
import com.melvenix.android.ui.model.FileListItemBase;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewholder.BaseViewHolder;
import com.melvenix.android.ui.viewmodel.FileListPresenter;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.ui.listener.RecyclerViewListeners.OnItemClickListener;
import com.dornemex.eas.eclite.message.openserver.DocListRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.domain.PageState;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.ui.activity.KdMyFileListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 我的文件列表ViewHolder，按文档、图片、其他分类分页加载
 */
public class KdMyFileListViewHolder extends BaseViewHolder implements
        View.OnClickListener, FileListPresenter.LoadListener<List<KdFileInfo>>, FileListPresenter.SearchListener {
    /**
     * Page size sent with every request. A page that returns fewer than 21 files is taken as the
     * last one, and onFileListLoaded compares its earlier row count against this value.
     */
    private static final int pageSize = 21;
    /**
     * Prefix of the cache key built by getCacheKey, chosen by request type; the doc, img and other
     * tags further down supply the suffix.
     */
    final private String uploadTag = "upload";
    final private String downloadTag = "download";
    final private String collectTag = "collect";
    private KdMyFileListActivity activity;
    private LoadingFooter loadingFooter;
    private WrapperAdapter adapter;
    private String sourceTag;
    /**
     * Read from the "selectFileMode" extra. When true, a tap on a row with no special child id
     * toggles its selection instead of opening the file.
     */
    private boolean selectMode;
    /**
     * When set, requests are limited to shareable extensions, and a tapped file that already has a
     * local copy is returned to the caller at once.
     */
    private boolean wpsShareMode;// 从WPS应用进入分享
    /**
     * Switches the title-bar button between confirm wording and send wording.
     */
    private boolean fromJs;
    /**
     * Starts at the "selectSize" extra, so files chosen before this screen opened count towards
     * the limit of 10 in toggleSelection.
     */
    private int selectedCount = 0;
    private RequestType requestType;
    private List<KdFileInfo> loadedFiles = new ArrayList<>();
    /**
     * Files ticked so far, seeded from the "fileList" extra and returned by finishWithResult.
     * Membership is tested by file id through indexOfFile, not by reference.
     */
    private List<KdFileInfo> selectedFiles;
    private View headerView;
    private LinearLayout contentLayout;
    private RecyclerView fileListView;
    private TextView otherTab, imgTab, docTab;
    private View docIndicator, imgIndicator, otherIndicator;
    /**
     * Starts as TYPE_NONE so the first switchFileType call from initViews never takes its early
     * return.
     */
    private FileType currentType = FileType.TYPE_NONE;
    private LinearLayout sendLayout;
    private TextView sendBtn;
    private TextView sendSecretBtn;
    private ImageView noFileImage;
    private TextView noFileHintText;
    /*最后一个可见item的位置*/
    private int lastVisiblePosition;
    /*文件夹*/
    private KdFileInfo folderInfo;
    /*上传当前人上传的文件*/
    private PersonDetail targetPerson;
    private FileListPresenter presenter;
    /**
     * Rows the adapter shows. It is cleared and refilled from pageStates on each tab change, so it
     * holds the files of the tab on screen.
     */
    private FileListDataHolder fileDataSet;
    /**
     * One PageState for each of the three tabs and one for TYPE_ALL. Each holds the files
     * collected so far, the next page number to request and whether the end was reached. Results
     * for a tab that is not on screen still land here.
     */
    private Map<FileType, PageState> pageStates;
    final private String docTag = "doc";
    final private String imgTag = "img";
    final private String otherTag = "other";
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Shared by all tabs; updateTabs sets three columns for images and one column otherwise.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Reads the selection and share options from the launching intent and sets up per-tab state
     * and the grid. No views are touched here, so initViews must be called before any page is
     * requested.
     */
    public KdMyFileListViewHolder(KdMyFileListActivity activity, String sourceTag, RequestType requestType,
                                  KdFileInfo folderInfo, PersonDetail personDetail) {
        this.activity = activity;
        this.sourceTag = sourceTag;
        this.requestType = requestType;
        this.selectMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        this.wpsShareMode = activity.getIntent().getBooleanExtra("wpsShare", false);
        this.selectedCount = this.activity.getIntent().getIntExtra("selectSize", 0);
        this.selectedFiles = (List<KdFileInfo>) this.activity.getIntent().getSerializableExtra("fileList");
        this.fromJs = activity.getIntent().getBooleanExtra(
                "extra_from_js", false);
        // A missing "fileList" extra becomes an empty list, so indexOfFile, toggleSelection and
        // finishWithResult can use it directly.
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        this.folderInfo = folderInfo;
        this.targetPerson = personDetail;
        presenter = new FileListPresenter();
        presenter.setSearchListener(this);
        presenter.setLoadListener(this);
        fileDataSet = new FileListDataHolder(selectMode);
        pageStates = new HashMap<>();
        pageStates.put(FileType.TYPE_DOC, new PageState());
        pageStates.put(FileType.TYPE_IMG, new PageState());
        pageStates.put(FileType.TYPE_OTHER, new PageState());
        pageStates.put(FileType.TYPE_ALL, new PageState());
        itemDecoration = new ItemSpaceDecoration(this.activity);
        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        // Header and footer rows take the full width of the grid, while each file row takes one
        // column. The lookup reads adapter, which is assigned in initViews, so it can only work
        // once initViews has run.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.isHeader(position) ||
                        adapter.isFooter(position))
                        ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Hides the whole list and shows the empty image and the text for the request type.
     * switchFileType is what makes the list visible again.
     */
    private void showNoFileHint() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHintRes(requestType));
    }

    /**
     * Supplies the cache-key prefix. TYPE_ALL falls to the default and yields an empty string.
     */
    private String getRequestTypeName() {
        switch (requestType) {
            case TYPE_UPLOAD:
                return uploadTag;
            case TYPE_DOWNLOAD:
                return downloadTag;
            case TYPE_COLLECT:
                return collectTag;
            default:
                return "";
        }
    }

    private int getEmptyHintRes(RequestType requestType) {
        switch (requestType) {
            case TYPE_UPLOAD:// 我上传
                return R.string.file_no_upload;
            case TYPE_DOWNLOAD:// 我下载
                return R.string.file_no_download;
            case TYPE_COLLECT:// 我收藏
                return R.string.file_no_collection;
            case TYPE_ALL:// 这个人上传
                return R.string.file_no_persons;
        }
        return 0;
    }

    /**
     * Sets the footer to Loading first, which also stops the scroll listener from sending a second
     * request before the answer arrives. When the tab's page number is 1 or lower, the visible
     * rows are cleared, so the first page replaces what was shown instead of being appended. The
     * result arrives later, tagged with the tab's type id.
     */
    private void requestPage(DocListRequest docRequest, FileType fileType) {
        updateFooter(fileType, LoadingFooter.State.Loading);
        if (pageStates.get(fileType).pageNum <= 1) {
            fileDataSet.clear();
            adapter.notifyDataSetChanged();
        }
        presenter.search(docRequest, getTypeId(fileType));
    }

    private void switchFileType(FileType fileType) {
        if (currentType == fileType) {
            return;
        }
        updateTabs(fileType);
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);
        // An empty store means the tab was never loaded or returned nothing, so its counter is
        // reset to 1 and page 1 is fetched. Otherwise the stored files are shown again without a
        // request.
        if (pageStates.get(fileType).fileInfoList.isEmpty()) {
            pageStates.get(fileType).pageNum = 1;
            requestPage(buildPageRequest(fileType), fileType);
        } else {
            fileDataSet.clear();
            if (FileType.TYPE_IMG == fileType) {
                // Images are grouped three to a row, matching the three-column span that
                // updateTabs sets.
                fileDataSet.addImageFiles(pageStates.get(fileType).fileInfoList, selectedFiles, 3);
            } else {
                fileDataSet.addFiles(pageStates.get(fileType).fileInfoList, selectedFiles);
            }
            adapter.notifyDataSetChanged();
            // A fully loaded tab gets its end footer back without the empty hint, since the list
            // is not empty here.
            if (pageStates.get(fileType).isLoadAll) {
                setLoadAll(fileType, false);
            } else {
                updateFooter(fileType, LoadingFooter.State.Idle);
            }
        }
    }

    /**
     * The end message is shown only when more than 8 rows are displayed. With 5 rows the footer
     * shows no text; with 12 image rows it shows the no-more-pictures string, and with 12 rows on
     * another tab it shows the no-more-files string.
     */
    private void updateFooter(FileType fileType, LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileDataSet.getSize() > 8) {
                if (FileType.TYPE_IMG == fileType) {// 图片
                    loadingFooter.setTheEndMessage(R.string.file_chat_nomorepic);
                } else {
                    loadingFooter.setTheEndMessage(R.string.file_chat_nomorefile);
                }
            } else {
                loadingFooter.setTheEndMessage("");
            }
        }
    }

    /**
     * Marks a tab as complete. onFileListLoaded raises pageNum only for non-empty pages, so
     * pageNum still at 1 means no files were ever added. In that case, when showEmpty is true, the
     * empty hint replaces the list.
     */
    private void setLoadAll(FileType fileType, boolean showEmpty) {
        updateFooter(currentType, LoadingFooter.State.TheEnd);
        if (1 == pageStates.get(fileType).pageNum && showEmpty) {// 返回列表为空
            showNoFileHint();
        }
        pageStates.get(fileType).isLoadAll = true;
    }

    /**
     * Matches on getTpOrFileId ignoring case, then returns that element's position from
     * list.indexOf. Returns -1 when no id matches, including on an empty list.
     */
    private int indexOfFile(List<KdFileInfo> list, KdFileInfo fileInfo) {
        for (KdFileInfo tempFile : list) {
            if (tempFile.getTpOrFileId().equalsIgnoreCase(fileInfo.getTpOrFileId())) {
                return list.indexOf(tempFile);
            }
        }
        return -1;
    }

    /**
     * Chooses the endpoint and filters for the request type, then gives every built request page
     * size 21, descending sort and the current network id. It returns null only when no case
     * matched, and buildPageRequest checks for that.
     */
    private DocListRequest buildRequest(RequestType requestType) throws JSONException {
        DocListRequest request = null;
        switch (requestType) {
            case TYPE_UPLOAD: // 我上传
                request = new DocListRequest("/docrest/doc/user/myDocs");
                request.setParentId("0");
                request.setKeyword(null);
                request.setListType(1);
                reviseShareMode(request);
                break;
            case TYPE_DOWNLOAD: // 我下载
                request = new DocListRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                reviseShareMode(request);
                break;
            case TYPE_COLLECT: // 我收藏
                request = new DocListRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                reviseShareMode(request);
                break;
            case TYPE_ALL: //这个人上传
                // A person-upload listing is narrowed to the folder's group and to the target
                // person's user id, each only when present. Share-mode extension filtering is not
                // applied to this type.
                request = new DocListRequest("/docrest/doc/user/showalluploadfile");
                //判断是否是某个群组
                if (folderInfo != null) {
                    request.setGroupId(folderInfo.getGroupId());
                }
                if (targetPerson != null) {
                    request.setUserId(targetPerson.wbUserId);
                }
                break;
            default:
                break;
        }
        if (request != null) {
            request.setPageSize(pageSize);
            request.setSortDesc(true);
            request.setNetworkId(DefaultLogo.getNetworkId());
        }
        return request;
    }

    /**
     * In WPS share mode, limits results to the extensions held in the share_file_ext string.
     */
    private void reviseShareMode(DocListRequest request) {
        if (wpsShareMode) {
            request.setFileExt(CollectionUtils2.getString(R.string.share_file_ext));
        }
    }

    /**
     * Opens the preview with download started and the share flag passed on, and expects a result
     * under requestCode.
     */
    private void openPreview(KdFileInfo fileInfo, int requestCode) {
        Intent cc = new Intent(activity, FilePreviewActivity.class);
        cc.putExtra("previewfile", fileInfo);
        cc.putExtra("wpsShare", wpsShareMode);
        cc.putExtra("startDownload", true);
        activity.startActivityForResult(cc, requestCode);
    }

    /**
     * Highlights the chosen tab's text and indicator and dims the other two. It switches the grid
     * between 3 columns and 1 column and records the tab as current. Setting the layout manager
     * again makes the list lay out with the new span count.
     */
    private void updateTabs(FileType fileType) {
        docIndicator.setVisibility(fileType == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        imgIndicator.setVisibility(fileType == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        otherIndicator.setVisibility(fileType == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        docTab.setTextColor(activity.getResources().getColor(fileType == FileType.TYPE_DOC
                ? R.color.fc5 : R.color.fc2));
        imgTab.setTextColor(activity.getResources().getColor(fileType == FileType.TYPE_IMG
                ? R.color.fc5 : R.color.fc2));
        otherTab.setTextColor(activity.getResources().getColor(fileType == FileType.TYPE_OTHER
                ? R.color.fc5 : R.color.fc2));
        if (FileType.TYPE_IMG == fileType) {
            gridLayoutManager.setSpanCount(3);
        } else {
            gridLayoutManager.setSpanCount(1);
        }
        fileListView.setLayoutManager(gridLayoutManager);
        currentType = fileType;
    }

    /**
     * Adds the tab's stored page number and docType code to the base request. Any exception,
     * including JSONException from buildRequest, is printed, and null is returned to the caller.
     */
    private DocListRequest buildPageRequest(FileType fileType) {
        DocListRequest docRequest = null;
        try {
            docRequest = buildRequest(requestType);
            if (docRequest != null) {
                docRequest.setPageIndex(pageStates.get(fileType).pageNum);
                docRequest.setDocType(getTypeCode(fileType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return docRequest;
    }

    private void loadNextPage(FileType fileType) {
        requestPage(buildPageRequest(fileType), fileType);
    }

    /**
     * The docType value sent to the server: 0 for documents, 1 for images and 4 for other.
     * TYPE_ALL and TYPE_NONE keep -1. This differs from getTypeId, which only tags the presenter
     * callback.
     */
    private int getTypeCode(FileType fileType) {
        int typeCode = -1;
        switch (fileType) {
            case TYPE_DOC:
                typeCode = 0;
                break;
            case TYPE_IMG:
                typeCode = 1;
                break;
            case TYPE_OTHER:
                typeCode = 4;
                break;
        }
        return typeCode;
    }

    /**
     * Tag passed to presenter.search and returned in onFileListLoaded, where fileTypeFromCode
     * turns it back into a tab. For example, TYPE_IMG becomes 6, and 6 becomes TYPE_IMG again.
     */
    private int getTypeId(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return 5;
            case TYPE_IMG:
                return 6;
            case TYPE_OTHER:
                return 7;
            case TYPE_ALL: {
                return 8;
            }
        }
        return -1;
    }

    /**
     * Joins the request prefix and the tab suffix; upload requests on the image tab give
     * "uploadimg". onSearchResult compares against this key to drop answers meant for a tab that
     * is no longer shown.
     */
    private String getCacheKey(FileType fileType) {
        return getRequestTypeName() + getTypeSuffix(fileType);
    }

    private String getTypeSuffix(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return docTag;
            case TYPE_IMG:
                return imgTag;
            case TYPE_OTHER:
                return otherTag;
        }
        return "";
    }

    /**
     * Asks the presenter for cached files under key, passing the share flag. The answer arrives
     * through onSearchResult or onSearchEmpty.
     */
    private void fetchFolder(String key) {
        presenter.searchInCache(key, wpsShareMode);
    }

    /**
     * Builds the gallery from every image row currently shown, in display order, and records where
     * the tapped file falls. ImageListUtils trims the list around that position, and the index is
     * then found again by file id in the trimmed list. Nothing opens if the list is empty or the
     * tapped file is not among the rows.
     */
    private void openImagePreview(KdFileInfo fileInfo) {
        if (!fileDataSet.isEmpty()) {
            ArrayList<ImageInfo> temp = new ArrayList<ImageInfo>();
            int currentPic = -1;
            for (FileListItemBase base : fileDataSet.getItems()) {
                // Each row is cast to FileListItem. A row counts as an image only when its
                // extension maps to the large image icon, the same test onFileClicked uses.
                KdFileInfo info = ((FileListItem) base).getFileInfo();
                if (info != null
                        && ImageUitls.getFileIconRes(info
                        .getFileExt(), false) == R.drawable.file_tip_img_big) {
                    ImageInfo ii = new ImageInfo();
                    ii.idOnServer = info.getFileId();
                    // An extension ending in "gif", in any letter case, marks the entry as
                    // animated.
                    if (info.getFileExt().toLowerCase().endsWith("gif")) {
                        ii.isGifType = 1;
                    } else {
                        ii.isGifType = 0;
                    }
                    ii.ownerName = info.getOwnerName();
                    ii.ownerId = info.getOwnerId();
                    ii.fileName = info.getFileName();
                    ii.isEncrypted = info.isEncrypted();
                    ii.fileId = info.getFileId();
                    ii.time = info.getUploadDate();
                    ii.mSize = info.getFileLength();
                    ii.ext = info.getFileExt();
                    ii.mSize = info.getFileLength();
                    ii.fromServer = 1;
                    temp.add(ii);
                    if (fileInfo.getFileId().equals(info.getFileId())) {
                        currentPic = temp.size() - 1;
                    }
                }
            }
            if (currentPic >= 0) {
                ArrayList<ImageInfo> result = ImageListUtils.trimAround(currentPic, temp);
                int index = ImageListUtils.indexOfFileId(result, fileInfo.getFileId());
                // Attach mode is on unless the source tag equals the my_shoucang string.
                boolean attachMode = !TextUtils.equals(CollectionUtils2.getString(R.string.my_shoucang), sourceTag);
                MultiImagesFrameActivity.start(activity, "", result, index, false, attachMode);
            }
        }
    }

    /**
     * Flips the row's checked state and its membership in selectedFiles, using the file id.
     * Removing a file always succeeds. Adding one is refused with a toast once selectedCount is
     * 10; with 3 files passed in through selectSize, only 7 more can be ticked here. The title
     * button is updated after each change.
     */
    private void toggleSelection(int position) {
        KdFileInfo fileInfo = fileDataSet.getItem(position);
        int index = indexOfFile(selectedFiles, fileInfo);
        if (index >= 0) {// 已经被选中
            selectedFiles.remove(index);
            fileDataSet.getItemAt(position).setChecked(false);
            selectedCount--;
        } else {
            if (10 == selectedCount) { // 最多只允许发送10个文件
                ToastUtils.showToast(activity, R.string.choose_at_most_10);
                return;
            }
            selectedFiles.add(fileInfo);
            fileDataSet.getItemAt(position).setChecked(true);
            selectedCount++;
        }
        updateSendButton(selectedCount);
    }

    /**
     * In share mode, a file that already has a local path is returned as the "extra_share_file"
     * result and the screen closes. A file without one is previewed with download started under
     * request code 20. Outside share mode, images open the gallery and other files open the plain
     * preview. A null file is ignored.
     */
    private void onFileClicked(KdFileInfo fileInfo) {
        if (fileInfo != null) {
            if (wpsShareMode) {
                String path = FileOpenUtils.getLocalPath(fileInfo);
                if (path != null) {
                    Intent data = new Intent();
                    data.putExtra("extra_share_file", path);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    openPreview(fileInfo, 20);
                }
            } else {
                if (ImageUitls.getFileIconRes(fileInfo
                        .getFileExt(), false) == R.drawable.file_tip_img_big) {// 查看大图预览
                    openImagePreview(fileInfo);
                } else {
                    openFilePreview(fileInfo);
                }
            }
        }
    }

    /**
     * The encryption flag is added only when listing another person's uploads.
     */
    private void openFilePreview(KdFileInfo info) {
        Intent cc = new Intent(activity, FilePreviewActivity.class);
        cc.putExtra("previewfile", info);
        if (targetPerson != null) {
            cc.putExtra("Extra_File_Is_Encrypted",
                    info.isEncrypted());
        }
        activity.startActivity(cc);
    }

    /**
     * With nothing selected, the title-bar button is disabled and shows plain confirm or send
     * text. Otherwise it is enabled and shows the count, so 3 selected fills the file_send_size
     * (or file_confirm_size) string with 3.
     */
    private void updateSendButton(int selectedCount) {
        if (selectedCount == 0) {
            activity.getTitleBar().getTopRightBtn()
                    .setEnabled(false);
            activity.getTitleBar().setRightBtnText(fromJs ? R.string.confirm : R.string.file_send);
        } else {
            activity.getTitleBar().getTopRightBtn()
                    .setEnabled(true);
            activity.getTitleBar().setRightBtnText(
                    activity.getString(fromJs ? R.string.file_confirm_size
                            : R.string.file_send_size, selectedCount));
        }
    }

    /**
     * Reverses getTypeId. Any unknown code falls back to TYPE_DOC.
     */
    private FileType fileTypeFromCode(int code) {
        switch (code) {
            case 5:
                return FileType.TYPE_DOC;
            case 6:
                return FileType.TYPE_IMG;
            case 7:
                return FileType.TYPE_OTHER;
            case 8:
                return FileType.TYPE_ALL;
        }
        return FileType.TYPE_DOC;
    }

    /**
     * Connects the list, adapter, header, footer and tab views, then opens the first tab. The
     * order matters: adapter and loadingFooter must exist before switchFileType, because
     * requestPage and updateFooter use them. Person-upload listings and share mode hide the search
     * area and header. The first tab is TYPE_ALL for person uploads and documents otherwise.
     */
    @Override
    public void initViews() {
        fileListView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        fileListView.setOnScrollListener(mOnScrollListener);
        fileListView.addItemDecoration(itemDecoration);
        FileListAdapter fileListAdapter = new FileListAdapter(activity, itemListener);
        fileListAdapter.setData(fileDataSet.getItems());
        // WrapperAdapter adds the header and footer rows around the file rows. These are the
        // positions the span lookup widens and ItemSpaceDecoration skips.
        adapter = new WrapperAdapter(fileListAdapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setLoadingColor(activity.getResources().getColor(R.color.fc2));
        // header_view
        LayoutInflater listinflater = LayoutInflater.from(activity);
        View headers = listinflater.inflate(R.layout.act_chatfile_listview_head, null);
        headerView = headers.findViewById(R.id.header_content);
        fileListView.setAdapter(adapter);
        HeaderFooterHelper.setHeaderView(fileListView, headers);
        HeaderFooterHelper.setFooterView(fileListView, loadingFooter.getView());
        docTab = (TextView) activity.findViewById(R.id.search_doc);
        imgTab = (TextView) activity.findViewById(R.id.search_img);
        otherTab = (TextView) activity.findViewById(R.id.search_other);
        docTab.setOnClickListener(this);
        imgTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        docIndicator = activity.findViewById(R.id.choose_doc);
        docIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        imgIndicator = activity.findViewById(R.id.choose_img);
        imgIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        otherIndicator = activity.findViewById(R.id.choose_other);
        otherIndicator.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileHintText = (TextView) activity.findViewById(R.id.no_file_hint_text);
        sendLayout = (LinearLayout) activity.findViewById(R.id.linear_sendfile);
        noFileImage = (ImageView) activity.findViewById(R.id.no_file_image);
        sendBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendSecretBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendBtn.setOnClickListener(this);
        sendSecretBtn.setOnClickListener(this);
        sendLayout.setVisibility(View.GONE);
        sendBtn.setText(CollectionUtils2.getString(R.string.fag_xt_chat_bottom_chat_bottom_btn_send_text));
        sendSecretBtn.setVisibility(View.GONE);
        activity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        if (requestType == RequestType.TYPE_ALL || wpsShareMode) {
            activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        switchFileType(requestType == RequestType.TYPE_ALL ? FileType.TYPE_ALL : FileType.TYPE_DOC);
        updateSendButton(selectedCount);
    }

    /**
     * Left empty; loaded pages are handled in onFileListLoaded.
     */
    @Override
    public void onPageLoaded(int type, List<KdFileInfo> pageFiles, int addedCount, int totalCount) {
        // Do Nothing
    }

    @Override
    public void onFilesChanged(int type, List<KdFileInfo> origFiles, List<KdFileInfo> currentFiles) {
        // Do Nothing
    }

    @Override
    public void onPageRefreshed(int type, List<KdFileInfo> pageList, int currentPage, int pageSize) {
        // Do Nothing
    }

    /**
     * Returns the current selection with RESULT_OK through finishWithResult.
     */
    public void sendSelected(boolean isSecret) {
        finishWithResult(isSecret, Activity.RESULT_OK);
    }


    /**
     * Ignores answers that arrive after the activity is no longer valid. A non-empty page is
     * always stored for its tab. It is shown only if that tab is still current, so a slow answer
     * for a tab the user has left is kept for later and not drawn over the current one.
     */
    @Override
    public void onFileListLoaded(int type, List<KdFileInfo> pageFiles) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        FileType fileType = fileTypeFromCode(type);
        if (pageFiles != null && !pageFiles.isEmpty()) {
            // pageNum moves on only for non-empty pages, so the next request asks for the
            // following page, and an empty first answer leaves it at 1 for setLoadAll.
            pageStates.get(fileType).fileInfoList.addAll(pageFiles);
            pageStates.get(fileType).pageNum++;
        }
        int firstCount = -1;
        if (currentType == fileType) {
            if (pageFiles != null && !pageFiles.isEmpty()) {
                firstCount = fileDataSet.getSize();
                if (currentType == FileType.TYPE_IMG) {
                    fileDataSet.addImageFiles(pageFiles, selectedFiles, 3);
                } else {
                    fileDataSet.addFiles(pageFiles, selectedFiles);
                }
                // A short page is the last one. 15 files out of 21 mark the tab loaded; a full 21
                // leaves the footer idle, ready for the next scroll.
                if (pageFiles.size() < pageSize) {
                    setLoadAll(fileType, false);
                } else {
                    updateFooter(fileType, LoadingFooter.State.Idle);
                }
                // When a full page or more was already shown, only the new rows are announced,
                // shifted by one for the header. With 21 rows before and 21 new, positions 22 to
                // 42 are inserted. Smaller lists get a full refresh.
                if (firstCount >= pageSize) {
                    adapter.notifyItemRangeInserted(firstCount + 1, pageFiles.size());
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty page ends loading and shows the empty hint if nothing was ever loaded
                // for this tab.
                setLoadAll(currentType, true);
            }
        }
    }

    /**
     * Applies cached files only when the key matches the tab now on screen, replacing the rows. An
     * empty result shows the empty hint instead.
     */
    @Override
    public void onSearchResult(String key, List<KdFileInfo> result) {
        if (getCacheKey(currentType).equals(key)) {
            if (currentType == FileType.TYPE_IMG) {
                fileDataSet.setImageList(result, 3);
            } else {
                fileDataSet.setList(result);
            }
            if (!fileDataSet.isEmpty()) {
                adapter.notifyDataSetChanged();
            } else {
                showNoFileHint();
            }
        }
    }

    /**
     * Shows the empty hint whatever the key is.
     */
    @Override
    public void onSearchEmpty(String key) {
        showNoFileHint();
    }

    /**
     * Ends paging in the footer. If no rows are shown and this is not a person-upload listing, it
     * falls back to the cached files for the current tab.
     */
    @Override
    public void onPageEnd(int type) {
        updateFooter(currentType, LoadingFooter.State.TheEnd);
        if (requestType != RequestType.TYPE_ALL) {
            if (fileDataSet.isEmpty()) {
                fetchFolder(getCacheKey(currentType));
            }
        }
    }

    /**
     * Drives paging: onScrolled records the last visible adapter position, and
     * onScrollStateChanged uses it to decide when to fetch more.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // While a page is loading or the tab is complete, no new request is made, which
            // prevents duplicate page loads.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleChildCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            // The next page is requested only when scrolling stops with the last adapter item, the
            // footer, visible.
            if (visibleChildCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (totalItemCount - 1)) {
                loadNextPage(currentType);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!Session.isNetworkAvailable()) {
                //没有网络不加载更多
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else {
                return;
            }

        }
    };


    /**
     * Routes the send buttons to sendSelected and the three tab labels to switchFileType. Each tab
     * switch is also recorded with FileTrackUtils.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfile_sendFileBtn: {
                sendSelected(false);
                break;
            }
            case R.id.myfile_sendFileBtn_secret: {
                sendSelected(true);
                break;
            }
            case R.id.search_doc: {// 文档
                switchFileType(FileType.TYPE_DOC);
                FileTrackUtils.trackClick("myfile_doc");
                break;
            }
            case R.id.search_img: {// 图片
                switchFileType(FileType.TYPE_IMG);
                FileTrackUtils.trackClick("myfile_img");
                break;
            }
            case R.id.search_other: {// 其他
                switchFileType(FileType.TYPE_OTHER);
                FileTrackUtils.trackClick("myfile_other");
                break;
            }
        }
    }

    /**
     * Taps on the left check icon or the check box toggle selection, and taps on the image open
     * the file. Other taps toggle in select mode and open the file otherwise.
     */
    private OnItemClickListener itemListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Taps at a position outside fileDataSet, or on an empty list, are ignored before any
            // row is read.
            if (fileDataSet.isEmpty() || position >= fileDataSet.getSize()) {
                return;
            }
            KdFileInfo fileInfo = fileDataSet.getItem(position);
            switch (view.getId()) {
                case R.id.left_check_icon: {
                    toggleSelection(position);
                    break;
                }
                case R.id.item_image: {
                    onFileClicked(fileInfo);
                    break;
                }
                case R.id.item_check: {// 勾选框
                    toggleSelection(position);
                    break;
                }
                default: {
                    // 选择模式下点击条目即勾选
                    if (selectMode) {
                        toggleSelection(position);
                    } else {
                        onFileClicked(fileInfo);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Releases the presenter when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        presenter.release();
    }

    /**
     * Chooses the endpoint, the empty hint and the cache prefix. TYPE_ALL lists another person's
     * uploads, with the search area and header hidden.
     */
    public enum RequestType {TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL}

    /**
     * Returns selectedFiles together with the "pLink" and "type" values copied from the launching
     * intent, then closes the screen.
     */
    public void finishWithResult(boolean isSecret, int resultCode) {
        Intent data = new Intent();
        data.putExtra("fileList", (Serializable) selectedFiles);
        data.putExtra("pLink",
                activity.getIntent().getBooleanExtra("pLink", false));
        data.putExtra("type", activity.getIntent().getStringExtra("type"));
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Adds gaps between cells only in the image grid. Header and footer rows get none.
     */
    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ItemSpaceDecoration(Context context) {
            // 4 dp converted to pixels for the current screen density.
            spacing = DensityUtils.dipToPx(context, 4.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            int intervalSmall = spacing;
            int spanCount = gridLayoutManager.getSpanCount();
            int count = parent.getAdapter().getItemCount();
            // Position 0 is the header and the last position is the footer; neither gets any
            // offset.
            if (position == 0 || position + 1 == count) {
                return;
            }
            if (currentType != FileType.TYPE_IMG) {
                return;
            }
            outRect.bottom = intervalSmall;
            // Positions include the header, so with 3 columns, positions 3, 6 and so on get 4 dp
            // on both sides, while the rest get left spacing only. Every image cell gets 4 dp
            // below it.
            if (position % spanCount == 0) {
                outRect.left = intervalSmall;
                outRect.right = intervalSmall;
            } else {
                outRect.left = intervalSmall;
                outRect.right = 0;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    }

    /**
     * TYPE_NONE is only the starting value of currentType before a tab is chosen. TYPE_ALL is used
     * for person-upload listings.
     */
    public enum FileType {TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE}
}
