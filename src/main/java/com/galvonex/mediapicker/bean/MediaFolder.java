/*
 * Groups media files under a folder id, display name, cover path and cover type, with a checked
 * flag and a rank. Ordering is by rank, highest first, so sorting a list of folders puts high-rank
 * folders at the front. FolderGrouper sets rank and cover type when it builds folders.
 */
package com.galvonex.mediapicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaFolder implements Serializable, Comparable<MediaFolder> {

    //目录的优先级，优先级越高的目录，在目录列表中越靠前显示
    private int rank;
    private int folderId;
    /**
     * FolderGrouper sets 4097 for image covers and 4098 for video covers.
     */
    private int coverType;
    private String folderName;

    private boolean isCheck;

    //目录的封面，封面既可以是图片也可以是视频的缩略图
    private String folderCover;
    //目录下所有的图片或者视频
    private ArrayList<BMediaFile> mediaFileList;

    public MediaFolder() {

    }

    public MediaFolder(int folderId, String folderName, String folderCover, ArrayList<BMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }

    @Override
    public int compareTo(MediaFolder o) {
        // The arguments are reversed, so the order is descending. For example, ranks 101, 100 and
        // 0 sort in that order. A folder never given a rank keeps the default of 0.
        return Integer.compare(o.rank, this.rank);
    }

    /**
     * The copy is shallow. It shares the same mediaFileList instance, so adding to the list or
     * calling release() through either folder affects both.
     */
    public MediaFolder copy(){
        MediaFolder folder=new MediaFolder();
        folder.coverType=coverType;
        folder.folderName=folderName;
        folder.folderId=folderId;
        folder.rank=rank;
        folder.isCheck=isCheck;
        folder.folderCover=folderCover;
        folder.mediaFileList=mediaFileList;
        return folder;
    }


    public int getCoverType() {
        return coverType;
    }

    public String getFolderCover() {
        return folderCover;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<BMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public int getRank() {
        return rank;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Empties the list in place but keeps the reference. Any copy or caller holding the same list
     * sees it become empty.
     */
    public void release() {
        if (mediaFileList != null) {
            mediaFileList.clear();
        }
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public void setFolderCover(String folderCover) {
        this.folderCover = folderCover;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setMediaFileList(ArrayList<BMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
