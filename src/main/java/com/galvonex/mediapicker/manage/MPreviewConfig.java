package com.galvonex.mediapicker.manage;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.io.Serializable;
import java.util.List;

/**
 * What the preview page shows, passed as extra "EXTRA_MEDIA_PREVIEW_CONFIG". pageFrom 1 previews
 * the current folder, 3 closes on any tap; anchorPosition is the first page shown.
 */
public class MPreviewConfig implements Serializable {

    public List<BMediaFile> displayFileList;
    public int anchorPosition;
    public int pageFrom;
    public int showType;
    public int maxCount = 9;
    public boolean singleType;
    public boolean fromJs;
    public boolean showEdit;
    public boolean showOriginal;
    public boolean enableGesture = true;
    public boolean showCountOnSendBtn;
    public boolean hideTopBar;
    public boolean hideBottomBar;
    public boolean launchedByCapture;
    public int minVideoDuration = 0;
    public int maxVideoDuration = Integer.MAX_VALUE;
}
