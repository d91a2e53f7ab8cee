/*
 * Drives the grid page of a media picker: it binds the activity's views, shows a four-column grid
 * of media files through MediaAdapter, and reacts to taps on items, the title bar, the folder
 * popup and the bottom bar. Data comes from GalleryPresenter, which supplies the activity, the
 * pick config, the selected-file list and the map of edited images. Item taps either open the
 * camera or launch a preview. Check taps add and remove files directly in the presenter's selected
 * list and renumber the visible cells. The constructor binds views, and initView must then store
 * the config before initTitleBar or any handler that reads it; the send button ends the page with
 * an activity result.
 */
package com.galvonex.mediapicker.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.callback.MediaFolderCallback;
import com.galvonex.mediapicker.builder.PreviewConfigBuilder;
import com.galvonex.mediapicker.camera.CameraHelper;
import com.galvonex.mediapicker.listener.MediaItemListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.selection.SelectionManager;
import com.galvonex.mediapicker.presenter.GalleryPresenter;
import com.galvonex.mediapicker.ui.adapter.MediaAdapter;
import com.galvonex.mediapicker.ui.holder.ItemBinder;
import com.galvonex.mediapicker.ui.popup.FolderPopup;
import com.galvonex.mediapicker.util.MediaFileUtils;
import com.galvonex.utils.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the title bar and bottom buttons, the folder popup callback and
 * the adapter's item listener, so every user action on the page passes through this object.
 */
public class GalleryPageView implements View.OnClickListener, MediaFolderCallback, MediaItemListener {

    /**
     * Taken from the presenter; used for view lookup, dialogs, launching previews and returning
     * the result.
     */
    private Activity mActivity;

    // presenter.
    private GalleryPresenter presenter;

    // 配置参数.
    private GalleryMConfig config;

    // 顶部标题.
    private TitleBar titleBar;

    // 图片列表控件.
    private RecyclerView recyclerView;
    // 列表控件Adapter.
    private MediaAdapter adapter;
    // 列表布局管理器.
    private GridLayoutManager gridLayoutManager;

    // 文件夹浏览器PopUp编辑弹层.
    private FolderPopup folderPopup;

    // 预览数量.
    private TextView previewButton;
    // 原图入口.
    private TextView originalTextView;
    /**
     * Its tag stores the current Boolean "send original" state, which toggleOriginal and
     * onOpenOriginEvent read and write alongside its checked background.
     */
    private ImageView originalImageView;
    // 图片编辑入口.
    private TextView editButton;
    // 确认按钮.
    private TextView sendButton;

    // 文件夹蒙层.
    private View folderMaskView;
    // 滚动浮层.
    private TextView scrollTipView;

    /**
     * Views are bound right away, but config stays null until initView runs.
     */
    public GalleryPageView(GalleryPresenter pres) {
        presenter = pres;
        mActivity = presenter.getActivity();

        bindViews(mActivity);
    }

    /**
     * 更新滚动提示
     */
    private void updateScrollTip(GridLayoutManager LayoutManager) {
        // Scroll callbacks can arrive before an adapter exists, so they are ignored then.
        if (adapter == null)
            return;

        // Returns -1 when nothing is laid out, which the range check below rejects along with
        // stale positions past the current item count.
        int positionStart = LayoutManager.findFirstVisibleItemPosition();

        if (positionStart >= adapter.getItemCount() || positionStart < 0)
            return;

        // The tip shows the modify date of the top visible file; an empty date leaves the previous
        // text in place.
        BMediaFile mMediaFile = adapter.getFile(positionStart);
        if (mMediaFile != null) {
            String dateStr = mMediaFile.getDisplayDateModify();
            if (!TextUtils.isEmpty(dateStr)) {
                scrollTipView.setText(dateStr);
            }
        }
    }

    /**
     * Puts a cell back to the unchecked look: no order number, unchecked background and unchecked
     * mark.
     */
    private void resetCheckView(TextView tvCheckNumber, ImageView ivCheckMark) {
        tvCheckNumber.setText("");
        tvCheckNumber.setBackgroundResource(R.drawable.bg_gallery_item_uncheck_mp);
        ivCheckMark.setImageResource(R.drawable.common_select_uncheck);
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // The application context is used only for resources and dp conversion here.
        Context ctx = MelvenixApplication.getContext();
        // 标题-取消按钮字样颜色.
        if (titleBar.getTopLeftBtn() instanceof TextView) {
            ((TextView) titleBar.getTopLeftBtn()).setTextColor(ResourcesCompat.getColor(ctx.getResources(), R.color.black, null));
        }

        // 标题名字字样.
        String titleStr = MediaFileUtils.getPickerTitle(config.showMode);
        // The title depends on config.showMode, so initView must already have stored the config.
        titleBar.setTopTitle(titleStr);
        // 标题-名字字号(17sp)
        titleBar.getTopTitleView().setTextSize(17);
        // 标题-下三角设置.
        titleBar.setShowArrow(true);
        // The arrow size is 20dp converted to pixels for the current screen density.
        titleBar.setArrow(R.drawable.gallery_select_folder_indicator_mp, DensityUtils.dp2px(MelvenixApplication.getContext(), 20));

        // 标题-取消字样设置.
        if (titleBar.getTopLeftBtn() instanceof TextView)
        {
            // Only the top padding changes, to 5dp; the left, right and bottom paddings are kept.
            TextView leftTextView = (TextView) titleBar.getTopLeftBtn();
            // 设置字号.
            leftTextView.setTextSize(16);
            // 设置颜色.
            leftTextView.setTextColor(ResourcesCompat.getColor(ctx.getResources(), R.color.fc1, null));
            // 调整按钮padding值 让按钮改大
            leftTextView.setPadding(
                    leftTextView.getPaddingLeft(), DensityUtils.dp2px(ctx, 5),
                    leftTextView.getPaddingRight(), leftTextView.getPaddingBottom());
        }

        // 标题 -右台按钮设置.
        titleBar.setRightBtnStatus(0);

        // 取消
        titleBar.setLeftBtnText(CollectionUtils2.getString(R.string.btn_dialog_cancel));

        // 标题实现的监听器.
        titleBar.setTitleClickListener(this);

        // 标题点击事件.
        titleBar.getCenterLayout().setOnClickListener(this);
    }

    /**
     * 【条目点击事件】
     *
     * @param file     文件
     * @param position 位置
     * @param itemView view
     */
    @Override
    public void onItemClick(BMediaFile file, int position, View itemView) {
        // Handles a tap on the cell body, as opposed to its check area; it needs a bound adapter
        // to tell the camera cell apart from files.
        if (adapter == null){
            AppLog.logDebug("MediaPicker", "click error page status.");
            return;
        }
        // 有相机, position为0, 调用相机拍摄.
        if (position == 0 && adapter.hasCapture()) {
            presenter.openCamera();
            return;
        }
        if (file == null){
            AppLog.logDebug("MediaPicker", "click invalid item.");
            return;
        }
        String path = file.getPath();
        // A file deleted from storage since the scan is not previewed; the toast text depends on
        // whether it is a video.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (file instanceof VideoFile) {
                CollectionUtils2.showToast(CollectionUtils2.getString(R.string.mp_video_have_deleted));
            } else {
                CollectionUtils2.showToast(CollectionUtils2.getString(R.string.mp_pic_have_deleted));
            }
            return;
        }

        // Converts the adapter position to a file index by skipping the camera cell; for example,
        // a tap at position 5 with a capture cell previews index 4.
        if (adapter.hasCapture()) {
            position -= 1;
        }
        openPreviewAt(position);
    }

    /**
     * Toggles the tapped file's selection and updates its check views directly, without rebinding
     * the whole grid.
     */
    @Override
    public void onItemClickWithBinder(BMediaFile file, int pos, View itemView, ItemBinder<BMediaFile> binder) {
        String path = file.getPath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            if (file instanceof VideoFile) {
                CollectionUtils2.showToast(CollectionUtils2.getString(R.string.mp_video_have_deleted));
            } else {
                CollectionUtils2.showToast(CollectionUtils2.getString(R.string.mp_pic_have_deleted));
            }
            return;
        }

        // 视频时长超过5分钟时不可选.
        if (file instanceof VideoFile && ((VideoFile) file).getDuration() > 300000L) {
            DialogUtils.createConfirmDialog(mActivity, CollectionUtils2.getString(R.string.mp_share_video_over_limit), CollectionUtils2.getString(R.string.mp_ok), null);
            return;
        }

        TextView tvCheckNumber = (TextView) itemView.findViewById(R.id.tvCheck);
        ImageView ivCheckMark = (ImageView) itemView.findViewById(R.id.ivCheck);
        List<BMediaFile> selectedMediaFiles = presenter.getSelectedMedia();
        // An index of -1 means the file is not yet selected, so this tap selects it; otherwise it
        // deselects.
        int fileIndex = MediaFileUtils.indexOfFile(file, selectedMediaFiles);

        if (fileIndex == -1) {

            // Single mode replaces the previous selection with this one and shows only a mark,
            // never a number.
            if (config.singleType) {
                // 取消上一项选中状态
                unselectVisibleItem(new ArrayList<>(selectedMediaFiles));
                selectedMediaFiles.clear();
                selectedMediaFiles.add(file);

                tvCheckNumber.setVisibility(View.GONE);
                ivCheckMark.setVisibility(View.VISIBLE);
                ivCheckMark.setImageResource(R.drawable.common_select_check);

                updateBottomBar(selectedMediaFiles);
                return;
            }
            // 判断选中最大数.
            if (config.maxCount <= selectedMediaFiles.size()) {
                ToastUtils.show(MelvenixApplication.getContext(), CollectionUtils2.getFormattedString(R.string.mp_max_select_count_limit, String.valueOf(config.maxCount)));
                return;
            }

            // 更新文件状态.
            int number = selectedMediaFiles.size() + 1;
            tvCheckNumber.setText(String.valueOf(number));
            tvCheckNumber.setBackgroundResource(R.drawable.bg_theme_galley_checked_mp);
            ivCheckMark.setImageResource(R.drawable.common_select_check);

            selectedMediaFiles.add(file);
        }
        else {

            // In single mode the only selected file is this one, so deselecting empties the list.
            if (config.singleType) {
                resetCheckView(tvCheckNumber, ivCheckMark);
                selectedMediaFiles.clear();
                updateBottomBar(selectedMediaFiles);
                return;
            }

            resetCheckView(tvCheckNumber, ivCheckMark);

            // Removing the last file leaves the other numbers valid; removing any earlier one
            // shifts the later ones down, for example A,B,C losing B makes C number 2, so the
            // visible cells are renumbered.
            boolean isLastItem = fileIndex == selectedMediaFiles.size() - 1;
            selectedMediaFiles.remove(fileIndex);

            // 删除非末尾.
            if (!isLastItem){
                refreshVisibleChecks(selectedMediaFiles);
            }
        }

        // 更新选中数.
        updateBottomBar(selectedMediaFiles);
    }

    /**
     * 重新更新已选列表中选中状态
     * <p>
     * 用于仅更新变更条目信息
     */
    private void refreshVisibleChecks(List<BMediaFile> selectedFiles) {
        // Walks the visible adapter positions, reads each cell's file from its data tag and
        // renumbers selected cells by their 1-based index in selectedFiles. The loop stops early
        // once as many selected cells as there are selected files have been found.
        int len = selectedFiles.size();
        int spanStart = gridLayoutManager.findFirstVisibleItemPosition();
        int spanEnd = gridLayoutManager.findLastVisibleItemPosition();
        for (int spanPos = spanStart, fileIndex = 0; spanPos <= spanEnd && fileIndex < len; ++spanPos) {
            ItemBinder<BMediaFile> binder = (ItemBinder<BMediaFile>) recyclerView.findViewHolderForAdapterPosition(spanPos);

            // Positions without a bound holder or without a data tag, such as the camera cell, are
            // skipped.
            if (binder == null || binder.itemView.getTag(R.id.tag_media_item_data)==null)
                continue;

            BMediaFile mediaFile = (BMediaFile) binder.itemView.getTag(R.id.tag_media_item_data);
            int selectIndex = MediaFileUtils.indexOfFile(mediaFile, selectedFiles);

            if (selectIndex > -1) {
                selectIndex++;
                // The index becomes 1-based, and Math.max keeps the shown number at least 1.
                binder.updateCheckState(false, true, Math.max(1, selectIndex));
                fileIndex++;
            }
        }
    }

    /**
     * 更新底部操作栏
     */
    private void updateBottomBar(List<BMediaFile> selectedFiles) {

        // Sets the send, preview and edit buttons from the size of the selection and the config;
        // config must be set.
        int selectCount = selectedFiles.size();

        // The send label uses the confirm text when config.fromJs is set.
        String sendText = CollectionUtils2.getString(config.fromJs ? R.string.mp_confirm : R.string.send);
        String previewText = CollectionUtils2.getString(R.string.mp_preview);

        // 编辑按钮更新.
        editButton.setVisibility(config.showEdit ? View.VISIBLE : View.INVISIBLE);

        // 选中数量为0, 按钮恢复默认显示状态.
        if (selectCount <= 0) {

            previewButton.setEnabled(false);
            previewButton.setText(previewText);
            sendButton.setText(sendText);
            sendButton.setEnabled(false);
            editButton.setEnabled(false);

            return;
        }

        sendButton.setEnabled(true);
        String sendString = sendText;
        // Multi-select labels carry the count, for example "(3)" with three files; single mode
        // shows the bare label.
        if (!config.singleType) {
            sendString += "(" + selectCount + ")";

        }
        sendButton.setText(sendString);

        previewButton.setEnabled(true);
        String previewString = previewText;
        if (!config.singleType) {
            previewString += "(" + selectCount + ")";
        }

        previewButton.setText(previewString);

        // 编辑按钮逻辑
        int containGif = MediaFileUtils.findSingleImageIndex(selectedFiles);
        editButton.setEnabled(containGif != -1);
    }

    /**
     * 选择文件夹
     *
     * @param folder   文件夹
     * @param position 位置
     */
    @Override
    public void onFolderSelected(MediaFolder folder, int position) {
        // Switches the grid to the chosen folder's files and stores a copy of the folder in the
        // SelectionManager singleton as the current folder.
        titleBar.getTopTitleView().setText(folder.getFolderName());
        adapter.setFiles(folder.getMediaFileList());
        SelectionManager.getInstance().setCurrentFolder(folder.copy());
    }

    @Override
    public void onFolderListClosed() {
        // Hides the dim mask and turns the title arrow back to its collapsed state.
        folderMaskView.setVisibility(View.GONE);
        titleBar.setArrowCollapsed();
    }

    /**
     * 返回选中结果
     *
     * @param selectedOpenOrigin true-发原图
     * @param selectedFiles      选中文件
     */
    public void finishWithResult(boolean selectedOpenOrigin, ArrayList<BMediaFile> selectedFiles) {
        // Swaps edited paths into the result and deletes edited images that are not being sent.
        Intent intent = new Intent();

        // Copying the presenter's map lets entries be removed here without changing the
        // presenter's own map.
        HashMap<String, String> editFiles = new HashMap<>(presenter.getEditedMap());

        if (!CollectionUtils2.isEmpty(selectedFiles)) {
            for (BMediaFile file : selectedFiles) {
                // Each selected picture whose path has an edited version is given the edited path,
                // and that entry is removed; for example, with edits of a and b and only a sent,
                // a's path is swapped and b's entry stays for deletion.
                if (file instanceof PictureFile && editFiles.size() > 0) {
                    if (editFiles.containsKey(file.getPath())) {
                        file.setPath(editFiles.remove(file.getPath()));
                    }
                }
            }
        }

        // The caller reads the selected files and the original flag under these two extra keys.
        intent.putExtra("EXTRA_MEDIA_PICK_DATA", selectedFiles);
        intent.putExtra("EXTRA_OPEN_ORIGIN", selectedOpenOrigin);
        mActivity.setResult(Activity.RESULT_OK, intent);
        // The edited-map entries left over are passed to deleteFiles only after the result is set
        // and finish is requested.
        mActivity.finish();

        // 清理生成的被编辑图.
        MediaFileUtils.deleteFiles(editFiles);
    }

    /**
     * 【绑定页面】
     */
    public void bindViews(Activity activity) {
        // Looks up every view by id in the activity's layout and registers this object as the
        // click listener for the bottom buttons.
        scrollTipView = (TextView) activity.findViewById(R.id.tvScrollTip);
        titleBar = (TitleBar) activity.findViewById(R.id.titlebar);
        folderMaskView = activity.findViewById(R.id.folderMaskView);
        recyclerView = (RecyclerView) activity.findViewById(R.id.rvGallery);
        previewButton = (TextView) activity.findViewById(R.id.tvPreview);
        previewButton.setOnClickListener(this);
        editButton = (TextView) activity.findViewById(R.id.tvEdit);
        editButton.setOnClickListener(this);
        originalTextView = (TextView) activity.findViewById(R.id.tvOriginal);
        originalTextView.setOnClickListener(this);
        originalImageView = (ImageView) activity.findViewById(R.id.ivOriginalPic);
        originalImageView.setOnClickListener(this);
        sendButton = (TextView) activity.findViewById(R.id.tvSendImage);
        sendButton.setOnClickListener(this);
        // Send starts disabled until updateBottomBar sees a selection.
        sendButton.setEnabled(false);
        // The grid has four columns per row.
        gridLayoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 设置Item的宽高相同
        recyclerView.setHasFixedSize(true);
        // The date tip is shown while the user drags and hidden when scrolling stops; fling
        // settling leaves it as is, and every scroll step refreshes its text.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 未在滚动
                        if (scrollTipView.getVisibility() == View.VISIBLE) {
                            scrollTipView.setVisibility(View.GONE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖动中
                        if (scrollTipView.getVisibility() == View.GONE) {
                            scrollTipView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 自动滚动开始
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 更新滚动提示.
                updateScrollTip(gridLayoutManager);
            }
        });

        // The adapter starts empty; files arrive later through onFoldersLoaded or
        // onFolderSelected.
        adapter = new MediaAdapter(presenter, new ArrayList<BMediaFile>());
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void initView() {

        // The local config shadows the field, which is assigned only when the presenter returns a
        // non-null config.
        GalleryMConfig config = presenter.getPickConfig();
        if (config != null) {
            this.config = config;
            // The send label is chosen by config.fromJs, and the original and edit controls are
            // hidden when their config flags are false.
            sendButton.setText(config.fromJs ? R.string.mp_confirm : R.string.mp_send);
            originalImageView.setVisibility(config.showOrigin ? View.VISIBLE : View.INVISIBLE);
            originalTextView.setVisibility(config.showOrigin ? View.VISIBLE : View.INVISIBLE);
            editButton.setVisibility(config.showEdit ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Opens the preview of the selected files; a true flag anchors it at the last selected file.
     */
    public void reopenPicker(boolean launchedByCapture) {
        openPicker(launchedByCapture);
    }

    /**
     * 【点击事件】
     *
     * @param v view.
     */
    @Override
    public void onClick(View v) {
        // Routes each click by view id; an id that matches none of the branches does nothing.
        int id = v.getId();

        if (id == R.id.center_text_layout) {
            // 标题文字区域.
            toggleFolderPopup();

        } else if (id == R.id.titlebar_rl_center) {
            // 标题中间部分.
            onTitleClick();

        } else if (id == R.id.tvOriginal || id == R.id.ivOriginalPic) {
            // 原图.
            toggleOriginal();

        } else if (id == R.id.tvPreview) {
            // 预览.
            openPreview();

        } else if (id == R.id.tvEdit) {
            // 编辑.
            editSelected();

        } else if (id == R.id.tvSendImage) {
            // 发送.
            sendSelection();
        }
    }

    // 显示文件夹弹出框.
    private void toggleFolderPopup() {

        // The popup is created on first use with the presenter's folders and this object as its
        // callback.
        if (folderPopup == null) {
            folderPopup = new FolderPopup(mActivity, presenter.getMediaFolders(), GalleryPageView.this);
        }

        // 展开与收起切换.
        if (folderPopup.isShowing()) {
            // Dismissing here collapses the arrow; showing expands it, anchors the popup under the
            // title bar and shows the dim mask.
            folderPopup.dismiss();
            titleBar.setArrowCollapsed();

        } else {
            titleBar.setArrowExpanded();
            folderPopup.showAsDropDown(titleBar);
            folderMaskView.setVisibility(View.VISIBLE);
        }
    }
private void onTitleClick()
{

}

    // 选择/未选原图.
    private void toggleOriginal() {
        // A missing tag or a false tag turns original on; a true tag turns it off.
        Object mark = originalImageView.getTag();
        boolean mNeedOpenOrigin;

        if (mark != null && (boolean) mark) {
            mNeedOpenOrigin = false;
        } else {
            mNeedOpenOrigin = true;
        }

        originalImageView.setTag(mNeedOpenOrigin);

        // The presenter holds the flag that sendSelection later passes to the result.
        presenter.setOpenOrigin(mNeedOpenOrigin);
        int idRes = mNeedOpenOrigin ? R.drawable.common_select_check : R.drawable.common_select_uncheck;
        originalImageView.setBackgroundResource(idRes);
    }

    // 创建或更新文件夹弹层数据.
    private void showFolderPopup() {

        // Creates the popup or refreshes its folder list, but does not show it.
        if (folderPopup == null) {
            folderPopup = new FolderPopup(mActivity, presenter.getMediaFolders(), this);
        } else {
            folderPopup.setFolders(presenter.getMediaFolders());
        }
    }

    // 图片预览.
    private void openPreview() {
        // 已选图片预览.
        openPicker(false);
    }

    // 图片编辑.
    private void editSelected() {

        // Opens the image editor on the file at the index findSingleImageIndex returns; if it
        // returns -1, nothing happens.
        List<BMediaFile> selectedFiles = presenter.getSelectedMedia();

        int index = MediaFileUtils.findSingleImageIndex(selectedFiles);

        if (index > -1) {
            BMediaFile mediaFile = selectedFiles.get(index);
            if (mediaFile != null) {
                CameraHelper.openImageEditor(mActivity, mediaFile.getPath());
            }
        }
    }

    // 图片选中结果.
    private void sendSelection() {
        // The result gets its own copy of the selection, taken together with the presenter's
        // original flag.
        ArrayList<BMediaFile> mSelection = new ArrayList<>(presenter.getSelectedMedia());
        finishWithResult(presenter.isOpenOrigin(), mSelection);
    }


    /**
     * 原图选择事件
     */
    public void onOpenOriginEvent(boolean event) {

        // The checkbox follows SelectionManager's dirty flag, not the event value; the event only
        // decides whether the grid and bottom bar refresh too.
        boolean isDirty = SelectionManager.getInstance().isDirty();

        int idRes = isDirty ? R.drawable.common_select_check : R.drawable.common_select_uncheck;
        originalImageView.setBackgroundResource(idRes);
        originalImageView.setTag(isDirty);

        if (event) {
            adapter.notifyDataSetChanged();
            updateBottomBar(presenter.getSelectedMedia());
        }
    }

    /**
     * Releases the presenter first and then the adapter, if one was created.
     */
    public void onRelease() {
        presenter.onDestroy();

        if (adapter != null) {
            adapter.onRelease();
        }
    }

    /**
     * Rebinds every cell, so all check numbers are redrawn, and then refreshes the bottom bar.
     */
    public void onSelectItemEvent() {
        adapter.notifyDataSetChanged();

        updateBottomBar(presenter.getSelectedMedia());
    }

    /**
     * Hands the presenter's edited-image map to the adapter and rebinds the grid so cells can show
     * it.
     */
    public void onUpdateEditImageEvent() {
        // 更新编辑图 -- 显示层使用.
        adapter.setImageEdits(presenter.getEditedMap());
        adapter.notifyDataSetChanged();
    }

    /**
     * 仅在初次加载或重置时用以更新默认文件夹文件列表
     */
    public void onFoldersLoaded(List<MediaFolder> mediaFolders, boolean reset) {

        // An empty or null folder list changes nothing; otherwise the first folder becomes the
        // default one shown.
        if (!CollectionUtils2.isEmpty(mediaFolders)) {

            showFolderPopup();

            // 初始化第一个默认文件夹文件列表
            MediaFolder mDefaultFolder = mediaFolders.get(0);
            if (mDefaultFolder != null) {
                // An empty default folder leaves the grid's current files in place.
                if (!CollectionUtils2.isEmpty(mDefaultFolder.getMediaFileList())) {
                    adapter.setFiles(mDefaultFolder.getMediaFileList());
                }
                // 重置后需更新顶部与底部标签信息
                if (reset) {
                    folderPopup.setSelectedPosition(0);

                    titleBar.getTopTitleView().setText(mDefaultFolder.getFolderName());

                    updateBottomBar(presenter.getSelectedMedia());
                }
            }
        }

    }

    /**
     * 取消可见区域中第一个已选条目的选中状态
     */
    private void unselectVisibleItem(ArrayList<BMediaFile> selectedFiles) {

        // Unchecks the first visible cell whose file is in selectedFiles and then stops, which is
        // enough because single mode holds at most one selected file.
        int spanStart = gridLayoutManager.findFirstVisibleItemPosition();
        int spanEnd = gridLayoutManager.findLastVisibleItemPosition();

        for (int spanPos = spanStart; spanPos <= spanEnd; ++spanPos) {

            ItemBinder<BMediaFile> binder = (ItemBinder<BMediaFile>) recyclerView.findViewHolderForAdapterPosition(spanPos);

            if (binder == null || binder.itemView.getTag(R.id.tag_media_item_data)==null)
                continue;

            BMediaFile mediaFile = (BMediaFile) binder.itemView.getTag(R.id.tag_media_item_data);
            int selectIndex = MediaFileUtils.indexOfFile(mediaFile, selectedFiles);

            if (selectIndex > -1) {
                binder.updateCheckState(true, false, 0);
                break;
            }
        }
    }

    /**
     * 大图预览页
     */
    private void openPreviewAt(int index) {
        // Previews the whole file list from the tapped index, with page-from 1 and request code
        // 257, passing on the config's limits and display flags.
        PreviewConfigBuilder
                .create(mActivity)
                .setMaxCount(config.maxCount)
                .setAnchorPosition(index)
                .setFromJs(config.fromJs)
                .setPageFrom(1)
                .setShowOriginal(config.showOrigin)
                .setShowEdit(config.showEdit)
                .setShowType(config.showMode)
                .setHideBottomBar(config.hideBottomBar)
                .setHideTopBar(config.hideTopBar)
                .setSingleType(config.singleType)
                .setMaxVideoDuration(config.maxVideoDuration)
                .setMinVideoDuration(config.minVideoDuration)
                .launch(257);
    }

    /**
     * 大图预览页
     */
    private void openPicker(boolean launchedByCapture) {
        // Previews only the selected files, with page-from 2 and the same request code 257 as
        // openPreviewAt.
        PreviewConfigBuilder builder = PreviewConfigBuilder.create(mActivity);
        ArrayList<BMediaFile> selectedFiles = new ArrayList<>(presenter.getSelectedMedia());
        // 拍摄后进入时定位到最后一项.
        int anchorPosition = launchedByCapture ? Math.max(0, selectedFiles.size() - 1) : 0;
        builder
                .setMaxCount(config.maxCount)
                .setAnchorPosition(anchorPosition)
                .setPageFrom(2)
                .setShowOriginal(config.showOrigin)
                .setShowEdit(config.showEdit)
                .setSingleType(config.singleType)
                .setDisplayFileList(selectedFiles)
                .setFromJs(config.fromJs)
                .setShowType(config.showMode)
                .setLaunchedByCapture(launchedByCapture)
                .setMaxVideoDuration(config.maxVideoDuration)
                .setMinVideoDuration(config.minVideoDuration)
                .setHideBottomBar(config.hideBottomBar)
                .setHideTopBar(config.hideTopBar)
                .launch(257);
    }
}
