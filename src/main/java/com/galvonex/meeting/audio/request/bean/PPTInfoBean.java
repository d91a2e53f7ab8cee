package com.galvonex.meeting.audio.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * A PPT shared in a voice meeting: the server-rendered page images, who shares it and the page shown.
 */
public class PPTInfoBean implements IProguardKeeper, Serializable {

    public String shareFileId;
    public String shareUserId;
    public List<String> pageList;
    public int currentPageIndex;
    public long updateTime;
    public ImgInfo imgInfo;

    /**
     * Size of the page images; wider than high shows the pages in landscape.
     */
    public static class ImgInfo implements IProguardKeeper, Serializable {
        public int width;
        public int height;
    }
}
