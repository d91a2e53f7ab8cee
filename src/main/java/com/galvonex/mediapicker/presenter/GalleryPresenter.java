/*
 * Drives the media grid screen. It reads GalleryMConfig from the launching intent, loads folders
 * through FolderLoader, and routes activity results and EventBus events to the view. Selection,
 * the edited-image map and the original-quality flag live in the SelectionManager singleton, which
 * PreviewPresenter reads and writes too. onCreate must run before events arrive, and onDestroy
 * unregisters and releases both the loader and the selection. Request code 37 carries editor
 * results, 257 a picked-media result and 258 a camera capture started by openCamera.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.logsdk.AppLog;
import com.galvonex.mediapicker.callback.MediaViewContract;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.loader.FolderLoader;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.selection.SelectionManager;
import com.galvonex.mediapicker.state.EditImageEvent;
import com.galvonex.mediapicker.state.FlagHolder;
import com.galvonex.mediapicker.state.MediaSelectChangedEvent;
import com.galvonex.mediapicker.camera.CameraHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description :多媒体列表界面
 */

public class GalleryPresenter implements MediaViewContract.FolderListCallback {

    private MediaViewContract.MediaViewListener view;
    /**
     * Stays null when the launching intent lacks EXTRA_MEDIA_PICK_CONFIG. loadGallery then does
     * nothing.
     */
    private GalleryMConfig pickConfig;

    private FolderLoader localLoader;
    /**
     * Set by openCamera and read when the 258 result arrives, so it only links those two calls on
     * this instance.
     */
    private File captureFile;

    public GalleryPresenter(MediaViewContract.MediaViewListener view) {
        this.view = view;
        // The config is read from the view's activity during construction, so the view must
        // already return its activity here.
        readConfigFromIntent(this.view.getActivity());
        this.localLoader = new FolderLoader(this);
    }

    /**
     * Forces a reload through the loader, used after a cancelled 257 result that reports a
     * launched capture.
     */
    private void reloadGallery(){
        loadGallery(true);
    }

    /**
     * Logs one line, either the failure text or the success text with the config's toString.
     */
    private void readConfigFromIntent(Activity activity){
        String result = "pick_config_init failed.";

        if (activity != null && activity.getIntent() != null){
            if (activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PICK_CONFIG") != null){
                pickConfig = (GalleryMConfig) activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PICK_CONFIG");
                result = "pick_config_init success:" + pickConfig.toString();
            }
        }

        AppLog.d("MediaPicker", result);

    }

    public GalleryMConfig getPickConfig() {
        return pickConfig;
    }

    public List<MediaFolder> getMediaFolders(){
        return localLoader.getFolders();
    }

    public HashMap<String, String> getEditedMap(){
        return SelectionManager.getInstance().getImageEdits();
    }

    /**
     * The original-quality flag is stored as SelectionManager's dirty flag.
     */
    public boolean isOpenOrigin(){
        return SelectionManager.getInstance().isDirty();
    }

    /**
     * The capture branch of onActivityResult clears and appends to the list returned here.
     */
    public List<BMediaFile> getSelectedMedia() {
        return SelectionManager.getInstance().getSelectedFiles();
    }

    public void openCamera(){
        // The target file is remembered before capture starts, because the 258 result carries no
        // path and is checked against this file.
        captureFile = CameraHelper.createCaptureFile();
        CameraHelper.startCapture(getActivity(), 258, captureFile);
    }

    public Activity getActivity(){
        return view.getActivity();
    }

    public void setOpenOrigin(boolean openOrigin) {
        SelectionManager.getInstance().setDirty(openOrigin);
    }

    public void loadGallery(boolean isForce){

        if (pickConfig == null){
            AppLog.d("MediaPicker", "fetch local gallery failed of no init config.");
            return;
        }

        localLoader.load(pickConfig, isForce);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Editor result. It maps the source file path to the edited file path, e.g. a source Uri
        // with path /x/a.jpg and IMAGE_SAVE_PATH /x/edit_5.jpg adds the entry "/x/a.jpg" →
        // "/x/edit_5.jpg". An empty save path adds nothing.
        if (requestCode == 37){

            if (resultCode == Activity.RESULT_OK){
                Uri fromUri = data.getParcelableExtra("IMAGE_URI");

                if (fromUri != null && !TextUtils.isEmpty(fromUri.getPath())){
                    if (data.hasExtra("IMAGE_SAVE_PATH")){
                        if (!TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))){
                            getEditedMap().put(fromUri.getPath(), data.getStringExtra("IMAGE_SAVE_PATH"));
                            view.onUpdateEditImageEvent();
                        }
                    }
                }
            }

        } else if (requestCode == 257){

            // On OK, the picked list and the EXTRA_OPEN_ORIGIN flag (false when absent) are handed
            // to the view. The view, not SelectionManager, decides what to keep.
            if (resultCode == Activity.RESULT_OK){
                if (data != null){

                    boolean isDirty = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                    ArrayList<BMediaFile> pickedMedias = (ArrayList<BMediaFile>)CollectionUtils2.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    view.onFilesChanged(isDirty, pickedMedias);
                }
            } else if (resultCode == Activity.RESULT_CANCELED){
                // A cancelled result still reloads the folders when it reports that a capture was
                // launched.
                if (data != null && data.getBooleanExtra("EXTRA_LAUNCHED_CAPTURE", false)){
                    reloadGallery();
                }
            }

        } else if (requestCode == 258){

            if (resultCode == Activity.RESULT_OK){
                // An OK result alone is not enough; the photo file must actually exist.
                if (captureFile != null && captureFile.exists()) {
                    String photoPath = captureFile.getAbsolutePath();
                    // Scans the new file into the media library so later queries can list it.
                    MediaScanner.scanFile(getActivity(), photoPath);

                    PictureFile captureMedia = new PictureFile();
                    captureMedia.setPath(photoPath);
                    captureMedia.setDateToken(FileUtils2.getDateToken(captureFile));

                    List<BMediaFile> selectedMedias = getSelectedMedia();
                    // In single-type mode the new photo replaces any earlier selection. Otherwise
                    // it is appended, and the preview is then opened.
                    if (pickConfig.singleType){
                        selectedMedias.clear();
                    }

                    selectedMedias.add(captureMedia);
                    view.onOpenPreview(true);
                }
            }
        }
    }

    public void onCreate() {
        // Registration comes before onInitView so the view's setup can already receive posted
        // events.
        EventBus.getDefault().register(this);
        view.onInitView();
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases both the loader and the shared selection, so selection does not outlive this
        // screen.
        localLoader.onRelease();
        SelectionManager.getInstance().onRelease();
    }


    /**
     * Runs on the main thread. PreviewPresenter posts EditImageEvent after an edit, which makes
     * the grid refresh its edit marks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditImageEvent(EditImageEvent event) {
        view.onUpdateEditImageEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenOriginalEvent(FlagHolder holder) {
        view.onOpenOriginEvent(holder.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemEvent(MediaSelectChangedEvent event){
        view.onSelectItemEvent();
    }

    @Override
    public void onFoldersLoaded(List<MediaFolder> folders, boolean isCache) {
        if (!CollectionUtils2.isEmpty(folders)){
            SelectionManager.getInstance().setCurrentFolder(folders.get(0));
        }

        view.onFoldersUpdated(folders, isCache);
    }


}
