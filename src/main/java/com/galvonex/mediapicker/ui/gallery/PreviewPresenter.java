/*
 * Drives the full-screen media preview: it binds the screen's views, builds a pager adapter from
 * the host's preview config, and turns taps into changes on the host's shared selection list, the
 * original-image flag and the activity result. The host presenter owns the selection, the
 * edited-image map and the config; this class reads and mutates them, then posts EventBus events
 * so other screens can resync. The constructor only binds views, so initView must run with a
 * non-null config before setupTitleBar or any click or page callback, because those read config
 * and adapter. Both send and back end the activity with a result intent.
 */
package com.galvonex.mediapicker.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.mediapicker.PickerConstants.AnimIds;
import com.galvonex.mediapicker.PickerConstants.ColorIds;
import com.galvonex.mediapicker.PickerConstants.DrawableIds;
import com.galvonex.mediapicker.PickerConstants.StringIds;
import com.galvonex.mediapicker.PickerConstants.ViewIds;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.state.FlagHolder;
import com.galvonex.mediapicker.state.MediaSelectChangedEvent;
import com.galvonex.mediapicker.camera.CameraHelper;
import com.galvonex.mediapicker.listener.PickerEventListener;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.selection.SelectionManager;
import com.galvonex.mediapicker.ui.adapter.PreviewPagerAdapter;
import com.galvonex.mediapicker.util.MediaFileUtils;
import com.galvonex.utils.dialog.DialogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片预览界面的控制类
 */

public class PreviewPresenter implements ViewPager.OnPageChangeListener,
        View.OnClickListener,
        BaseAnimCloseViewPager.IAnimClose,
        PickerEventListener {

    private Activity mActivity;
    private PreviewPagerAdapter adapter;

    private TitleBar titleBar;
    private HackyViewPager viewPager;
    private RelativeLayout bottomBar;
    private TextView sendButton;
    private ImageView originalCheck;
    private TextView originalText;
    private TextView editButton;

    /**
     * Fully qualified because it shares this class's simple name; it supplies the activity, the
     * preview config, the selected list, the edited-image map and the original flag.
     */
    private com.galvonex.mediapicker.presenter.PreviewPresenter host;
    /**
     * Null until initView receives a non-null config; most handlers below dereference it.
     */
    private MPreviewConfig config;

    public PreviewPresenter(com.galvonex.mediapicker.presenter.PreviewPresenter host) {
        this.host = host;
        mActivity = host.getActivity();
        bindViews(mActivity);
    }


    /**
     * 发送选中,编辑图片
     */
    private void sendSelection() {
        Intent data = new Intent();
        List<BMediaFile> selected = host.getSelectedMedia();
        ArrayList<BMediaFile> result;
        // With nothing selected, the result holds just the page on screen, so sending never needs
        // a prior pick.
        if (!CollectionUtils2.isEmpty(selected)) {
            result = new ArrayList<>(selected);
        } else {
            //未选中时发送当前预览的文件
            result = new ArrayList<>();
            result.add(adapter.getCurrentFile());
        }

        //将编辑过的图片替换为编辑后的文件
        HashMap<String, String> editedMap = new HashMap<>(host.getEditedMap());
        boolean isOpenOrigin = host.isOpenOrigin();
        if (!CollectionUtils2.isEmpty(result)) {
            for (BMediaFile item : result) {
                //校验，视频是否超过5分钟
                if (item instanceof VideoFile) {
                    VideoFile videoFile = (VideoFile) item;
                    // Strictly greater, so a duration of exactly 300000 passes; one overlong video
                    // stops the whole send before any result is set.
                    if (videoFile.getDuration() > 300000) {
                        DialogUtils.createConfirmDialog(mActivity,
                                CollectionUtils2.getStringRes(StringIds.mp_share_video_over_limit),
                                CollectionUtils2.getStringRes(StringIds.mp_ok), null);
                        return;
                    }
                }
                if (item instanceof PictureFile) {
                    if (editedMap.size() > 0) {
                        if (editedMap.containsKey(item.getPath())) {
                            // Replaces the item's path in place with the edited one and drops the
                            // entry, so it is not among the leftovers handed to deleteFiles.
                            item.setPath(editedMap.remove(item.getPath()));
                        }
                    }
                }
            }
        }
        // These extra keys are what the caller reads back from the result intent.
        data.putExtra("EXTRA_MEDIA_PICK_DATA", result);
        data.putExtra("EXTRA_OPEN_ORIGIN", isOpenOrigin);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
        // Runs after the result is already set, handing only the leftover, unsent edits to
        // deleteFiles.
        MediaFileUtils.deleteFiles(editedMap);
    }

    //切换选择状态
    private void toggleCurrentSelect() {
        BMediaFile current = adapter.getCurrentFile();
        if (current == null) {
            return;
        }
        //校验，视频是否超过5分钟
        if (current instanceof VideoFile) {
            VideoFile videoFile = (VideoFile) current;
            if (videoFile.getDuration() > 300000) {
                DialogUtils.createConfirmDialog(mActivity, CollectionUtils2.getStringRes(StringIds.mp_share_video_over_limit),
                        CollectionUtils2.getStringRes(StringIds.mp_ok), null);
                return;
            }
        }
        // This is the host's own list, so the change is seen by every other reader of it.
        List<BMediaFile> selected = host.getSelectedMedia();
        int index = MediaFileUtils.indexOfFile(current, selected);
        // A file already in the list means this tap deselects it.
        if (index >= 0) {
            selected.remove(index);
            titleBar.setRightBtnIcon(DrawableIds.common_select_uncheck);
        } else {
            // At the limit, the toast reports the current count (for example 9 when maxCount is 9)
            // and nothing changes.
            if (selected.size() >= config.maxCount) {
                String str = CollectionUtils2.getFormattedString(StringIds.mp_max_select_count_limit, String.valueOf(selected.size()));
                ToastUtils.show(mActivity, str);
                return;
            }
            // Single-type mode keeps at most one item by clearing the list before adding.
            if (config.singleType) {
                selected.clear();
            }
            selected.add(current);
            titleBar.setRightBtnIcon(DrawableIds.common_select_check);
        }
        updateSendText(selected);
        // Lets other screens refresh their check marks after the list changed.
        EventBus.getDefault().post(new MediaSelectChangedEvent());
    }

    /**
     * 编辑图片
     */
    private void editCurrent() {
        BMediaFile current = adapter.getCurrentFile();
        // Does nothing when there is no current page or its path is empty.
        if (current != null && !TextUtils.isEmpty(current.getPath())) {
            CameraHelper.openImageEditor(mActivity, current.getPath());
        }
    }

    //选中或取消原图
    private void toggleOriginalPic() {
        boolean isOrigin;
        Object tag = originalCheck.getTag();
        // A missing tag counts as off, so the first tap switches original on.
        if (tag != null && (boolean) tag) {
            isOrigin = false;
        } else {
            isOrigin = true;
        }
        originalCheck.setTag(isOrigin);
        host.setOpenOrigin(isOrigin);
        originalCheck.setBackgroundResource(isOrigin ? DrawableIds.common_select_check : DrawableIds.common_select_uncheck);
        boolean flag = false;
        List<BMediaFile> selected = host.getSelectedMedia();
        // Whether original is switched on or off, the file on screen is added when there is room,
        // multi-select is allowed and it is not a video over 5 minutes. It is never removed here.
        if (selected.size() < config.maxCount && !config.singleType) {
            BMediaFile current = adapter.getCurrentFile();
            if (current != null) {
                int index = MediaFileUtils.indexOfFile(current, selected);
                if (index < 0 && selected.size() < config.maxCount
                        && !(current instanceof VideoFile && ((VideoFile) current).getDuration() > 300000)) {
                    selected.add(current);
                    flag = true;
                    titleBar.setRightBtnIcon(DrawableIds.common_select_check);
                    updateSendText(selected);
                }
            }
        }
        // The event carries true only when this call added the current file, so listeners can tell
        // the selection grew.
        FlagHolder event = new FlagHolder(flag);
        EventBus.getDefault().post(event);
    }

    /**
     * Sets the check icon from list membership and enables edit only for pictures, so a video page
     * can't open the editor.
     */
    private void updateSelectState(BMediaFile current, List<BMediaFile> selected) {
        int index = MediaFileUtils.indexOfFile(current, selected);
        boolean selectFlag = index >= 0;
        titleBar.setRightBtnIcon(selectFlag ? DrawableIds.common_select_check : DrawableIds.common_select_uncheck);
        editButton.setEnabled(current instanceof PictureFile);
    }

    private void bindViews(Activity activity) {
        titleBar = activity.findViewById(ViewIds.titlebar);
        sendButton = activity.findViewById(ViewIds.tv_send_image);
        viewPager = activity.findViewById(ViewIds.gallery);
        bottomBar = activity.findViewById(ViewIds.bottom_bar);
        originalCheck = activity.findViewById(ViewIds.bottom_original_pic);
        originalText = activity.findViewById(ViewIds.bottom_original_text);
        editButton = activity.findViewById(ViewIds.tv_edit);

        // The title bar's right button is wired later in setupTitleBar, not here.
        sendButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        originalCheck.setOnClickListener(this);
        originalText.setOnClickListener(this);

        viewPager.setiAnimClose(this);
    }

    private void updateSendText(List<BMediaFile> selected) {
        // setText resets the label before the count is appended, so repeated calls never stack
        // counts; with 3 items the label gains "(3)".
        sendButton.setText(CollectionUtils2.getStringRes(config.fromJs ? StringIds.mp_confirm : StringIds.mp_send));
        if (config.showCountOnSendBtn && !CollectionUtils2.isEmpty(selected) && !config.singleType) {
            sendButton.append("(" + selected.size() + ")");
        }
    }


    /**
     * Must follow initView, since it reads config.
     */
    public void setupTitleBar() {
        titleBar.setSystemStatusBg(mActivity);
        titleBar.setTitlebarBackground(mActivity.getResources().getColor(ColorIds.fc1_50));
        titleBar.getTopTitleView().setTextColor(mActivity.getResources().getColor(ColorIds.fc6));
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setLeftBtnIcon(DrawableIds.selector_nav_back_dark_v8_mp);
        if (config.hideTopBar) { //隐藏选择图标
            titleBar.setRightBtnStatus(View.INVISIBLE);
        }
        titleBar.setRightBtnEnable(true);
        titleBar.setTopRightClickListener(this);
    }

    @Override
    public void onPictureRelease(View view) {
        mActivity.finish();
        // Called after finish so the exit uses the down_out animation, with -1 passed for the
        // enter animation.
        mActivity.overridePendingTransition(-1, AnimIds.down_out);
    }

    public void initView() {
        MPreviewConfig config = host.getPreviewConfig();
        // With a null config nothing is built, and both config and adapter stay null.
        if (config != null) {
            this.config = config;
            boolean showOrigin = this.config.showOriginal;

            originalCheck.setVisibility(showOrigin ? View.VISIBLE : View.INVISIBLE);
            originalText.setVisibility(showOrigin ? View.VISIBLE : View.INVISIBLE);
            boolean originEnable = host.isOpenOrigin();
            originalCheck.setTag(originEnable);
            originalCheck.setBackgroundResource(originEnable ? DrawableIds.common_select_check : DrawableIds.common_select_uncheck);

            //是否支持编辑
            editButton.setVisibility(this.config.showEdit ? View.VISIBLE : View.INVISIBLE);

            //是否支持下拉关闭
            viewPager.setEnableGestureClose(this.config.enableGesture);

            SelectionManager manager = SelectionManager.getInstance();
            List<BMediaFile> selected = manager.getSelectedFiles();
            int index;
            // pageFrom 1 previews a copy of the current folder's files, or an empty list when
            // there is no folder; any other value uses the list carried in the config.
            if (config.pageFrom == 1) { // 分组
                MediaFolder mediaFolder = manager.getCurrentFolder();
                ArrayList<BMediaFile> previewList =
                        mediaFolder != null ? new ArrayList<>(mediaFolder.getMediaFileList()) : new ArrayList<>();
                adapter = new PreviewPagerAdapter(mActivity, previewList);
            } else {
                adapter = new PreviewPagerAdapter(mActivity, this.config.displayFileList);
            }
            adapter.setImageEdits(manager.getImageEdits());
            adapter.setListener(this);
            // anchorPosition is both the adapter's primary position and the page the pager opens
            // on.
            index = config.anchorPosition;
            adapter.setPrimaryPosition(index);

            viewPager.setAdapter(adapter);

            //永远隐藏文字显示，只显示选择图标
            titleBar.getTopTitleView().setVisibility(View.INVISIBLE);
            // The page listener is attached after jumping to the anchor page, so onPageSelected is
            // not called for it; the final updateSelectState call sets the first page's icon
            // instead.
            viewPager.setCurrentItem(index);
            viewPager.setOnPageChangeListener(this);

            if (config.hideBottomBar) {
                bottomBar.setVisibility(View.INVISIBLE);
            }

            updateSendText(selected);
            updateSelectState(adapter.getCurrentFile(), selected);
        }
    }

    @Override
    public void onPictureClick() {
    }


    @Override
    public void onEvent(int event, Object viewPager) {
        // Ignores taps once the activity is closing.
        if (mActivity.isFinishing())
            return;
        // With pageFrom 3, a tap closes the preview instead of toggling the bars.
        if (config.pageFrom == 3) {
            mActivity.finish();
            return;
        }
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        // When the config hides the bottom bar it stays hidden, and only the title bar toggles.
        if (config.hideBottomBar) {
            return;
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChange(int type, Object obj) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        host.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        Intent intent = new Intent();
        // Cancels without selection data but still reports the config's launchedByCapture flag to
        // the caller.
        intent.putExtra("EXTRA_LAUNCHED_CAPTURE", config.launchedByCapture);
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        mActivity.finish();
    }


    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendSelection();
        } else if (v == editButton) {
            editCurrent();
        } else if (v == originalText || v == originalCheck) {
            toggleOriginalPic();
        } else if (v == titleBar.getTopRightBtn()) {
            toggleCurrentSelect();
        }
    }

    @Override
    public void onPageSelected(int position) {
        BMediaFile current = adapter.getFile(position);
        if (current != null) {
            boolean selectFlag = MediaFileUtils.indexOfFile(current, host.getSelectedMedia()) != -1;
            titleBar.setRightBtnIcon(selectFlag ? DrawableIds.common_select_check : DrawableIds.common_select_uncheck);
            // Position is zero-based, so the third of ten pages reads "3/10".
            titleBar.setTopTitle((position + 1) + "/" + adapter.getCount());
            // Also enables or disables edit for the new page's file type.
            updateSelectState(current, host.getSelectedMedia());
        }
    }


    @Override
    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int pos) {

    }


    public void onRefreshEditedMapEvent() {
        // Reloads the host's edited paths and redraws every page so edited images replace their
        // originals.
        adapter.setImageEdits(host.getEditedMap());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onAlphaChanged(float p) {
        // Only exactly 1.0 restores the bars; any other value hides both, and the bottom bar stays
        // hidden when the config hides it.
        if (p == 1.0f) {
            titleBar.setVisibility(View.VISIBLE);
            if (config.hideBottomBar) {
                return;
            }
            bottomBar.setVisibility(View.VISIBLE);

        } else {
            titleBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    public void onRelease() {
        // adapter is null when initView never got a config.
        if (adapter != null)
            adapter.onRelease();
    }
}
