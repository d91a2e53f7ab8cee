package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A file on the server (sent in chat, uploaded, or to download): its id, name, extension, size and
 * where it came from.
 */
public class KdFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;
    private String tpFileId;
    private String fileName;
    private String fileExt;
    private long fileLength;
    private String uploadDate;
    private String fileType;
    private String groupId;
    private String msgId;
    private String ownerId;
    private String ownerName;
    private String sourceName;
    private String downloadUrl;
    private String previewUrl;
    private String cookie;
    private boolean encrypted;
    private boolean readOnly;
    private boolean smartDoc;
    private int fileNameRepeatValue;
    private YunFileBean yunFile;

    public KdFileInfo() {
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLength, String uploadDate) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.uploadDate = uploadDate;
    }

    /**
     * From the server's JSON {fileId, fileName, fileExt, length, uploadDate, ownerId, ownerName,
     * tpFileId, previewUrl, downloadUrl, readOnly, smartDoc}.
     */
    public KdFileInfo(JSONObject json) {
        this(json.optString("fileId"), json.optString("fileName"), json.optString("fileExt"),
                json.optLong("length"), json.optString("uploadDate"));
        tpFileId = json.optString("tpFileId", null);
        ownerId = json.optString("ownerId", null);
        ownerName = json.optString("ownerName", null);
        previewUrl = json.optString("previewUrl", null);
        downloadUrl = json.optString("downloadUrl", null);
        readOnly = json.optBoolean("readOnly");
        smartDoc = json.optBoolean("smartDoc");
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * The third-party file id when there is one, else the file id.
     */
    public String getTpOrFileId() {
        return tpFileId != null && !tpFileId.isEmpty() ? tpFileId : fileId;
    }

    public boolean isThirdPartFile() {
        return tpFileId != null && !tpFileId.isEmpty();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSmartDoc() {
        return smartDoc;
    }

    /**
     * Where the file is kept in the cloud disk, when it is.
     */
    public YunFileBean getYunFile() {
        return yunFile;
    }

    public void setYunFile(YunFileBean yunFile) {
        this.yunFile = yunFile;
    }

    /**
     * Takes the preview address of the loaded details.
     */
    public void updateFileDetail(FileDetail detail) {
        if (detail != null && detail.previewUrl != null) {
            previewUrl = detail.previewUrl;
        }
    }

    public int getFileNameRepeatValue() {
        return fileNameRepeatValue;
    }

    /**
     * n &gt; 0 saves the download as "name(n).ext", so it does not overwrite a file of the same name.
     */
    public void setFileNameRepeatValue(int fileNameRepeatValue) {
        this.fileNameRepeatValue = fileNameRepeatValue;
    }

    /**
     * The name to save the download under: the file name with its extension, and the repeat
     * number when one is set.
     */
    public String getDownloadFileNameCompat() {
        String name = fileName == null ? "" : fileName;
        String ext = fileExt == null || fileExt.isEmpty() ? "" : "." + fileExt;
        if (!ext.isEmpty() && name.toLowerCase().endsWith(ext.toLowerCase())) {
            name = name.substring(0, name.length() - ext.length());
        }
        return name + (fileNameRepeatValue > 0 ? "(" + fileNameRepeatValue + ")" : "") + ext;
    }
}
