/*
 * Runs the file preview screen for one file: it builds a KdFileInfo from the launching intent (URI
 * query parameters or serializable extras), binds the activity's views, and asks
 * DownloadController for the file's details, then reacts to its detail and download callbacks. The
 * constructor reads the intent, but views exist only after initView, which must run before any
 * callback touches a widget. previewUrl stays null until onFileDetailLoaded sets it, and it
 * decides the action button text, the preview tip, the cast icon and whether the button is shown.
 * isDownloading, set by startDownload and cleared on success or reset, decides whether the cancel
 * paths do anything. Shared-person data arrives with the details and can be refilled later from
 * the local person store through onSyncPersonEvent.
 */
package com.dornemex.eas.eclite.ui.filepreview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MoreDialog;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.data.settings.DefaultLogo;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.YunFileBean;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.FileSharePersonActivity;
import com.melvenix.android.ui.adapter.ShareHeaderAdapter;
import com.melvenix.android.ui.viewholder.BaseFileFragment;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.LoadingHelper;
import com.melvenix.android.util.WebPageOpener;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.ActionLogger;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.MyAllFilesActivity;
import com.dornemex.eas.eclite.ui.download.DownloadController;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.cast.CastManager;
import com.galvonex.cast.widget.CastIconView;
import com.galvonex.contact.sync.PersonSyncManager;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.util.StorageDataManager;
import com.galvonex.filemanager.util2.FileOpenUtils;
import com.galvonex.filemanager.utils.FileManagerUtils;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.logsdk.LogUtil;
import com.galvonex.networksdk.ServerClock;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.utils.FileNotifier;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件预览
 */
public class FilePreviewPresenter extends BaseFileFragment implements
        View.OnClickListener, DownloadController.DownloadCallback {
    /**
     * Posts delayed UI work (scrolling the share grid, the automatic action click); it is created
     * in the constructor, so it runs on the constructing thread's looper.
     */
    private Handler mHandler;

    // 下面开始是widget以及相关

    /** 分享者头像 */
    private ImageView portraitIv;
    /** 分享者姓名 */
    private TextView userNameTv;
    /** 贡献文件数 */
    private TextView devoteTv;
    /** 阅读量 */
    private TextView readCountTv;
    /** 分享者横向滚动容器 */
    private HorizontalScrollView shareScrollView;
    /** 分享的人 */
    private GridView shareGridView;
    /** 分享/阅读信息 容器 */
    private RelativeLayout shareInfoLayout;
    /** 阅读量容器 */
    private RelativeLayout readCountLayout;
    /** 展示阅读量/分享者信息容器 */
    private View shareInfoContainer;
    /** 由云空间分享过来的显示 */
    private View yunSourceLayout;

    /** action */
    private TextView actionBtn;
    /** 文件大小 */
    private TextView fileSizeTv;
    /** 文件名 */
    private TextView fileNameTv;
    /** 文件图标 */
    private ImageView fileIconIv;
    /**
     * Preview tip row. Its link is shown only when a file that is not read-only can be previewed
     * online.
     */
    private View supportPreviewLayout;
    private TextView supportPreviewTip;
    private TextView supportPreviewLink;

    /**
     * Visible only when online preview is available, the file is not read-only and download is not
     * blocked; see updateCastIcon.
     */
    private CastIconView castIconView;

    /**
     * Created on the first refreshShareHeader that gets past its guards, and reused after that.
     */
    private ShareHeaderAdapter shareHeaderAdapter;
    /**
     * Built on the first top-right click and reused, so its WebFilePresenter keeps the fileInfo
     * object it was given then.
     */
    private MoreDialog moreDialog;

    /**
     * Rows shown instead of the share/read block when the file carries a YunFileBean; see
     * bindYunSource.
     */
    private CommonListItem yunSourceTitleItem;
    private CommonListItem yunSourceDetailItem;
    private ProgressBar downloadProgressBar;
    private TextView progressTv;
    private LinearLayout downloadProgressLayout;
    private ImageView cancelDownloadIv;

    // 上面是widget以及相关

    private FileDetail mFileDetail;
    /**
     * Built once in initFromIntent and never reassigned. If it is null, initView shows an error
     * and finishes the activity, and most later methods use it without a null check.
     */
    private KdFileInfo fileInfo;
    /**
     * Set only from the intent extras, never on the URI path. While it is null, updateReadInfo
     * does nothing and no missing-person sync is requested.
     */
    private PersonDetail fromPerson;

    /** 分享的人 */
    private List<PersonDetail> sharePersons;
    private FilePreviewActivity activity;
    /** 文件是否加密 */
    private boolean isEncrypted;
    /** 是否在下载中 */
    private boolean isDownloading;
    /**
     * Null until details load, then the file info's preview URL on success or "" on failure;
     * canOnlinePreview is false while it is blank.
     */
    private String previewUrl = null;
    /**
     * Taken from the loaded details; openOwnerFiles opens the owner's file list only when it is
     * above zero.
     */
    private int uploadCount;
    /** 是否是从WPS跳转过来的 */
    private boolean isFromWpsShare = false;
    /**
     * Receives this presenter as its callback, so onFileDetailLoaded and the onDownload methods
     * are called through it.
     */
    private DownloadController downloadController;
    /**
     * Created with the field, so it posts to the thread that built the presenter; the person sync
     * uses it to bring pool-thread results back.
     */
    private Handler uiHandler = new Handler();

    /**
     * The controller and handler must exist before initFromIntent runs. Views are not bound here;
     * initView does that later.
     */
    public FilePreviewPresenter(FilePreviewActivity activity) {
        this.activity = activity;
        downloadController = new DownloadController(this);
        mHandler = new Handler();
        initFromIntent();
    }

    /**
     * Two sources are supported. Example: a URI with fileid=abc, filename=a, fileext=pdf and
     * filesize=1024 gives KdFileInfo("abc", "a", "pdf", 1024, ""). A missing or non-numeric
     * filesize gives 0, and on this path fromPerson stays null and isEncrypted stays false.
     */
    private void initFromIntent() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        // The presence of a fileid query parameter alone picks the URI path. Without it, the file
        // info, sender and flags come from extras.
        String strFileId = WebPageOpener.getQueryParameter(uri, "fileid");
        // 通过Uri打开的情况
        if (strFileId != null) {
            strFileId = WebPageOpener.getQueryParameter(uri, "fileid");
            String strFileName = WebPageOpener.getQueryParameter(uri, "filename");
            String strFileExt = WebPageOpener.getQueryParameter(uri, "fileext");
            String strFileSize = WebPageOpener.getQueryParameter(uri, "filesize");
            long nFileSize = parseFileSize(strFileSize);
            fileInfo = new KdFileInfo(strFileId, strFileName, strFileExt, nFileSize,
                    "");
        }
        // 通过Intent参数传入的情况
        else {
            fromPerson = (PersonDetail) activity.getIntent().getSerializableExtra(
                    "filefromdetail");
            isFromWpsShare = activity.getIntent().getBooleanExtra("wpsShare", false);
            fileInfo = (KdFileInfo) activity.getIntent().getSerializableExtra(
                    "previewfile");
            // The encryption extra wins when present; otherwise the file info's own flag is the
            // default. The result is written back so fileInfo and isEncrypted agree.
            isEncrypted = activity.getIntent().getBooleanExtra(
                    "Extra_File_Is_Encrypted",
                    fileInfo == null ? false : fileInfo.isEncrypted());
            if (fileInfo != null) {
                fileInfo.setEncrypted(isEncrypted);
            }
        }

        // 设置文件来源名称
        String extraSourceName = intent
                .getStringExtra("extra_source_name");
        // Applied on both paths; a missing extra sets the source name to null.
        if (fileInfo != null) {
            fileInfo.setSourceName(extraSourceName);
        }
    }

    /**
     * Opens the user info screen for a shared person. It does nothing for an empty id or a null
     * header, for ids starting with "XT-" or "EXT_", and for a PersonDetail whose hasOpened is
     * negative.
     */
    private void openUserInfo(String userId, HeaderController.Header header) {
        if (StringUtils2.isNullOrEmpty(userId) || header == null) {
            return;
        }

        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }

        if (header instanceof PersonDetail) {
            PersonDetail pd = (PersonDetail) header;
            if (pd.hasOpened < 0) {
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * Download is blocked only when both hold: the file is encrypted and FileManagerUtils reports
     * an encryption restriction for it. The encrypted flag alone does not block.
     */
    private boolean isDownloadBlocked() {
        return FileManagerUtils.isEncryptRestricted(fileInfo)
                && isEncrypted;
    }

    /**
     * Outcomes: read-only with preview hides the row; read-only without preview shows the web-only
     * tip; writable with preview shows the download tip and link; writable without preview shows
     * the web-only tip. Its result depends on previewUrl, so it is meaningful only after details
     * load.
     */
    private void updateSupportPreviewState() {
        // 只读文件
        if (isReadOnlyFile()) {
            if (canOnlinePreview()) {
                hideSupportPreview();
            } else {
                showWebPreviewOnlyTip();
            }
            return;
        }

        // 非只读
        if (canOnlinePreview()) {
            showDownloadTip();
        } else {
            showWebPreviewOnlyTip();
        }
    }

    private boolean isReadOnlyFile() {
        return fileInfo != null && fileInfo.isReadOnly();
    }

    /**
     * 隐藏整个在线预览提示布局
     */
    private void hideSupportPreview() {
        // INVISIBLE keeps the row's space, so the layout below does not move when the tip
        // disappears.
        supportPreviewLayout.setVisibility(View.INVISIBLE);
    }

    private void showWebPreviewOnlyTip() {
        supportPreviewLayout.setVisibility(View.VISIBLE);
        supportPreviewTip.setText(R.string.tip_spec_file_only_open_web);
        supportPreviewLink.setVisibility(View.GONE);
    }

    private void showDownloadTip() {
        supportPreviewLayout.setVisibility(View.VISIBLE);
        supportPreviewTip.setText(R.string.tip_file_download_front);
        supportPreviewLink.setVisibility(View.VISIBLE);
        // A tap on the link reaches onClick under support_preview_text2, which starts the online
        // preview.
        supportPreviewLink.setOnClickListener(this);
        supportPreviewLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
        supportPreviewLink.getPaint().setAntiAlias(true); // 抗锯齿
    }

    /**
     * False before details arrive and after a failed load, because previewUrl is then null or "".
     */
    private boolean canOnlinePreview() {
        return !StringUtils2.isBlank(previewUrl) && TeamConfig.isFilePreview();
    }

    /**
     * Returns early when there is no one to show or the share block is not visible. A call made
     * before updateReadInfo makes that block visible has no effect.
     */
    private void refreshShareHeader() {
        if (sharePersons == null
                || sharePersons.isEmpty()
                || shareInfoLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        ViewGroup.LayoutParams params = shareGridView.getLayoutParams();
        // The grid is sized to fit every person in one row: each person takes 58dp, plus 10dp. For
        // 3 people that is 3 × 58 + 10 = 184dp, with 47dp columns and 10dp spacing.
        params.width = sharePersons.size() * CollectionUtils2.Dimens.dp2px(58) + CollectionUtils2.Dimens.dp2px(10);
        shareGridView.setLayoutParams(params);
        shareGridView.setNumColumns(sharePersons.size());
        shareGridView.setColumnWidth(CollectionUtils2.Dimens.dp2px(47));
        shareGridView.setHorizontalSpacing(CollectionUtils2.Dimens.dp2px(10));
        shareGridView.setStretchMode(GridView.NO_STRETCH);

        // 分享者列表滚动到最右侧
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted 50 ms later instead of run at once, so the scroll applies after the
                // grid's new width has taken effect and the last person ends up in view.
                shareScrollView.arrowScroll(View.FOCUS_RIGHT);
            }
        }, 50);

        // The first call creates the adapter on the current list; later calls hand it the list
        // again and ask it to redraw.
        if (shareHeaderAdapter == null) {
            shareHeaderAdapter = new ShareHeaderAdapter(activity, sharePersons);
            shareGridView.setAdapter(shareHeaderAdapter);
        } else {
            shareHeaderAdapter.setPersons(sharePersons);
            shareHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 启动在线预览
     */
    private void startOnlinePreview() {
        // The controller handles opening the preview; this presenter gets no callback for it.
        downloadController.previewOnline(fileInfo, activity);
    }

    /**
     * 发送下载请求
     */
    private void startDownload() {
        // Set before the request so that cancelDownloadIfRunning and cancelDownloadWithDialog
        // treat the transfer as running.
        isDownloading = true;
        // 计算下载任务的文件名重复序号
        int fileNameSuffix = StorageDataManager.nextIndex(
                fileInfo.getDownloadFileNameCompat());
        // The index returned for the download file name is stored on fileInfo before download, so
        // the controller sees it with the request.
        fileInfo.setFileNameRepeatValue(fileNameSuffix);
        downloadController.download(fileInfo);
    }

    /**
     * 发送取消下载的请求
     */
    private void cancelDownloadTask() {
        downloadController.cancelDownload();
    }

    /**
     * 取消下载
     */
    private boolean cancelDownloadIfRunning() {
        // 是否在下载中
        if (!isDownloading) {
            return false;
        }
        // When a download is running, it records the cancel event, cancels, restores the idle UI
        // and, if isFromWpsShare is set, closes the screen. The return value tells whether
        // anything was cancelled.
        FileTrackUtils.track("fileshare_cancel");
        cancelDownloadTask();
        resetDownloadState();
        if (isFromWpsShare) {
            activity.finish();
        }
        return true;
    }

    /**
     * 重置下载状态
     */
    private void resetDownloadState() {
        // The flag and the controller task are cleared before the view check, so this also works
        // from onDestroyView when bindViews never ran.
        isDownloading = false;
        downloadController.clearDownloadTask();
        if (actionBtn == null || downloadProgressBar == null || progressTv == null) {
            return;
        }
        // The button is restored from current state: enabled unless blocked, hidden only for
        // read-only files without preview, and labeled by getActionButtonText.
        actionBtn.setEnabled(!isDownloadBlocked());
        actionBtn.setVisibility(isDownloadHidden() ? View.INVISIBLE
                : View.VISIBLE);
        actionBtn.setText(getActionButtonText());
        downloadProgressBar.setProgress(0);
        progressTv.setText(activity
                .getResources()
                .getString(R.string.file_download_percent, 0));
        downloadProgressLayout.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        supportPreviewLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A read-only file with no online preview has nothing the button could do, so it is made
     * invisible.
     */
    private boolean isDownloadHidden() {
        return isReadOnlyFile() && !canOnlinePreview();
    }

    /**
     * Its text also selects the branch in onActionClick, which compares the button's label with
     * the online-preview string.
     */
    private String getActionButtonText() {
        String actionButtonText = CollectionUtils2
                .getResString(R.string.tip_spec_file_download);
        if (isReadOnlyFile() && canOnlinePreview()) {
            actionButtonText = CollectionUtils2
                    .getResString(R.string.tip_online_preview);
        }
        return actionButtonText;
    }

    /**
     * Requires a non-null fileInfo and the activity's layout. It sets the state shown before
     * details load: the button is disabled first, then enabled again further down unless download
     * is blocked.
     */
    private void bindViews() {
        // 文件名
        fileNameTv = (TextView) activity
                .findViewById(R.id.fileName);
        // 文件大小
        fileSizeTv = (TextView) activity
                .findViewById(R.id.fileSize);
        actionBtn = (TextView) activity
                .findViewById(R.id.actionBtn);
        // 文件支持预览提示 布局
        supportPreviewLayout = activity
                .findViewById(R.id.supportPreviewLL);
        supportPreviewTip = (TextView) activity
                .findViewById(R.id.support_preview_text1);
        supportPreviewLink = (TextView) activity
                .findViewById(R.id.support_preview_text2);
        castIconView = (CastIconView) activity.findViewById(R.id.fag_xtfile_cast);
        // 头像
        portraitIv = (ImageView) activity
                .findViewById(R.id.file_portrait_iv);
        // 姓名
        userNameTv = (TextView) activity
                .findViewById(R.id.file_username_tv);
        // 下载进度
        progressTv = (TextView) activity
                .findViewById(R.id.tv_filepreview_prograss);
        // 贡献文件数
        devoteTv = (TextView) activity
                .findViewById(R.id.file_dpi_tv);
        // 预览最底部 分享/阅读信息 布局
        shareInfoLayout = (RelativeLayout) activity
                .findViewById(R.id.layout_share_info);
        // 分享/阅读量 占位布局
        shareInfoContainer = activity
                .findViewById(R.id.layout_all);
        shareScrollView = (HorizontalScrollView) activity
                .findViewById(R.id.file_scrollView);
        shareGridView = (GridView) activity
                .findViewById(R.id.file_gridView_header);
        // 下载信息 布局
        downloadProgressLayout = (LinearLayout) activity
                .findViewById(R.id.ll_download_progress);
        // 取消下载
        cancelDownloadIv = (ImageView) activity
                .findViewById(R.id.iv_cancel_down);
        // 下载进度
        downloadProgressBar = (ProgressBar) activity
                .findViewById(R.id.downloadProgress);
        // 文件图标
        fileIconIv = (ImageView) activity
                .findViewById(R.id.fileIcon);
        // 阅读量
        readCountTv = (TextView) activity
                .findViewById(R.id.tv_readcount);
        readCountLayout = (RelativeLayout) activity
                .findViewById(R.id.layout_readcount);

        actionBtn.setEnabled(false);
        actionBtn.setText(getActionButtonText());
        // An empty download file name shows the unknown-file string instead.
        fileNameTv.setText(TextUtils.isEmpty(fileInfo
                .getDownloadFileNameCompat()) ? CollectionUtils2
                .getResString(R.string.unknown_file)
                : fileInfo.getDownloadFileNameCompat());
        long fileSize = fileInfo.getFileLength();
        // Zero or negative sizes, such as the 0 from an unreadable filesize parameter, hide the
        // size but keep its space.
        if (fileSize <= 0) {
            fileSizeTv.setVisibility(View.INVISIBLE);
        } else {
            fileSizeTv.setVisibility(View.VISIBLE);
            fileSizeTv.setText(StringUtils2.formatFileSize(String.valueOf(fileSize)));
        }

        int imgSourceId = ImageUitls.getFileIconRes(fileInfo.getFileExt(),
                true, fileInfo.isEncrypted(), fileInfo.isSmartDoc());

        // If the icon resolver returns the generic big placeholder, the file's 260-size server
        // image is loaded, with the same placeholder passed to the loader.
        if (imgSourceId != R.drawable.file_tip_img_big) {
            fileIconIv.setImageResource(imgSourceId);
        } else {
            String url = YzjRemoteUrlAssembler.buildDownloadUrl(fileInfo.getFileId(),
                    YzjRemoteUrlAssembler.DownloadType.W260);
            ImageLoader.loadImage(activity, url, fileIconIv,
                    imgSourceId, false);
        }

        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list can be null or empty before details load or while a sync refill is
                // pending.
                if (sharePersons != null && !sharePersons.isEmpty()) {
                    openUserInfo(sharePersons.get(position).id,
                            sharePersons.get(position));
                }
            }
        });
        // A maximum of 100 makes the values given to onDownloadProgress percentages.
        downloadProgressBar.setMax(100);

        // 事件绑定
        actionBtn.setOnClickListener(this);
        castIconView.setOnClickListener(this);
        readCountLayout.setOnClickListener(this);
        portraitIv.setOnClickListener(this);
        shareInfoLayout.setOnClickListener(this);
        cancelDownloadIv.setOnClickListener(this);

        // The title bar's right button arrives in onClick under btn_right and opens the more
        // dialog.
        activity.getTitleBar().setTopRightClickListener(this);

        // The check at the end of this block sets the More button's status on both of its
        // branches, so it decides the final visibility. The earlier branches only set the text,
        // and under the default logo they also restyle the action button and the read-count text.
        boolean isDLocked = isDownloadBlocked();
        if (!DefaultLogo.isDefaultLogo()) {
            if (!isDLocked && !fileInfo.isThirdPartFile()) {
                activity.getTitleBar().setRightBtnText(R.string.more);
                activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            }
        } else {
            if (!isDLocked && !StringUtils2.isNullOrEmpty(fileInfo.getFileId())) {
                activity.getTitleBar().setRightBtnText(R.string.more);
                activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            }
            actionBtn.setBackgroundResource(R.drawable.selector_file_download);
            readCountTv.setTextColor(activity.getResources().getColor(
                    R.color.file_common));
        }

        actionBtn.setEnabled(!isDLocked);
        actionBtn.setVisibility(isDownloadHidden() ? View.INVISIBLE
                : View.VISIBLE);

        if (!isDLocked && !fileInfo.isReadOnly()) {
            activity.getTitleBar().setRightBtnText(R.string.more);
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
        } else {
            activity.getTitleBar().setRightBtnStatus(View.GONE);
        }

        // Computed now with previewUrl still null, so the cast icon starts hidden;
        // onFileDetailLoaded recomputes it.
        updateCastIcon(isDLocked);

        bindYunSource();
    }

    /**
     * 绑定云空间分享的来源
     */
    private void bindYunSource() {
        yunSourceLayout = activity.findViewById(R.id.xtfile_ll_yun_file_source);
        yunSourceTitleItem = (CommonListItem) activity
                .findViewById(R.id.xtfile_item_yun_source_title);
        yunSourceDetailItem = (CommonListItem) activity
                .findViewById(R.id.xtfile_item_yun_source_detail);
        // A file with a YunFileBean shows its folder block in place of the share/read container.
        YunFileBean yunfile = fileInfo.getYunFile();

        if (yunfile == null) {
            yunSourceLayout.setVisibility(View.GONE);
            shareInfoContainer.setVisibility(View.VISIBLE);
        } else {
            yunSourceLayout.setVisibility(View.VISIBLE);
            shareInfoContainer.setVisibility(View.GONE);
            yunSourceTitleItem.getSmallTitleHolder().setTitle(
                    R.string.fag_xtfile_viewer_yunfile_from_text);
            yunSourceDetailItem.getContactInfoHolder().setIconRes(
                    R.drawable.folder_icon_public_file);
            yunSourceDetailItem.getContactInfoHolder().setTitleText(yunfile.getFolder_name());
            // The owner line is added only when an owner name exists; it is the owner label
            // followed by the name.
            if (!TextUtils.isEmpty(yunfile.getOwner_name())) {
                yunSourceDetailItem.getContactInfoHolder().setSubtitleText(
                        CollectionUtils2.getResString(R.string.fag_xtfile_viewer_yunfile_folder_owner)
                                + yunfile.getOwner_name());
            }
        }
        // Attached even when the block is hidden. The URL is checked again at tap time, and a
        // toast is shown if it is missing.
        yunSourceDetailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileInfo.getYunFile() != null
                        && !TextUtils.isEmpty(fileInfo.getYunFile().getUrl())) {
                    WebLauncher.startUrlWithTitle(activity, fileInfo.getYunFile()
                            .getUrl(), CollectionUtils2
                            .getResString(R.string.file_preview_text));
                } else {
                    ToastUtils.show(activity, R.string.search_tips_ext3);
                }
            }
        });
    }

    /**
     * 自动下载
     */
    private void autoStartDownload() {
        // Driven by the startDownload extra. The button is made usable, and after 500 ms the
        // action click runs against whatever label the button holds then. That is usually the
        // download text, unless the details arrived first.
        Intent intent = activity.getIntent();
        boolean shouldStartDownload = intent.getBooleanExtra("startDownload",
                false);
        if (shouldStartDownload) {
            actionBtn.setEnabled(!isDownloadBlocked());
            actionBtn.setVisibility(isDownloadHidden() ? View.INVISIBLE
                    : View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionClick();
                }
            }, 500);
        }
    }

    /**
     * The loading indicator stays up until onFileDetailLoaded dismisses it, or until onDestroyView
     * does.
     */
    private void loadFileDetail() {
        LoadingHelper.getInstance().showLoading(activity,
                R.string.please_waiting, true, false);
        if (fileInfo != null) {
            downloadController.loadFileDetail(fromPerson, fileInfo);
        }
    }

    private void openOnlinePreview() {
        startOnlinePreview();
    }

    /**
     * The owner's file list opens only when uploadCount is above zero. The owner name falls back
     * to fromPerson's name, and the user id prefers fromPerson's wbUserId. The track event is sent
     * on every tap.
     */
    private void openOwnerFiles() {
        if (uploadCount > 0) {
            Intent i = new Intent(activity, MyAllFilesActivity.class);
            i.putExtra("extra_groupid",
                    fileInfo.getGroupId());
            i.putExtra(
                    "extra_user_name",
                    fileInfo.getOwnerName() == null ? fromPerson.name : fileInfo
                            .getOwnerName());
            i.putExtra("extra_user_id",
                    fromPerson != null ? fromPerson.wbUserId
                            : fileInfo.getOwnerId());
            activity.startActivity(i);
        }
        FileTrackUtils.track("file_shareowner_info");
    }

    /**
     * Checked in order: an online-preview label previews when preview is still allowed and
     * otherwise does nothing; an already downloaded file opens; too little free storage shows a
     * toast; otherwise the download starts. Example: a 50 MB file with 30 MB free only shows the
     * low-memory toast.
     */
    private void onActionClick() {
        if (TextUtils.equals(
                CollectionUtils2.getResString(R.string.tip_online_preview),
                actionBtn.getText().toString())) {
            if (canOnlinePreview() && isReadOnlyFile()) {
                startOnlinePreview();
            }
            return;
        }

        if (FileOpenUtils.isDownloaded(fileInfo)) {
            openFileWithApp();
            return;
        }

        if (FileOpenUtils.getAvailableStorageSize() < fileInfo.getFileLength()) {
            ToastUtils.show(activity,
                    R.string.file_tip_no_enough_memory);
            return;
        }
        // Direction 1 is reported only here, after the download request; initView reports 0.
        startDownload();
        startTransfer(1);
    }

    private void openFileWithApp() {
        // With isFromWpsShare set, the local path goes back as the activity result and the screen
        // closes instead of opening the file.
        if (isFromWpsShare) {
            Intent intent = new Intent();
            intent.putExtra(
                    "extra_share_file",
                    FileOpenUtils.getLocalPath(fileInfo));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            FileOpenUtils.openFile(activity, fileInfo);

        }
    }

    /**
     * Does nothing without fromPerson. A read count of 0 hides the read row, and 7 shows it
     * formatted with 7. It then shows the share block with the sender's name, the contributed
     * count and a 180-size avatar.
     */
    private void updateReadInfo(int shareCount, int readCount) {
        if (fromPerson == null) {
            return;
        }
        if (readCount <= 0) {
            readCountLayout.setVisibility(View.GONE);
        } else {
            readCountLayout.setVisibility(View.VISIBLE);
            readCountTv.setText(activity.getResources().getString(
                    R.string.file_read_count, readCount));
        }
        if (fromPerson == null) {
            shareInfoLayout.setVisibility(View.GONE);
            return;
        }
        // 分享/阅读量 信息 布局可见
        shareInfoLayout.setVisibility(View.VISIBLE);
        // 姓名
        userNameTv.setText(fromPerson.name);
        // 贡献文件数
        devoteTv.setText(activity.getResources().getString(
                R.string.file_devote_file, shareCount));
        String imageUrl = ImageLoader
                .getSizedUrl(fromPerson.photoUrl, 180);
        // 头像
        ImageLoader.loadAvatar(activity, imageUrl, portraitIv);
    }

    private String getString(int i) {
        return activity.getResources().getString(i);
    }

    /**
     * The icon is shown only when download is not blocked, a preview URL is available and the file
     * is not read-only. For example, a blank previewUrl hides it.
     */
    private void updateCastIcon(boolean isDLocked) {
        boolean shouldHide = !(canOnlinePreview() && !isReadOnlyFile());
        castIconView.setVisibility((isDLocked || shouldHide) ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Does nothing without a file. The direction value goes to the controller unchanged: 0 from
     * initView, 1 when a download starts.
     */
    private void startTransfer(int direction) {
        if (fileInfo != null) {
            downloadController.notifyTransferState(direction, fileInfo);
        }
    }

    /**
     * Any failure, such as null, non-numeric text or a value out of long range, leaves 0. For
     * example, "1024" gives 1024 and "12kb" gives 0.
     */
    private long parseFileSize(String fileSize) {
        long nFileSize = 0;
        try {
            nFileSize = Long.valueOf(fileSize);

        } catch (Exception e) {
        }
        return nFileSize;
    }

    // 恢复下载
    private void resumeDownload() {
        // Used by the dialog's negative button, after cancelDownloadWithDialog has already called
        // cancelDownload.
        downloadController.resumeDownload();
    }


    //
    //  下载流程回调
    //

    @Override
    public void onDownloadSuccess() {
        // Clears the running flag and the progress UI, and relabels the button to open the file.
        // It then records the finished download, stores a storage entry, notifies about the local
        // file, and either returns it to the caller or opens it.
        isDownloading = false;
        downloadProgressLayout.setVisibility(View.GONE);
        downloadProgressBar.setProgress(0);
        actionBtn.setEnabled(!isDownloadBlocked());
        actionBtn.setVisibility(isDownloadHidden() ? View.INVISIBLE
                : View.VISIBLE);
        actionBtn.setText(R.string.file_open_file);
        ToastUtils.show(activity, R.string.download_success);
        progressTv.setVisibility(View.INVISIBLE);
        supportPreviewLayout.setVisibility(View.VISIBLE);
        StorageDataManager.finishDownload(fileInfo);
        // Entry fields: server-clock download time, extension, generated source, a fresh UUID key,
        // name and size.
        YzjStorageData yzjStorageData = new YzjStorageData();
        yzjStorageData.downloadTime = ServerClock.getInstance()
                .getServerTime();
        yzjStorageData.fileExt = fileInfo.getFileExt();
        yzjStorageData.source = YzjStorageData.generateFileSource(fileInfo);
        yzjStorageData.fileKey = CollectionUtils2.getUUID();
        yzjStorageData.fileName = fileInfo.getDownloadFileNameCompat();
        yzjStorageData.fileSize = fileInfo.getFileLength();
        String sourceName = CollectionUtils2
                .getResString(R.string.fm_source_name_other);
        // Source name rule: with a group id, use the cached group's name if the group and its name
        // exist; without a group id, use fileInfo's source name if set; otherwise use the "other"
        // string. A group id whose group is not cached keeps "other" even when a source name
        // exists.
        if (!TextUtils.isEmpty(fileInfo.getGroupId())) {
            Group group = Cache.loadGroup(fileInfo.getGroupId());
            if (group != null && !TextUtils.isEmpty(group.groupName)) {
                sourceName = group.groupName;
            }
        } else if (!TextUtils.isEmpty(fileInfo.getSourceName())) {
            sourceName = fileInfo.getSourceName();
        }
        yzjStorageData.sourceName = sourceName;
        yzjStorageData.displayName = StorageDataManager.getFileName(fileInfo);
        StorageDataManager.persistStorage(yzjStorageData);
        FileNotifier
                .notifyFile(FileOpenUtils.getLocalPath(fileInfo));
        // Same outcome as openFileWithApp: with isFromWpsShare set, the path is returned as the
        // result and the screen closes.
        if (isFromWpsShare) {
            Intent intent = new Intent();
            intent.putExtra(
                    "extra_share_file",
                    FileOpenUtils.getLocalPath(fileInfo));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            openFileWithApp();
        }
    }

    @Override
    public void onDownloadFailed() {
        // Restores the idle button and tip and clears progress; the label goes back to
        // getActionButtonText.
        ToastUtils.show(activity, R.string.file_download_error);
        actionBtn.setEnabled(!isDownloadBlocked());
        actionBtn.setVisibility(isDownloadHidden() ? View.INVISIBLE
                : View.VISIBLE);
        downloadProgressBar.setProgress(0);
        downloadProgressLayout.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        supportPreviewLayout.setVisibility(View.VISIBLE);
        actionBtn.setText(getActionButtonText());
    }

    @Override
    public void onDownloadStart() {
        // The button stays disabled and the tip hidden while progress is shown, until success,
        // failure or a reset restores them.
        actionBtn.setEnabled(false);
        downloadProgressLayout.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.VISIBLE);
        supportPreviewLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Values are percentages, because bindViews set the maximum to 100. For example, 42 fills
        // the bar to 42 and formats the label with 42.
        downloadProgressBar.setProgress(progress);
        progressTv.setText(activity.getResources().getString(
                R.string.file_download_percent, progress));
    }

    @Override
    public void initView() {
        // Without a file there is nothing to show, so the screen shows an error and closes before
        // any view is bound.
        if (fileInfo == null) {
            ToastUtils.show(activity, R.string.file_error);
            activity.finish();
            return;
        }
        // Order matters: views must be bound before the auto-download post and before any
        // controller callback arrives.
        bindViews();
        autoStartDownload();
        startTransfer(0);
        loadFileDetail();
    }

    @Override
    public void onFileDetailLoaded(FileDetail result) {
        // The detail request can finish after the activity is gone; touching views then is
        // skipped.
        if (ActionLogger.isActivityDestroyed(activity)) {
            return;
        }

        LoadingHelper.getInstance().dismissLoading();
        // On success, the details are merged into fileInfo and previewUrl is derived from the
        // merged info. Read info is shown only when personDetailList is non-null.
        if (result != null) {
            mFileDetail = result;
            fileInfo.updateFileDetail(result);
            previewUrl = fileInfo.getPreviewUrl();
            uploadCount = result.uploadCount;
            sharePersons = result.personDetailList;
            if (sharePersons != null) {
                updateReadInfo(uploadCount, result.readCount);
            }
            if (fromPerson != null
                    && result.users != null
                    && result.users.size() > 0) {
                int size = sharePersons == null ? 0 : sharePersons
                        .size();
                // Sync is requested only when fewer share persons are known than user ids.
                // Example: users [a, b, c] with a share person a leaves missing [b, c].
                if (size < result.users.size()) {
                    // A copy, so that removing ids leaves result.users intact; remove(Object)
                    // drops only the first matching id.
                    final List<String> missingUserIds = new ArrayList<String>(
                            result.users);
                    for (int i = 0; i < size; i++) {
                        missingUserIds.remove(sharePersons.get(i).wbUserId);
                    }
                    // For external senders each id gets "_ext" appended, for example b becomes
                    // b_ext, and the sync runs on the general thread pool; otherwise
                    // PersonSyncManager is asked with 1.
                    if (fromPerson.isExtPerson()) {
                        for (int i = 0; i < missingUserIds.size(); i++) {
                            missingUserIds.set(i, missingUserIds.get(i) + "_ext");
                        }
                        IMSdkUtils.getGeneralThreadPool().submit(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        MessageActions.syncExtPersons(
                                                missingUserIds);
                                    }
                                });
                    } else {
                        PersonSyncManager
                                .getInstance().requestPersons(
                                missingUserIds, 1);
                    }
                }
            }
            refreshShareHeader();
        } else {
            // A failed load makes preview unavailable and hides the read row.
            previewUrl = "";
            updateReadInfo(0, 0);
        }
        // Runs on both branches. The button reads "open file" when the file already exists
        // locally, and getActionButtonText otherwise.
        updateCastIcon(isDownloadBlocked());
        updateSupportPreviewState();
        actionBtn.setEnabled(!isDownloadBlocked());
        actionBtn.setVisibility(isDownloadHidden() ? View.INVISIBLE
                : View.VISIBLE);
        String actionBtnTxt = FileOpenUtils.isDownloaded(fileInfo) ?
                CollectionUtils2.getResString(R.string.file_open_file) : getActionButtonText();
        actionBtn.setText(actionBtnTxt);
    }




    //
    //  方法
    //

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right: {
                // The dialog is created once, on the first tap, then shown again with the current
                // fileInfo.
                if (moreDialog == null) {
                    moreDialog = new MoreDialog(activity,
                            new WebFilePresenter(activity, fileInfo));
                }
                moreDialog.show(fileInfo, 0);
                break;
            }
            case R.id.file_portrait_iv:
            case R.id.layout_share_info: {// 分享者信息区、头像
                openOwnerFiles();
                break;
            }
            case R.id.support_preview_text2: { // 点击要预览文件
                openOnlinePreview();
                break;
            }
            case R.id.actionBtn: {
                onActionClick();
                break;
            }
            case R.id.fag_xtfile_cast: {
                FileTrackUtils.track("projective_file_on");
                CastManager.getInstance().startCast(activity);
                break;
            }
            case R.id.layout_readcount: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(
                        FileSharePersonActivity.EXTRA_FILE_INFO, fileInfo);
                MessageActions.startActivity(activity,
                        FileSharePersonActivity.class, bundle);
                FileTrackUtils.track("file_shareperson_recent");
                break;
            }
            case R.id.iv_cancel_down: {
                // The result only goes to the log; an idle tap does nothing.
                boolean isCancel = cancelDownloadIfRunning();
                LogUtil
                        .d("CancelDown", "state:" + isCancel);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Resets the flag and the controller task even when views were never bound, and dismisses
        // a loading indicator that may still be showing.
        resetDownloadState();
        LoadingHelper.getInstance().dismissLoading();
    }

    public void onSyncPersonEvent() {
        // Uses the same guards as the missing-person check in onFileDetailLoaded; without a sender
        // or loaded user ids, nothing is refreshed.
        if (fromPerson == null || mFileDetail == null || mFileDetail.users == null
                || mFileDetail.users.size() <= 0)
            return;

        int size = sharePersons == null ? 0 : sharePersons
                .size();
        // A refill runs only while the known share persons are fewer than the detail's user ids.
        if (size < mFileDetail.users.size()) {
            IMSdkUtils.getGeneralThreadPool().submit(
                    new Runnable() {

                        @Override
                        public void run() {
                            // Runs on a pool thread. The list contents are replaced in place, together
                            // with the header refresh, on the thread reached through uiHandler.
                            final List<PersonDetail> syncPersons = PersonDao.getInstance()
                                    .findPersons(mFileDetail.users,
                                            fromPerson.isExtPerson(), false);

                            uiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // personDetailList can be null in the loaded details, so the
                                    // list may not exist yet.
                                    if (sharePersons == null) {
                                        sharePersons = new ArrayList<PersonDetail>();
                                    }
                                    sharePersons.clear();
                                    sharePersons.addAll(syncPersons);
                                    refreshShareHeader();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 取消下载，弹窗确认
     * @return
     */
    public boolean cancelDownloadWithDialog() {
        // Returns false when nothing is downloading, and true once the dialog has been shown.
        if (!isDownloading) { // 若当前不在下载中,不需cancel
            return false;
        }
        FileTrackUtils.track("fileshare_cancel");
        // The transfer is cancelled before the user answers. The negative button resumes it; the
        // positive one resets the UI and closes the screen when isFromWpsShare is set.
        cancelDownloadTask();
        DialogUtils.createShownNormalDialog(activity,
                getString(R.string.tip),
                getString(R.string.file_cancel_download_file),
                CollectionUtils2.getResString(R.string.custom_dialog_reg_device_negative),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        resumeDownload();
                    }
                }, CollectionUtils2.getResString(R.string.custom_dialog_reg_device_positive),
                new MyDialogBase.DialogButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        resetDownloadState();
                        if (isFromWpsShare) {
                            activity.finish();
                        }
                    }
                }, true, true);
        return true;
    }

}
