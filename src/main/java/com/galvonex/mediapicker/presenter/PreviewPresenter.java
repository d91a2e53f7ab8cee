/*
 * Backs the preview screen. It reads MPreviewConfig from the launching intent and exposes the
 * selection, the edited-image map and the original-quality flag held by the SelectionManager
 * singleton shared with GalleryPresenter. It handles only editor results under request code 37.
 * After storing an edit it refreshes its own view and posts EditImageEvent, so the gallery grid,
 * which subscribes to that event, updates as well.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.callback.MediaEditContract;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.selection.SelectionManager;
import com.galvonex.mediapicker.state.EditImageEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviewPresenter {

    private MediaEditContract.MediaEditListener view;

    /**
     * Null when the launching intent lacks EXTRA_MEDIA_PREVIEW_CONFIG, and getPreviewConfig then
     * returns null.
     */
    private MPreviewConfig previewConfig;

    public PreviewPresenter(MediaEditContract.MediaEditListener view) {
        this.view = view;
        readConfigFromIntent(this.view.getActivity());
    }

    private void readConfigFromIntent(Activity activity){
        String result = "preview_config init failed.";

        if (activity != null && activity.getIntent() != null){
            if (activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG") != null){
                previewConfig = (MPreviewConfig) activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG");
                result = "preview_config success:" + previewConfig.toString();
            }
        }

        AppLog.d("MediaPicker", result);
    }

    public List<BMediaFile> getSelectedMedia(){
        return SelectionManager.getInstance().getSelectedFiles();
    }

    public HashMap<String, String> getEditedMap(){
        return SelectionManager.getInstance().getImageEdits();
    }

    public boolean isOpenOrigin(){
        return SelectionManager.getInstance().isDirty();
    }

    public MPreviewConfig getPreviewConfig(){
        return previewConfig;
    }

    public Activity getActivity(){
        return view.getActivity();
    }

    public void setOpenOrigin(boolean openOrigin) {
        SelectionManager.getInstance().setDirty(openOrigin);
    }

    /**
     * Same edit recording as GalleryPresenter: the source Uri path maps to IMAGE_SAVE_PATH, and an
     * empty save path is ignored. It differs in also posting an event.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 37){
            if (resultCode == Activity.RESULT_OK){
                Uri fromUri = data.getParcelableExtra("IMAGE_URI");

                if (fromUri != null && !TextUtils.isEmpty(fromUri.getPath())){
                    if (data.hasExtra("IMAGE_SAVE_PATH")){
                        if (!TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))){
                            getEditedMap().put(fromUri.getPath(), data.getStringExtra("IMAGE_SAVE_PATH"));
                            view.onRefreshEditedMapEvent();//更新编辑标记
                            EventBus.getDefault().post(new EditImageEvent());//通知选择的编辑标记
                        }
                    }
                }
            }
        }
    }

}
