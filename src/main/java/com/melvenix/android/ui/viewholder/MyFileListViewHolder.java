/*
 * Drives a paged list of the user's files inside the hosting activity, split into document, image
 * and other tabs, or one combined list when the request type is TYPE_ALL. Each tab keeps its own
 * loaded files, page counter, end flag and checked positions, so reopening a tab that already has
 * files redraws it from memory instead of requesting it again. Pages are requested through the
 * presenter under a per-tab request code (5 to 8); replies come back through the load and search
 * listener callbacks, which append to the tab's list, advance its page counter and, when the reply
 * belongs to the visible tab, refill the shared data holder and set the footer. A failed load
 * falls back to a presenter search by the tab's tag, the same tag under which loaded pages are
 * handed to presenter.cacheFiles. initViews must run before any tab switch, scroll or click, since
 * it creates the adapter, footer and views the other methods use.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.Session;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.FileListAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterHelper;
import com.melvenix.android.ui.adapter.WrapperAdapter;
import com.melvenix.android.ui.listener.ItemClickSupport.OnItemClickListener;
import com.melvenix.android.ui.model.FileListDataHolder;
import com.melvenix.android.ui.model.FileListItem;
import com.melvenix.android.ui.model.FileListItemBase;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileListPresenter;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.DocListRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.filemanager.util2.FileOpenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 描述: 文件列表Holder
 * 
 */
public class MyFileListViewHolder extends BaseViewHolder
		implements View.OnClickListener, FileListPresenter.FileListLoadListener, FileListPresenter.FileListSearchListener {
	/**
	 * Tabs of the list; TYPE_NONE is only the starting value of currentFileType, so the first
	 * switchFileType call never returns early and always loads or shows a tab.
	 */
	public static enum FileType{
        TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL,TYPE_NONE
    }

    /**
     * Picks the endpoint in buildRequest, the empty-list hint and the tag prefix; TYPE_ALL also
     * hides the tab header and shows the single combined list.
     */
    public static enum RequestType{//list数据
        TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL
    }

    private KdMyFileListActivity activity;

    private RecyclerView recyclerView;
    /**
     * Wraps the FileListAdapter to add a header row and a footer row; the grid span lookup and the
     * scroll check both count those two extra rows.
     */
    private WrapperAdapter adapter;
    // 底部加载更多
    private LoadingFooter footer;
    // 最后可见条目位置
    private int lastVisiblePosition;
    // header
    private View headerView;
    /**
     * Tab labels; clicking one switches tabs, and updateFileTypeTabs colors the selected label fc5
     * and the others fc2.
     */
    private TextView searchDoc;
    private TextView searchImg;
    private TextView searchOther;
    /**
     * Selection markers under the tabs; only the current tab's marker is VISIBLE, the others are
     * INVISIBLE so the tab row keeps its layout.
     */
    private View chooseDoc;
    private View chooseImg;
    private View chooseOther;
    /**
     * Hidden by showNoFileHint and made visible again on every tab switch, together with hiding
     * the empty image and text.
     */
    private LinearLayout contentLayout;
    private TextView noFileHintText;
    private ImageView noFileImage;
    // bottom
    // 发送按钮
    private TextView sendFileBtn;
    // 加密发送按钮
    private TextView sendFileBtnSecret;
    // 底部布局
    private LinearLayout linearSendFile;
    // 列表类型
    private RequestType requestType;
    // 是否选择文件模式
    private boolean selectFileMode;
    // 是否共享模式
    private boolean wpsShare;
    // 是否返回fileId
    private boolean resultFileId;
    // 分页参数
    private final int PAGESIZE = 21;
    // 空页判断阈值
    private final int emptyThreshold = 8;
    // 文件类型页码
    private int docPage = 1;
    /**
     * Like docPage, these are the next page to request for each tab, starting at 1; each non-empty
     * reply increments them, and they go back to 1 only when a tab with no files and no pending
     * request is opened.
     */
    private int imgPage = 1;
    private int otherPage = 1;
    private int allPage = 1;
    // 文件类型
    private FileType currentFileType = FileType.TYPE_NONE;

    /**
     * Used only for TYPE_ALL requests (group id and user id); personDetail also makes
     * openFilePreview pass the file's encrypted flag.
     */
    private KdFileInfo groupInfo;
    private PersonDetail personDetail;

    private FileListPresenter presenter;

    /**
     * The single item holder behind the adapter; it is refilled from the per-tab list on each
     * switch, and click positions index into it.
     */
    private FileListDataHolder fileDataHolder;
    // 各个类型文件list
    private List<KdFileInfo> docList;
    /**
     * Each list holds every file loaded for its tab, in reply order; selectedFiles reads checked
     * files from them by index.
     */
    private List<KdFileInfo> imgList;
    private List<KdFileInfo> otherList;
    private List<KdFileInfo> allList;

    /**
     * Adds 4 dp spacing around image cells only; see SpacingDecoration.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * One manager for every tab: updateFileTypeTabs sets 3 columns for images and 1 otherwise, and
     * the span lookup makes header and footer rows full width.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Set by onPageEnd once a short or empty page arrives and never cleared, so switchFileType can
     * restore the end footer for a finished tab.
     */
    private boolean docEnd;
    private boolean imgEnd;
    private boolean otherEnd;
    private boolean allEnd;

    /**
     * Ignores clicks while the holder is empty or on a position at or past its size. Check icons
     * toggle the check; the thumbnail always opens the file; any other part of the row opens it
     * outside select mode and toggles the check inside it.
     */
    private OnItemClickListener itemClickListener = (view, position) -> {
        if (fileDataHolder.isEmpty()) {
            return;
        }
        if (position >= fileDataHolder.getSize()) {
            return;
        }
        KdFileInfo fileInfo = fileDataHolder.getFileInfo(position);
        switch (view.getId()) {
            case R.id.left_check_icon:
                toggleChecked(position);
                break;
            case R.id.item_check:
                toggleChecked(position);
                break;
            case R.id.item_image:
                // 点击缩略图，显示原图
                onFileClick(fileInfo);
                break;
            default:
                if (!selectFileMode) {
                    onFileClick(fileInfo);
                    return;
                }
                toggleChecked(position);
                break;
        }
    };

    /**
     * Requests the current tab's next page when scrolling stops with the last adapter row visible.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 正在加载情况下不能进行其它操作
            LoadingFooter.State state = getFooterState();
            // While a page is loading or the tab has ended, no further request is made, so one
            // scroll cannot send the same page twice.
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // 当滚动到底部并且有数据的时候
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == totalItemCount - 1) {
                loadFileType(currentFileType);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Without network lastVisiblePosition is not updated, so the idle check compares
            // against the last value recorded while online.
            if (!Session.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Recorded for onScrollStateChanged, which compares it with the last adapter
                // position.
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else {
                return;
            }
        }
    };

    /**
     * Reads selectFileMode, wpsShare and result_file_id from the launching intent and registers
     * itself as both presenter listeners. The span lookup reads adapter, which initViews assigns,
     * so the grid must not be laid out before initViews.
     */
    public MyFileListViewHolder(KdMyFileListActivity activity, RequestType requestType, KdFileInfo groupInfo,
                                PersonDetail personDetail) {
        this.activity = activity;
        this.requestType = requestType;
        this.selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        this.wpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
        this.resultFileId = activity.getIntent().getBooleanExtra("result_file_id", false);

        this.groupInfo = groupInfo;
        this.personDetail = personDetail;

        presenter = new FileListPresenter();
        presenter.setSearchListener(this);
        presenter.setLoadListener(this);

        fileDataHolder = new FileListDataHolder(this.selectFileMode);
        docList = new ArrayList<>();
        imgList = new ArrayList<>();
        otherList = new ArrayList<>();
        allList = new ArrayList<>();

        itemDecoration = new SpacingDecoration(this.activity);

        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example with span count 3: the header and footer each take all 3 columns and sit
                // alone on their row, while every file cell takes 1.
                return (adapter.isHeader(position) || adapter.isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Checked positions per tab, kept across tab switches; getCheckedPositions returns the current
     * tab's list, and sendSelectedFiles and selectedFiles read all four.
     */
    private List<Integer> docCheckedPositions = new ArrayList<Integer>();
    private List<Integer> imgCheckedPositions = new ArrayList<Integer>();
    private List<Integer> otherCheckedPositions = new ArrayList<Integer>();
    private List<Integer> allCheckedPositions = new ArrayList<Integer>();

    private List<KdFileInfo> tempFileInfos = new ArrayList<>();
    // 已发出但未返回的页码请求
    private final List<Integer> pendingPageCodes = new ArrayList<>();
    /**
     * getTypeTag joins the request tag and a type suffix: TYPE_DOWNLOAD with the image tab gives
     * "downloadimg", while TYPE_ALL gives only the suffix.
     */
    private final String uploadTag = "upload";
    private final String downloadTag = "download";
    private final String collectTag = "collect";
    private final String docTag = "doc";
    private final String imgTag = "img";
    private final String otherTag = "other";

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        recyclerView.setOnScrollListener(mOnScrollListener);

        recyclerView.addItemDecoration(itemDecoration);

        // The inner adapter receives the holder's items and the click listener; the wrapper is
        // what the RecyclerView and the span lookup use.
        FileListAdapter adapter = new FileListAdapter(activity, itemClickListener);
        adapter.setData(fileDataHolder.getItems());
        this.adapter = new WrapperAdapter(adapter);
        footer = new LoadingFooter(activity);
        footer.setLoadingColor(activity.getResources().getColor(R.color.fc2));

        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        // The field keeps the inner header_content view, which is hidden for TYPE_ALL or wpsShare,
        // while the inflated root stays in the list as the header row.
        this.headerView = headerView.findViewById(R.id.header_content);

        recyclerView.setAdapter(this.adapter);
        HeaderFooterHelper.addHeader(recyclerView, headerView);
        HeaderFooterHelper.addFooter(recyclerView, this.footer.getView());
        recyclerView.setItemAnimator(null);

        // header view
        searchDoc = (TextView) activity.findViewById(R.id.search_doc);
        searchImg = (TextView) activity.findViewById(R.id.search_img);
        searchOther = (TextView) activity.findViewById(R.id.search_other);
        searchDoc.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        searchOther.setOnClickListener(this);
        chooseDoc = activity.findViewById(R.id.choose_doc);
        chooseImg = activity.findViewById(R.id.choose_img);
        chooseOther = activity.findViewById(R.id.choose_other);

        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileHintText = (TextView) activity.findViewById(R.id.no_file_hint_text);
        linearSendFile = (LinearLayout) activity.findViewById(R.id.linear_sendfile);
        noFileImage = (ImageView) activity.findViewById(R.id.no_file_image);

        // footer view
        sendFileBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileBtnSecret = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileBtn.setOnClickListener(this);
        sendFileBtnSecret.setOnClickListener(this);

        // The send bar is shown only in select mode, the only mode where the click listener
        // toggles checks on row taps.
        if (!selectFileMode) {
            this.linearSendFile.setVisibility(View.GONE);
        }

        sendFileBtn.setText(CollectionUtils2.getString(R.string.act_multi_image_choose_tv_send_image_text));
        // The encrypted-send button and its divider are hidden, leaving the plain send button.
        sendFileBtnSecret.setVisibility(View.GONE);
        activity.findViewById(R.id.view_divide).setVisibility(View.GONE);

        if (requestType == RequestType.TYPE_ALL || wpsShare) {
            activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            this.headerView.setVisibility(View.GONE);
        } else {
            this.headerView.setVisibility(View.VISIBLE);
        }

        // Because currentFileType starts as TYPE_NONE, this always runs a full switch, which
        // issues the first page request.
        switchFileType(requestType == RequestType.TYPE_ALL ? FileType.TYPE_ALL : FileType.TYPE_DOC);
    }

    /**
     * Any value not in the switch falls back to allCheckedPositions.
     */
    public List<Integer> getCheckedPositions(){
        switch (currentFileType) {
            case TYPE_DOC:
                return docCheckedPositions;
            case TYPE_IMG:
                return imgCheckedPositions;
            case TYPE_OTHER:
                return otherCheckedPositions;
            case TYPE_ALL:
                return allCheckedPositions;
        }
        return allCheckedPositions;
    }

    /**
     * Sets the end footer for the tab currently shown, whichever code ended. The empty hint
     * appears only when isNoFile is set and the tab's counter is still 1, meaning its first reply
     * was empty; the tab's end flag is then set.
     */
    private void onPageEnd(int requestCode, boolean isNoFile) {
        setFooterState(currentFileType, LoadingFooter.State.TheEnd);
        switch (requestCode) {
            case 5:
                if (1 == docPage && isNoFile) {
                    showNoFileHint();
                }
                docEnd = true;
                break;
            case 6:
                if (1 == imgPage && isNoFile) {
                    showNoFileHint();
                }
                imgEnd = true;
                break;
            case 7:
                if (1 == otherPage && isNoFile) {
                    showNoFileHint();
                }
                otherEnd = true;
                break;
            case 8:
                if (1 == allPage && isNoFile) {
                    showNoFileHint();
                }
                allEnd = true;
                break;
        }
    }

    private LoadingFooter.State getFooterState() {
        return footer.getState();
    }

    /**
     * Replaces the list with the empty image and the request type's text, chosen by
     * getNoFileHintRes.
     */
    private void showNoFileHint() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText(getNoFileHintRes(requestType));
    }

    /**
     * Prefix of the cache and search tag; TYPE_ALL and any unmatched value give an empty prefix.
     */
    private String getRequestTag() {
        switch (requestType) {
            case TYPE_UPLOAD:
                return uploadTag;
            case TYPE_DOWNLOAD:
                return downloadTag;
            case TYPE_COLLECT:
                return collectTag;
            case TYPE_ALL:
                return "";
        }
        return "";
    }

    /**
     * 根据request类型来确定显示无文件图标
     */
    private int getNoFileHintRes(RequestType requestType) {
        switch (requestType) {
            case TYPE_UPLOAD:
                return R.string.file_no_upload;
            case TYPE_DOWNLOAD:
                return R.string.file_no_download;
            case TYPE_COLLECT:
                return R.string.file_no_collection;
            case TYPE_ALL:
                return R.string.file_no_persons;
        }
        return 0;
    }

    /**
     * 切换文件类型
     * 
     * @param fileType
     */
    private void switchFileType(FileType fileType) {
        // Reselecting the current tab does nothing, so a tab click never reloads or clears it.
        if (currentFileType == fileType) {
            return;
        }
        // updateFileTypeTabs sets currentFileType, so every later call here, including
        // setFooterState and onPageEnd, sees the new tab.
        updateFileTypeTabs(fileType);
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);

        List<KdFileInfo> tempFileList = null;
        List<Integer> tempCheckedPositions = null;
        switch (fileType) {
            case TYPE_DOC:
                tempFileList = docList;
                tempCheckedPositions = docCheckedPositions;
                break;
            case TYPE_IMG:
                tempFileList = imgList;
                tempCheckedPositions = imgCheckedPositions;
                break;
            case TYPE_OTHER:
                tempFileList = otherList;
                tempCheckedPositions = otherCheckedPositions;
                break;
            case TYPE_ALL:
                tempFileList = allList;
                tempCheckedPositions = allCheckedPositions;
                break;
            default:
                return;
        }
        // Three cases: the tab has files and is redrawn from memory, a request for it is still
        // pending, or it has neither and its first page is requested.
        if (tempFileList != null && !tempFileList.isEmpty()) {
            fileDataHolder.clear();
            if (FileType.TYPE_IMG == fileType) {
                // Image files are regrouped into rows of 3 for the grid, with the tab's checked
                // positions restored.
                fileDataHolder.setGridItems(tempFileList, tempCheckedPositions, 3);
            } else {
                fileDataHolder.setItems(tempFileList, tempCheckedPositions);
            }
            adapter.notifyDataSetChanged();

            boolean isEnd = false;
            int requestCode = getPageCode(fileType);
            switch (requestCode) {
                case 5:
                    isEnd = docEnd;
                    break;
                case 6:
                    isEnd = imgEnd;
                    break;
                case 7:
                    isEnd = otherEnd;
                    break;
                case 8:
                    isEnd = allEnd;
                    break;
            }

            if (isEnd) {
                // isNoFile is false here, so a finished tab that has files never shows the empty
                // hint.
                onPageEnd(requestCode, false);
            } else {
                setFooterState(fileType, LoadingFooter.State.Idle);
            }
        } else if (pendingPageCodes.contains(getPageCode(fileType))) {
            // A request for this type is still running; its reply fills the list when it arrives.
            fileDataHolder.clear();
            adapter.notifyDataSetChanged();
            setFooterState(fileType, LoadingFooter.State.Loading);
        } else {
            // Counters are reset only here, where the tab has no files, so the new request asks
            // for page 1 and clears the holder.
            switch (fileType) {
                case TYPE_DOC:
                    docPage = 1;
                    break;
                case TYPE_IMG:
                    imgPage = 1;
                    break;
                case TYPE_OTHER:
                    otherPage = 1;
                    break;
                case TYPE_ALL:
                    allPage = 1;
                    break;
            }
            DocListRequest request = buildRequestForType(fileType);
            requestPage(request, fileType);
        }
    }

    /**
     * For an end footer, the text depends on the holder size: 8 items or fewer give an empty text,
     * 9 or more give the "no more" text, with the picture wording on the image tab.
     */
    private void setFooterState(FileType fileType, LoadingFooter.State state) {
        footer.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileDataHolder.getSize() > emptyThreshold) {
                if (FileType.TYPE_IMG == fileType) {
                    footer.setTheEndText(R.string.file_chat_nomorepic);
                } else {
                    footer.setTheEndText(R.string.file_chat_nomorefile);
                }
            } else {
                footer.setTheEndText("");
            }
        }
    }

    /**
     * The Loading footer is set first so the scroll listener ignores further scrolls until the
     * reply. Page 1 clears the holder so the reply replaces it instead of appending.
     */
    private void requestPage(DocListRequest request, FileType fileType) {
        setFooterState(fileType, LoadingFooter.State.Loading);
        int index = getPageIndex(fileType);
        if (index <= 1) {
            fileDataHolder.clear();
            adapter.notifyDataSetChanged();
        }
        int requestCode = getPageCode(fileType);
        // The code stays listed until onFileListLoaded or onLoadFailed removes it; switchFileType
        // uses it to show Loading instead of asking again, and it is never listed twice.
        if (!pendingPageCodes.contains(requestCode)) {
            pendingPageCodes.add(requestCode);
        }
        presenter.loadPage(request, requestCode);
    }

    /**
     * Each request type uses its own endpoint; in wpsShare mode the three personal lists add the
     * shared file extension filter, and TYPE_ALL adds a group id or user id when the screen was
     * opened for a group or a contact.
     */
    private DocListRequest buildRequest(RequestType requestType) throws JSONException {
        DocListRequest request = null;
        switch (requestType) {
            case TYPE_UPLOAD:
                request = new DocListRequest("/docrest/doc/user/myDocs");
                request.setUserId("0");
                request.setKeyword(null);
                request.setMode(1);
                // 共享模式下按文件扩展名过滤
                if (wpsShare) {
                    request.setFileExt(CollectionUtils2.getString(R.string.share_file_ext));
                }
                break;
            case TYPE_DOWNLOAD:
                request = new DocListRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                // 共享模式下按文件扩展名过滤
                if (wpsShare) {
                    request.setFileExt(CollectionUtils2.getString(R.string.share_file_ext));
                }
                break;
            case TYPE_COLLECT:
                request = new DocListRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                if (wpsShare) {
                    request.setFileExt(CollectionUtils2.getString(R.string.share_file_ext));
                }
                break;
            case TYPE_ALL:
                request = new DocListRequest("/docrest/doc/user/showalluploadfile");
                // 如果为群组文件界面,需要填入群组id
                if (groupInfo != null) {
                    request.setGroupId(groupInfo.getGroupId());
                }
                // 如果，从联系人点击查看文件进入
                if (personDetail != null) {
                    request.setWbUserId(personDetail.wbUserId);
                }
                break;
            default:
                break;
        }
        // Every built request gets a page size of 21, group files allowed and the current network
        // id.
        if (null != request) {
            request.setPageSize(PAGESIZE);
            request.setAllowGroup(true);
            request.setNetworkId(DefaultLogo.getNetworkId());
        }
        return request;
    }

    /**
     * Opens the preview with download started and wpsShare passed on; its result returns to the
     * activity under requestCode, which onFileClick sets to 4.
     */
    private void openPreviewForResult(KdFileInfo fileInfo, int requestCode) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        intent.putExtra("wpsShare", wpsShare);
        intent.putExtra("startDownload", true);
        activity.startActivityForResult(intent, requestCode);
    }

    private void updateFileTypeTabs(FileType fileType) {
        chooseDoc.setVisibility(fileType == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        chooseImg.setVisibility(fileType == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        chooseOther.setVisibility(fileType == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        searchDoc.setTextColor(
                activity.getResources().getColor(fileType == FileType.TYPE_DOC ? R.color.fc5 : R.color.fc2));
        searchImg.setTextColor(
                activity.getResources().getColor(fileType == FileType.TYPE_IMG ? R.color.fc5 : R.color.fc2));
        searchOther.setTextColor(
                activity.getResources().getColor(fileType == FileType.TYPE_OTHER ? R.color.fc5 : R.color.fc2));
        // The manager is set again after each span change, so switching between the image grid and
        // the single-column lists relays out the rows.
        gridLayoutManager.setSpanCount(FileType.TYPE_IMG == fileType ? 3 : 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        currentFileType = fileType;
    }

    /**
     * Builds the request for the current request type, then sets the tab's page counter and type
     * code. Any exception is printed and gives null.
     */
    private DocListRequest buildRequestForType(FileType fileType) {
        DocListRequest request = null;
        try {
            request = buildRequest(requestType);
            if (request != null) {
                request.setPageIndex(getPageIndex(fileType));
                int fileTypeCode = getFileTypeCode(fileType);
                request.setFileTypeCode(fileTypeCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return request;
    }

    private void loadFileType(FileType fileType) {
        DocListRequest request = buildRequestForType(fileType);
        requestPage(request, fileType);
    }

    /**
     * Type code sent with the request; TYPE_ALL and TYPE_NONE give -1, which is still set on the
     * request.
     */
    private int getFileTypeCode(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return 0;
            case TYPE_IMG:
                return 1;
            case TYPE_OTHER:
                return 4;
            default:
                return -1;
        }
    }

    private int getPageIndex(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return docPage;
            case TYPE_IMG:
                return imgPage;
            case TYPE_OTHER:
                return otherPage;
            case TYPE_ALL:
                return allPage;
            default:
                return 1;
        }
    }

    /**
     * Request codes sent with each page request; they also key pendingPageCodes and the switches
     * in onPageEnd, switchFileType and onFileListLoaded. TYPE_NONE gives -1, which matches none of
     * them.
     */
    private int getPageCode(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return 5;
            case TYPE_IMG:
                return 6;
            case TYPE_OTHER:
                return 7;
            case TYPE_ALL:
                return 8;
            default:
                return -1;
        }
    }

    private String getTypeTag(FileType fileType) {
        return getRequestTag() + getTypeSuffix(fileType);
    }

    private String getTypeSuffix(FileType fileType) {
        switch (fileType) {
            case TYPE_DOC:
                return docTag;
            case TYPE_IMG:
                return imgTag;
            case TYPE_OTHER:
                return otherTag;
            default:
                return "";
        }
    }

    /**
     * The result comes back through onSearchResult, which keeps it only if the tag still matches
     * the current tab.
     */
    private void searchFiles(String tag) {
        presenter.search(tag, wpsShare);
    }

    /**
     * Collects every image item shown in the holder, judged by the image icon its extension maps
     * to, marking GIFs by extension, and notes where the clicked file falls; if it is not among
     * them, nothing opens.
     */
    private void openImagePreview(KdFileInfo fileInfo) {
        if (fileDataHolder.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> imgList = new ArrayList<>();
        int curIndex = -1;
        for (FileListItemBase item : fileDataHolder.getItems()) {
            // Every holder item is treated as a FileListItem here.
            KdFileInfo info = ((FileListItem) item).getFileInfo();
            if (info != null && ImageUitls.getFileIconRes(info.getFileExt(), false) == R.drawable.file_tip_img_big) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = info.getFileId();
                if (info.getFileExt().toLowerCase().endsWith("gif")) {
                    imageInfo.isGifType = 1;
                } else {
                    imageInfo.isGifType = 0;
                }
                imageInfo.mSize = info.getFileLength();
                imageInfo.fromServer = 1;
                imgList.add(imageInfo);
                if (fileInfo.getFileId().equals(info.getFileId())) {
                    curIndex = imgList.size() - 1;
                }
            }
        }
        if (curIndex >= 0) {
            ArrayList<ImageInfo> ret = null;
            // The viewer receives a sublist taken from curIndex, so the clicked image's position
            // is looked up again inside it by file id.
            ret = ImageListUtils.subList(curIndex, imgList);
            int index = ImageListUtils.indexOf(ret, fileInfo.getFileId());
            MultiImagesFrameActivity.launchWithColleagueButton(activity, "", ret, index, false, false);
        }
    }

    /**
     * Adds or removes the position in the current tab's checked list and sets the item's checked
     * state to match; a second toggle on the same position undoes the first.
     */
    private void toggleChecked(int position) {
        FileListItem item = null;
        boolean checked = false;
        if (getCheckedPositions().contains(position)) {
            // Integer.valueOf selects List.remove(Object), removing the value; remove(int) would
            // remove whatever element sits at that index.
            getCheckedPositions().remove(Integer.valueOf(position));
            item = fileDataHolder.getCheckableItem(position);
            checked = false;
        } else {
            getCheckedPositions().add(position);
            item = fileDataHolder.getCheckableItem(position);
            checked = true;
        }
        item.setChecked(checked);
    }

    private void cacheFiles(List<KdFileInfo> items, String type) {
        presenter.cacheFiles(items, type);
    }

    /**
     * Null is ignored. In wpsShare mode the click either returns a file id, returns a local path,
     * or opens a preview for result; otherwise images open in the image viewer and other files in
     * the file preview.
     */
    private void onFileClick(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        if (wpsShare) {
            if (resultFileId) {
                String fileExt = fileInfo.getFileExt();
                // 共享文件只能是ppt、doc、pdf文件
                if (!"pdf".equalsIgnoreCase(fileExt) && !"ppt".equalsIgnoreCase(fileExt) && !"pptx".equalsIgnoreCase(fileExt)
                        && !"pps".equalsIgnoreCase(fileExt) && !"ppsx".equalsIgnoreCase(fileExt) && !"doc".equalsIgnoreCase(fileExt) && !"docx".equalsIgnoreCase(fileExt)) {
                    ToastUtils.show(activity, "共享文件只支持ppt、pdf、doc文件");
                    return;
                }
                // 共享文件大小不能超过50M
                if (50 * 1024 * 1024 < fileInfo.getFileLength()) {
                    ToastUtils.show(activity, "共享文件暂不支持大于50M的文件");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("extra_share_file_id", fileInfo.getFileId());
                intent.putExtra("extra_share_file_name", fileInfo.getFileName());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else {
                // 文件已下载到本地时直接返回本地路径
                String local_path = FileOpenUtils.getLocalPath(fileInfo);
                if (local_path != null) {
                    Intent intent = new Intent();// 共享时的Intent
                    intent.putExtra("extra_share_file", local_path);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    openPreviewForResult(fileInfo, 4);
                }
            }
            return;
        }
        if (ImageUitls.getFileIconRes(fileInfo.getFileExt(), false) == R.drawable.file_tip_img_big) {
            // 图片类型文件 跳转至图片浏览
            openImagePreview(fileInfo);
        } else {
            // 其它类型文件
            openFilePreview(fileInfo);
        }
    }

    private void openFilePreview(KdFileInfo fileInfo) {
        Intent intent = new Intent(activity, FilePreviewActivity.class);
        intent.putExtra("previewfile", fileInfo);
        // The encrypted flag is passed only when the list was opened from a contact.
        if (personDetail != null) {
            intent.putExtra("Extra_File_Is_Encrypted", fileInfo.isEncrypted());
        }
        activity.startActivity(intent);
    }

    @Override
    public void onPairLoaded(int requestCode, Object left, Object right) {
        onPairListLoaded(requestCode, (List<KdFileInfo>) left, (List<KdFileInfo>) right);
    }

    public void onPairListLoaded(int requestCode, List<KdFileInfo> left, List<KdFileInfo> right) {
    }

    @Override
    public void onRangeLoaded(int b, Object list, int start, int end) {
        onRangeListLoaded(b, (List<KdFileInfo>) list, start, end);
    }

    public void onRangeListLoaded(int b, List<KdFileInfo> list, int start, int end) {
    }

    @Override
    public void onRangeUpdated(int b, Object data, int start, int end) {
        onRangeListUpdated(b, (List<KdFileInfo>) data, start, end);
    }

    public void onRangeListUpdated(int b, List<KdFileInfo> data, int start, int end) {
    }

    /**
     * Requires at least one checked position in any tab; otherwise a toast is shown and the screen
     * stays open.
     */
    public void sendSelectedFiles(boolean isSecret) {
        if (docCheckedPositions.isEmpty() && imgCheckedPositions.isEmpty() && otherCheckedPositions.isEmpty()
                && allCheckedPositions.isEmpty()) {
            ToastUtils.show(activity, activity.getString(R.string.toast_38));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("fileList", (Serializable) selectedFiles(isSecret));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Closes the screen with the checked files (none checked: an empty list), the caller's pLink
     * and type, and the result code (the close button gives 0, a back press 1).
     */
    public void finishWithResult(boolean isSecret, int resultCode) {
        Intent data = new Intent();
        data.putExtra("fileList", (Serializable) selectedFiles(isSecret));
        // When the launching intent lacks them, pLink falls back to false and type is null.
        data.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
        data.putExtra("type", activity.getIntent().getStringExtra("type"));
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /**
     * Collects checked files tab by tab in the order doc, image, other, all, setting each file's
     * encrypted flag to isSecret on the file object itself before adding it.
     */
    private List<KdFileInfo> selectedFiles(boolean isSecret) {
        List<KdFileInfo> sendFileList = new ArrayList<KdFileInfo>();
        for (int index : docCheckedPositions) {
            KdFileInfo info = checkedFileInfo(docList, FileType.TYPE_DOC, index);
            info.setEncrypted(isSecret);
            sendFileList.add(info);
        }
        for (int index : imgCheckedPositions) {
            KdFileInfo info = checkedFileInfo(imgList, FileType.TYPE_IMG, index);
            info.setEncrypted(isSecret);
            sendFileList.add(info);
        }
        for (int index : otherCheckedPositions) {
            KdFileInfo info = checkedFileInfo(otherList, FileType.TYPE_OTHER, index);
            info.setEncrypted(isSecret);
            sendFileList.add(info);
        }
        for (int index : allCheckedPositions) {
            KdFileInfo info = checkedFileInfo(allList, FileType.TYPE_ALL, index);
            info.setEncrypted(isSecret);
            sendFileList.add(info);
        }
        return sendFileList;
    }

    // Files shown from the cache are not in the type list, so they are read from the shown items.
    private KdFileInfo checkedFileInfo(List<KdFileInfo> list, FileType fileType, int index) {
        if (list.isEmpty() && fileType == currentFileType) {
            return fileDataHolder.getFileInfo(index);
        }
        return list.get(index);
    }

    /**
     * The pending code is removed first, so a later tab switch treats this reply as done. A
     * non-empty reply is appended to its tab's list and advances its counter; for the three typed
     * tabs outside wpsShare mode, each file is tagged and the page is handed to the cache.
     */
    public void onFileListLoaded(int requestCode, List<KdFileInfo> fileInfos) {
        pendingPageCodes.remove(Integer.valueOf(requestCode));
        if (fileInfos != null && !fileInfos.isEmpty()) {
            String typeTag = null;
            switch (requestCode) {
                case 5:
                    docList.addAll(fileInfos);
                    docPage++;
                    typeTag = getTypeTag(FileType.TYPE_DOC);
                    break;
                case 6:
                    imgList.addAll(fileInfos);
                    imgPage++;
                    typeTag = getTypeTag(FileType.TYPE_IMG);
                    break;
                case 7:
                    otherList.addAll(fileInfos);
                    otherPage++;
                    typeTag = getTypeTag(FileType.TYPE_OTHER);
                    break;
                case 8:
                    allList.addAll(fileInfos);
                    allPage++;
                    break;
            }
            if (!wpsShare && typeTag != null) {
                // The shared buffer is cleared so only this reply's files are cached under the
                // tag.
                tempFileInfos.clear();// clear first
                for (KdFileInfo info : fileInfos) {
                    info.setFileType(typeTag);
                    tempFileInfos.add(info);
                }
                cacheFiles(tempFileInfos, typeTag);
            }
        }
        // Only a reply for the visible tab touches the holder and footer; a reply for another tab
        // is kept in its list and shown when that tab is opened.
        if (requestCode == getPageCode(currentFileType)) {
            if (fileInfos != null && !fileInfos.isEmpty()) {
                int totalSize = fileDataHolder.getSize();
                if (currentFileType == FileType.TYPE_IMG) {
                    fileDataHolder.setGridItems(fileInfos, 3);
                } else {
                    fileDataHolder.addItems(fileInfos);
                }
                // A page shorter than 21 is the last: 15 files end the tab, while exactly 21 leave
                // it Idle, so the next scroll asks again; an empty reply then ends it without the
                // hint, since the counter is past 1.
                if (fileInfos.size() < PAGESIZE) {
                    onPageEnd(requestCode, false);
                } else {
                    setFooterState(currentFileType, LoadingFooter.State.Idle);
                }
                // totalSize is the holder size before this page; from 21 on only the new range is
                // announced, shifted by one to match the header row at adapter position 0, while a
                // first page redraws everything.
                if (totalSize >= PAGESIZE) {
                    adapter.notifyItemRangeInserted(totalSize + 1, fileInfos.size());
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty reply ends the tab; onPageEnd shows the hint only if this was the tab's
                // first page.
                onPageEnd(requestCode, true);
            }
        }
    }

    @Override
    public void onSearchResult(String tag, List<KdFileInfo> fileInfos) {
        if (getTypeTag(currentFileType).equals(tag)) {
            if (currentFileType == FileType.TYPE_IMG) {
                fileDataHolder.setGridItems(fileInfos, 3);
            } else {
                fileDataHolder.addItems(fileInfos);
            }
            if (!fileDataHolder.isEmpty()) {
                adapter.notifyDataSetChanged();
            } else {
                showNoFileHint();
            }
        }
    }

    @Override
    public void onLoadResult(int requestCode, Object fileInfos) {
        onFileListLoaded(requestCode, (List<KdFileInfo>) fileInfos);
    }

    @Override
    public void onLoadFailed(int requestCode) {
        pendingPageCodes.remove(Integer.valueOf(requestCode));
        setFooterState(currentFileType, LoadingFooter.State.TheEnd);
        if (requestType != RequestType.TYPE_ALL && fileDataHolder.isEmpty()) {
            searchFiles(getTypeTag(currentFileType));
        }
    }

    @Override
    public void onLoadError(String content) {
        showNoFileHint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_doc:
                switchFileType(FileType.TYPE_DOC);
                FileTrackUtils.trackTab("myfile_doc");
                break;
            case R.id.search_img:
                switchFileType(FileType.TYPE_IMG);
                FileTrackUtils.trackTab("myfile_img");
                break;
            case R.id.search_other:
                switchFileType(FileType.TYPE_OTHER);
                FileTrackUtils.trackTab("myfile_other");
                break;
            case R.id.myfile_sendFileBtn:
                sendSelectedFiles(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                sendSelectedFiles(true);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        presenter.release();
    }

    /**
     * Adds 4 dp spacing to image grid cells only; the list tabs get no offsets.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(Context context) {
            spacing = DensityUtils.dpToPx(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Adapter positions include the header at 0, so with 3 columns positions 3, 6, 9 get
            // spacing on both sides, every other file cell only on the left, and every image cell
            // gets bottom spacing.
            int spanCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();
            // 首尾为header和footer，不设置间距
            if (itemPosition == 0 || itemPosition + 1 == itemCount) {
                return;
            }
            if (currentFileType == FileType.TYPE_IMG) {
                outRect.bottom = spacing;
                if (itemPosition % spanCount == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing;
                    outRect.right = 0;
                }
            }
        }
    }
}
