/*
 * Builds outgoing chat messages and turns them into the records the chat keeps locally. Static
 * factories create a SendMessageItem from a shared file, video, received message, news item,
 * status or web page, and write the type-specific details into the JSON string in param. Before
 * sending, buildSendMessageItemParam merges mention, importance and reply data into param; the
 * mention data comes either from matching names in content or from notifyIds and isAtAll.
 * parseNotifyParamsByMarkBlocks fills notifyIds and isAtAll, so it runs before a build that parses
 * by mark blocks. After a send attempt, changeToRec copies the item into a RecMessageItem and
 * moves or deletes its local files when a server response is given.
 */
package com.dornemex.eas.eclite.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.ConversationDao;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.Status;
import com.melvenix.android.image.ImageHelper;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.MentionUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageFileUtils;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.transform.MessageTransformer;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.helper.FileMsgHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.GroupTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发消息的消息
 */
public class SendMessageItem implements Serializable, Cloneable {

    /**
     * Fixes the serialized form's version id so that saved or passed copies of the item still
     * deserialize.
     */
    private static final long serialVersionUID = 2843821277598571968L;
    /**
     * These display texts are read from string resources once, when the class loads; changeToRec
     * uses the traceless one as the visible content of a traceless message.
     */
    public static final String TRACELESS_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_273);
    public static final String VOICE_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_274);
    public static final String IMAGE_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_275);
    public static final String FILE_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_276);
    public static final String FILE_SEC_NORMAL_CONTENT = CollectionUtils2.getString(R.string.ext_277);

    public String groupId;
    public int groupType;
    public String toUserId;
    public int msgType;
    /**
     * Each new item gets a random id, but clone copies it, so a cloned item keeps the source's id
     * until resetMsgId is called.
     */
    public String msgId = UUID.randomUUID().toString();
    public String content;
    /**
     * Filled by changeFromRecMessageItem from the "filePath" array in the received item's param,
     * keeping only its string entries.
     */
    public List<String> filePath;
    public int msgLen;
    public String ext;
    public String name;
    public String size;
    public List<MarkBlock> markBlocks; // 用来保存@人的数据
    public Set<String> notifyIds;
    public String sendTime;
    public int isGif;
    public String publicId;
    public String param;
    /**
     * Created on first use by getBundle; changeFromRecMessageItem stores a voice file path in it
     * under the key "Voice".
     */
    public Bundle bundle;
    public boolean important = false; //important 是否是重要消息
    public boolean traceless = false; // 是否是阅后即焚消息 默认是false
    public boolean isAtAll;
    public String forwardPersonName; // 转发消息的原始发送者
    public String forwardGroupName; // 转发消息原始发送者保存的群组名称
    public String forwardSendTime;
    // 是否是视频消息类型 默认为false
    public boolean isVideo;
    // 标识在本地的存储路径
    public String localPath;

    /**
     * The reply fields are copied into the RecMessageItem by changeToRec and written into param by
     * buildSendMessageItemParam, but only when replyMsgId is not empty.
     */
    public int replyType;
    public String replyPersonName;
    public String replyPersonId;
    public String replyMsgId;
    public String replySummary;
    public String replyTitle;
    public String replyImgUrl;
    public String replyURI;

    public static final int TRACELESS_MAX_INPUT = 140;
    /**
     * Shares a file with no template item; the null template makes the two-argument overload start
     * from a fresh item.
     */
    public static SendMessageItem fromFileForShare(KdFileInfo fileInfo) {
        return fromFileForShare(fileInfo, null);
    }
    
    /**
     * Starts from a clone of smi and then sets the file type, content and param; it returns null
     * for a null fileInfo. Any param already in the template is parsed and extended, so earlier
     * keys stay unless overwritten. A JSONException is only printed, and the partly filled item is
     * still returned.
     */
    public static SendMessageItem fromFileForShare(KdFileInfo fileInfo, SendMessageItem smi) {
        if (null == fileInfo) {
            return null;
        }
        SendMessageItem res;
        // With no template, a fresh smi is also made, so later reads of smi.traceless, smi.content
        // and smi.groupId see false and null.
        if (smi == null) {
            res = new SendMessageItem();
            smi = new SendMessageItem();
        } else {
            // The clone is shallow, so lists, the bundle and msgId are shared with the template.
            res = (SendMessageItem) smi.clone();
        }
        JSONObject json;

        try {
            if (res.param != null) {
                json = new JSONObject(res.param);
            } else {
                json = new JSONObject();
            }
            String fileName = fileInfo.getFileName();
            // Online documents become a card of type 17, whose icon type comes from the extension:
            // "docx" contains "doc" and gives "doc", "xlsx" gives "xls", and only an exact "txt"
            // or "pdf" matches those two. Any other extension keeps "unknow".
            if(fileInfo.isSmartDoc()){

                String type = "unknow";
                String fileEx = FilenameUtils.getExtension(fileName);
                if(fileEx != null){
                    if(fileEx.contains("doc")){
                        type = "doc";
                    }else if(fileEx.contains("xls")){
                        type = "xls";
                    }else if(fileEx.contains("ppt")){
                        type = "ppt";
                    }else if(fileEx.equals("txt")){
                        type = "txt";
                    }else if(fileEx.equals("pdf")){
                        type = "pdf";
                    }
                }
                json.put("appName", CollectionUtils2.getString(R.string.office_online));
                json.put("fileId", fileInfo.getFileId());
                json.put("fileName", fileName);
                json.put("lightAppId", "10882");
                json.put("thumbUrl", String.format(Locale.US,"https://www.chat.example/online-docs/img/%s.png", type));
                json.put("title", fileName);
                json.put("unreadMonitor", "1");
                json.put("webpageUrl", "fileId="+fileInfo.getFileId());

                // Content has the form "[app name]file name", built from the same resource string
                // used for appName.
                res.content = String.format(Locale.US,"[%s]%s",CollectionUtils2.getString(R.string.office_online), fileName);
                res.msgType = 17;
            }else {
                // Image and video detection is skipped for traceless messages, so a traceless png
                // is still sent as a plain file.
                if (!smi.traceless) {
                    // 判断图片
                    if (TextUtils.equals(fileInfo.getFileExt(), "png")) {
                        res.msgType = 4;
                    }
                    if (TextUtils.equals(fileInfo.getFileExt(), "jpg")
                            || TextUtils.equals(fileInfo.getFileExt(), "gif")) {
                        res.msgType = 4;
                    }
                    // 判断视频
                    if (TextUtils.equals(fileInfo.getFileExt(), "mp4")) {
                        res.isVideo = true;
                    }
                }
                // An empty or null extension is written here as it is; only the image branch below
                // replaces it with "jpg".
                res.ext = fileInfo.getFileExt();
                json.put("ext", res.ext);
                json.put("size", String.valueOf(fileInfo.getFileLength()));
                json.put("file_id", fileInfo.getFileId());
                json.put("isEncrypted", fileInfo.isEncrypted());

                if (res.msgType == 4) {
                    json.put("ftype", 1);
                    if(TextUtils.isEmpty(res.ext)){
                        json.put("ext", "jpg");
                        json.put("name", CollectionUtils2.getString(R.string.ext_468));
                    }else{
                        json.put("ext", res.ext);
                        json.put("name", String.format(CollectionUtils2.getString(R.string.ext_469), res.ext));
                    }
                    // The template's content decides here, but res was cloned from it, so a
                    // non-empty template content stays as the image's text.
                    if (TextUtils.isEmpty(smi.content)) {
                        res.content = CollectionUtils2.getString(R.string.ext_470);
                    }
                } else if(res.msgType == 8 && res.isVideo){
                    if(TextUtils.isEmpty(fileInfo.getFileExt())){
                        json.put("ext", "mp4");
                        json.put("name", fileName + ".mp4");
                    }
                    res.content = CollectionUtils2.getString(R.string.ext_471);
                }else {
                    // Ordinary files get "ftype" 0, which isNeedUpload treats as needing an
                    // upload.
                    json.put("ftype", 0);
                    res.content = String.format(CollectionUtils2.getString(R.string.ext_472), fileName);
                    json.put("name", fileName);
                    json.put("unreadMonitor", "1");
                }
                res.msgType = 8;
            }
            // The group always comes from the template, or is null when none was given.
            res.groupId = smi.groupId;

            if (fileName != null) {
                // msgLen is simply the character count of the file name; "report.pdf" gives 10.
                res.msgLen = Integer.parseInt("" + fileName.length());
            }

            // param is only replaced when every put succeeded; on a JSONException the template's
            // param stays.
            res.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Builds a type 8 video item from a non-null template smi, which is cloned without a null
     * check; previewId and ftype are written into param as given.
     */
    public static SendMessageItem fromVideoForShare(KdFileInfo fileInfo, String previewId, int ftype, SendMessageItem smi) {
        if (null == fileInfo) {
            return null;
        }
        SendMessageItem res = (SendMessageItem) smi.clone();
        JSONObject json = new JSONObject();
        try {
            String fileName = fileInfo.getFileName();
            json.put("name", fileName);
            // With no stored extension, it is taken from the name after its last dot:
            // "clip.final.mp4" splits into three parts and gives "mp4". A name with no dot keeps
            // the empty extension.
            if (TextUtils.isEmpty(fileInfo.getFileExt()) && !TextUtils.isEmpty(fileName)) {
                if (fileName.contains(".")) {
                    String[] validNames = fileName.split("\\.");
                    json.put("ext", validNames[validNames.length - 1]);
                } else {
                    json.put("ext", fileInfo.getFileExt());
                }
            } else {
                json.put("ext", fileInfo.getFileExt());
            }
            // A size already set on the template wins over the file's own length.
            json.put("size", TextUtils.isEmpty(smi.size) ? String.valueOf(fileInfo.getFileLength()) : smi.size);
            json.put("file_id", fileInfo.getFileId());
            json.put("isEncrypted", fileInfo.isEncrypted());
            json.put("previewId", previewId);
            json.put("ftype", ftype);

            res.msgType = 8;
            res.groupId = smi.groupId;
            // Content is the localized video label wrapped in square brackets.
            res.content = "[" + MelvenixApplication.getContext().getString(R.string.multexpression_item_video)+"]";

            res.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Copies a received message for forwarding; type 10 is sent as type 8.
     */
    public static SendMessageItem fromRecMsgForShare(RecMessageItem msg, int actType) {
        SendMessageItem res = null;
        if (msg == null) {
            return res;
        } else {
            res = new SendMessageItem();
        }

        res.msgType = msg.msgType;
        if (msg.msgType == 10) {
            res.msgType = 8;
        }
        res.content = msg.content;
        res.isGif = msg.isGif;
        res.isVideo = msg.isVideo;
        res.msgLen = msg.msgLen;
        res.localPath = msg.localPath;
        // A reply message's param is not forwarded, so its reply data does not travel with the
        // copy.
        if (msg.paramJson != null && !msg.isReplyMsg()) {
            res.param = msg.paramJson;
        }
        return res;
    }


    /**
     * 分享新闻
     * @param appName   服务号名称
     * @param recMessage 原纪录消息
     * @param actType   转发子选择某一条 news 位置，用此参数
     * @return
     */
    public static SendMessageItem fromNewsForShare(String appName, RecMessageItem recMessage, int actType, Group group) {
        // Only ImageTextMsgEntity input is handled; for anything else the method returns null.
        SendMessageItem msg = new SendMessageItem();
        JSONObject json = new JSONObject();
        if(!(recMessage instanceof ImageTextMsgEntity)){
            return null;
        }
        ImageTextMsgEntity itm = new ImageTextMsgEntity(recMessage);

        msg.content = itm.content;
        // An index beyond the list of attachments falls back to the first one; with three
        // attachments, actType 5 becomes 0.
        if(itm.attaches.size() <= actType){
            actType = 0; // 新闻不存在，强制为0
        }
        try {
            json.put("title", itm.attaches.get(actType).title);
            // The public account's header image replaces the thumbnail only for the first
            // attachment, and only when the group is a public account with a non-empty header URL.
            json.put("thumbUrl", (group != null && group.isPublicAccount()
                    && !TextUtils.isEmpty(group.headerUrl) && actType == 0) ? group.headerUrl : itm.attaches.get(actType).imageUrl);
            json.put("thumbData", itm.attaches.get(actType).imageUrl);
            json.put("appName", appName); // 服务号名称
            json.put("webpageUrl", itm.attaches.get(actType).url);
            json.put("content", itm.attaches.get(actType).text);
            json.put("lightAppId", itm.attaches.get(actType).appid);
            msg.msgType = 7;
            msg.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For any attachment after the first, the message text becomes that attachment's title
        // instead of the entity's content.
        if (actType > 0) {
            msg.content = itm.attaches.get(actType).title;
        }
        return msg;
    }

    /**
     * Shares a status as a type 7 link card whose link carries the status id; status and
     * status.user must be non-null.
     */
    public static SendMessageItem fromStatusForShare(Status status) {
        SendMessageItem msg = new SendMessageItem();
        JSONObject json = new JSONObject();

        String title = CollectionUtils2.getString(R.string.ext_473);
        String filterPhone = status.user.screenName;
        String content = filterPhone + CollectionUtils2.getString(R.string.ext_474);
        try {
            json.put("title", title);
            json.put("thumbData", status.user.profileImageUrl);
            json.put("thumbUrl", status.user.profileImageUrl);
            json.put("appName", CollectionUtils2.getString(R.string.ext_475)); // 服务号名称
            json.put("webpageUrl", "cloudhub://status?id=" + status.id);
            json.put("content", content);
            msg.msgType = 7;
            msg.content = title;
            msg.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Shares a web page as a type 7 link card; the title is also the message text.
     */
    public static SendMessageItem fromWebForShare(String url, String title, String content, String imgUrl, String appName) {
        SendMessageItem msg = new SendMessageItem();
        JSONObject json = new JSONObject();

        msg.content = title;
        // Blank content is replaced by a formatted resource string that includes the url.
        if (StringUtils2.isBlank(content)) {
            content = String.format(CollectionUtils2.getString(R.string.ext_476), url);
        }
        try {
            json.put("title", title);
            json.put("thumbData", imgUrl);
            // A blank image url is replaced by a fixed default logo for both thumbUrl and
            // thumbData.
            if(StringUtils2.isBlank(imgUrl)){
                //如果缩略图的url为空，那么默认显示应用的logo
                json.put("thumbUrl", "http://chat.example/home/mobile/images/logo2.png");
                json.put("thumbData", "http://chat.example/home/mobile/images/logo2.png");
            }
            json.put("appName", appName); // 服务号名称
            json.put("webpageUrl", url);
            json.put("content", content);
            msg.msgType = 7;
            msg.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Builds the image url for a received message, keyed by its msgId and gif flag.
     */
    public static String getMsgImageUrl(RecMessageItem item) {
        if (item == null) {
            return null;
        }
        ImageController.Image image = new ImageController.Image();
        image.msgId = item.msgId;
        image.isGif = item.isGif;
        // Only a bgType other than "1" gets the fixed share width and height; background images
        // keep the Image defaults.
        if (!"1".equalsIgnoreCase(item.bgType)) {// 不是背景图片，要走分享设置的长宽
            image.width = ImageController.shareImageSize.x;
            image.height = ImageController.shareImageSize.y;
        }
        return ImageHelper.getImageUrl(image);
    }

    /**
     * Turns a received message back into a SendMessageItem for resending or forwarding; it keeps
     * the received msgId, unlike the other factories.
     */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem recMessage) {
        if (recMessage == null) {
            return null;
        }
        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.msgId = recMessage.msgId;
        sendMessageItem.msgType = recMessage.msgType;
        // Type 10 is mapped to 8, as in fromRecMsgForShare.
        if (sendMessageItem.msgType == 10) {
            sendMessageItem.msgType = 8;
        }
        sendMessageItem.content = recMessage.content;
        sendMessageItem.msgLen = recMessage.msgLen;
        sendMessageItem.isGif = recMessage.isGif;
        sendMessageItem.localPath = recMessage.localPath;
        sendMessageItem.important = recMessage.important;
        // For voice messages the bundle gets the voice file path. When that file is missing, it is
        // first copied from the source path. If neither file exists, no path is stored.
        if (sendMessageItem.msgType == 3) {
            //save voice path to bundle
            File localFile = new File(MessageFileUtils.getVoiceFilePath(recMessage.msgId));
            if (!localFile.exists()) {
                File newFile = new File(MessageFileUtils.getVoiceSourcePath(recMessage.msgId));
                if (newFile.exists()) {
                    try {
                        MessageFileUtils.copyStream(new FileInputStream(newFile),
                                new FileOutputStream(localFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The path is stored even when the copy threw, so it may point to a file that
                    // was not written.
                    sendMessageItem.getBundle().putString("Voice", localFile.getAbsolutePath());
                }
            } else {
                sendMessageItem.getBundle().putString("Voice", localFile.getAbsolutePath());
            }
        }
        // For file (8) and image (4) types, isVideo, size, filePath and msgLen are read back from
        // the param JSON. msgLen is read only when the received item had 0.
        if (recMessage.paramJson != null) {
            sendMessageItem.param = recMessage.paramJson;
            if (sendMessageItem.msgType == 8
                    || sendMessageItem.msgType == 4) {
                try {
                    // A JSONException here is ignored, so fields set before the failure keep their
                    // values and the rest keep their defaults.
                    JSONObject obj = new JSONObject(recMessage.paramJson);
                    sendMessageItem.isVideo = obj.optBoolean("isVideo");
                    if (sendMessageItem.msgLen == 0) {
                        sendMessageItem.msgLen = obj.optInt("msgLen");
                    }
                    sendMessageItem.size = obj.optString("size");
                    JSONArray array = obj.optJSONArray("filePath");
                    List<String> filePaths = new ArrayList<String>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            if (String.class.isInstance(array.get(i))) {
                                filePaths.add((String) array.get(i));
                            }
                        }
                        sendMessageItem.filePath = filePaths;
                    }
                } catch (JSONException e) {

                }
            }
        }
        return sendMessageItem;
    }


    /**
     * Creates the bundle on first access, so callers never get null.
     */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    // 是否需要上传上传资料
    public boolean isNeedUpload() {
        // 判断如果是图片，文件应该上传，如果是其他消息则不需要
        boolean isNeedUpload = false;
        // Images and videos always need an upload; other type 8 files depend on "ftype" in param.
        if (msgType == 4 || (msgType == 8 && isVideo)) {
            isNeedUpload = true;
        } else if (msgType == 8 && !TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                // A missing "ftype" reads as 0, so a type 8 param without it still counts as
                // needing an upload; for example, "ftype" 2 gives false.
                int type = json.optInt("ftype");
                isNeedUpload = type == 1 || type == 3 || type == 0 ? true : false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isNeedUpload;
    }

    /**
     * 是否阅后即焚图片
     * @return
     */
    public boolean isTracelessImage() {
        // Reads "traceless" and "msgType" from param, and only image type 4 counts. Any exception
        // leaves the result false: unparseable param, or a missing "traceless" key while the field
        // is false.
        boolean res = false;
        try {
            JSONObject json;
            json = new JSONObject(param);
            // 阅后即焚判断是通过判断param 中是否包含traceless=true 字段来决定是否是阅后即焚消息
            if(!this.traceless){
                // As a side effect, the field takes the JSON value, so after one call it keeps the
                // traceless state read from param.
                this.traceless = json.getBoolean("traceless");
            }

            // The type checked is the one stored inside param, not the item's own msgType.
            if (this.traceless && json.optInt("msgType") == 4) {
                res = true;
            } else {
                res = false;
            }
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 是否阅后即焚文本
     * @return
     */
    public boolean isTracelessText(){
        // Applies when the item is traceless or already has type 14; the real content type is then
        // read from param, where 2 means text.
        boolean res = false;
        if(this.traceless || this.msgType == 14){
            try {
                JSONObject json = new JSONObject(param);
                if(json.optInt("msgType") == 2) res = true;
                else res = false;
            }catch (Exception e){
                res = false;
            }
        }
        return res;
    }

    /**
     * Clears only the target and the text fields; msgId, param, markBlocks and the reply fields
     * are kept, and resetMsgId gives a new id.
     */
    public void reset() {
        groupId = null;
        toUserId = null;
        content = null;
        msgLen = 0;
        msgType = 0;
    }

    public void resetMsgId() {
        msgId = UUID.randomUUID().toString();
    }

    /**
     * Builds the local record of this message; a null response means no server reply is available.
     * In that case the record keeps the local msgId, an empty sendTime and status 3. With a
     * response it takes the server's id, time and group, and status 1.
     */
    public RecMessageItem changeToRec(SendResponse response) {
        RecMessageItem res = new RecMessageItem();
        // Traceless messages show the fixed traceless text and are stored as type 14, whatever
        // their real type.
        res.content = traceless ? TRACELESS_NORMAL_CONTENT : content;
        if (response != null) {
            res.groupId = response.getGroupId();
        }
        // The response's group id is used when it is non-empty; otherwise this item's group is
        // used.
        String groupId;
        if (TextUtils.isEmpty(res.groupId)) {
            groupId = this.groupId;
        } else {
            groupId = res.groupId;
        }
        res.fromUserId = Me.get().id;
        // In an external group the sender id is replaced by the external id.
        if (!TextUtils.isEmpty(groupId) && GroupTypeUtils.isExtGroup(groupId)) {
            res.fromUserId = Me.get().getExtId();
        }
        res.msgId = response == null ? this.msgId : response.getMsgId();
        res.msgType = traceless ? 14 : this.msgType;
        res.msgLen = msgLen;
        res.sendTime = response == null ? "" : response.getSendTime();
        res.status = response == null ? 3 : 1;
        res.direction = 1;
        res.isGif = isGif;
        res.isVideo = isVideo;
        res.paramJson = param;
        res.localPath = localPath;
        res.important = important;
        res.replyMsgId = replyMsgId;
        res.replyPersonName = replyPersonName;
        res.replyPersonId = replyPersonId;
        res.replySummary = replySummary;
        res.replyType = replyType;
        res.replyImgUrl = replyImgUrl;
        res.replyTitle = replyTitle;
        res.replyURI = replyURI;

        // For file-like types the param is parsed into a temporary file entity, and an image
        // extension marks the record as an image.
        if ((msgType == 10 || msgType == 8 || msgType == 15)) {
            FileMsgEntity tempMsg = new FileMsgEntity();
            tempMsg.paramJson = param;
            tempMsg.parseParam();
            if (ImageUitls.isImageExt(tempMsg.ext)) {
                res.setIsImg(true);
            }

        }

        // A traceless message with no response and no param gets a small param holding the real
        // type and content. These are the same keys the traceless checks read.
        if (res.msgType == 14 && response == null && param == null) {
            try {
                JSONObject fakeJson = new JSONObject();
                fakeJson.put("msgType", msgType);
                fakeJson.put("content", content);
                res.paramJson = fakeJson.toString();
            } catch (Exception e) {

            }
        }

        // The file moves below happen only after a response.
        if (response != null) {
            if (msgType == 8 && !TextUtils.isEmpty(param)) {
                JSONObject json;
                int type = -1;
                try {
                    json = new JSONObject(param);
                    type = json.optInt("ftype");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "ftype" 3 files are saved through the file helper. A file in the temp directory
                // is then moved into the file directory under the same name, and the record's
                // localPath points there.
                if (type == 3) {
                    FileMsgHelper.saveSentFile(response.getFileInfo());
                    if (this.localPath != null && this.localPath.startsWith(PathUtils.getTempFileDir())) {
                        String name = FilenameUtils.getName(this.localPath);
                        if (!TextUtils.isEmpty(name)) {
                            String filePath = PathUtils.getFileDir() + name;
                            res.localPath = filePath;
                            File fromFile = new File(this.localPath);
                            File toFile = new File(filePath);
                            // The result of renameTo is not checked, so the record's path is set
                            // even if the move failed.
                            fromFile.renameTo(toFile);
                        }
                    }
                }
            } else if (msgType == 3) {
                // Voice files are renamed from paths keyed by the local msgId to paths keyed by
                // the server's msgId, for both the main voice file and the source file.
                String voicePath = this.localPath;
                if (!StringUtils2.isEmpty(voicePath)) {
                    File fromFile = new File(voicePath);
                    if (fromFile.exists()) {
                        File destFile = new File(MessageFileUtils.getVoiceFilePath(res.msgId));
                        fromFile.renameTo(destFile);
                        // This uses this.msgId, the local id, as the old key and res.msgId as the
                        // new one.
                        fromFile = new File(MessageFileUtils.getVoiceSourcePath(msgId));
                        fromFile.renameTo(new File(MessageFileUtils.getVoiceSourcePath(res.msgId)));
                    }
                }
            } else if (msgType == 14) {
                // For type 14, the local file is deleted once the server has accepted the message.
                if (!TextUtils.isEmpty(this.localPath)) {
                    //删除本地
                    try {
                        File file = new File(this.localPath);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The returned record is what MessageTransformer.transMsg gives back, not the object built
        // above.
        res = MessageTransformer.transMsg(res);
        return res;
    }

    /**
     * Object.clone gives a shallow copy: lists, sets, the bundle and msgId are shared with the
     * original. The method returns null only if cloning is refused.
     */
    @Override
    public Object clone() {
        SendMessageItem item;
        try {
            item = (SendMessageItem) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
            item = null;
        }
        return item;
    }

    // 消息类型 5、6、7、9 不能转发到“扩展消息”
    public static boolean isCanRelayToExt(int msgType) {
        // Types 5, 6, 7 and 9 return false; any other type, including unknown values, returns
        // true.
        if (msgType == 5 || msgType == 6 ||
                msgType == 7 || msgType == 9) {
            return false;
        }
        return true;
    }

    /**
     * notify的类型
     */
    private int notifyType;
    /**
     * 要通知的对象
     */
    private List<String> notifyTo;

    /**
     * 用于保存人员ID解析
     */
    private List<String> mMentionIds;

    /**
     * Runs the mark-block parsing in the calling thread with no callback.
     */
    public static void parseNotifyParamsByMarkBlocks(SendMessageItem item
            , String groupId) {
        parseNotifyParamsByMarkBlocks(item, groupId, true, null);
    }

    /**
     * Sets isAtAll and notifyIds from the "at" mark blocks, and groups other than inner or
     * external ones get only isAtAll = false. An "all" block stops the scan, drops ids collected
     * so far and sets isAtAll. Inner groups resolve their ids through PersonDao; this runs now or
     * on a pool thread, depending on runInCurrThread. A non-null callback gets the item in every
     * case, on the main thread when the lookup ran on the pool.
     */
    public static void parseNotifyParamsByMarkBlocks(final SendMessageItem messageItem, String groupId, boolean runInCurrThread, final ValueCallback<SendMessageItem> callback) {
        // Stays empty for external groups and after an @all, so the person lookup runs only for
        // inner groups with at least one named mention.
        final Set<String> innerGroupAtWbUserIdSet = new HashSet<>();
        boolean isAtAll = false;
        if (messageItem.markBlocks != null) {
            if (GroupTypeUtils.isInnerGroup(groupId)) {
                for (int mbIndex = 0; mbIndex < messageItem.markBlocks.size(); ++mbIndex) {
                    MarkBlock mb = messageItem.markBlocks.get(mbIndex);
                    if (mb != null && "at".equals(mb.getType())) {
                        if ("all".equals(mb.getData())) {
                            innerGroupAtWbUserIdSet.clear();
                            isAtAll = true;
                            break;
                        } else if (!TextUtils.isEmpty(mb.getData())) {
                            innerGroupAtWbUserIdSet.add(mb.getData());
                        }
                    }
                }
            } else if (GroupTypeUtils.isExtGroup(groupId)) {
                Set<String> notifyIds = new HashSet<>();

                for (int mbIndex = 0; mbIndex < messageItem.markBlocks.size(); ++mbIndex) {
                    MarkBlock mb = messageItem.markBlocks.get(mbIndex);
                    if (mb != null && "at".equals(mb.getType())) {
                        if ("all".equals(mb.getData())) {
                            notifyIds.clear();
                            isAtAll = true;
                            break;
                        } else if (!TextUtils.isEmpty(mb.getData())) {
                            // External group ids get "_ext" appended, so "u1" becomes "u1_ext",
                            // and the set removes duplicates.
                            notifyIds.add(mb.getData() + "_ext");
                        }
                    }
                }
                // For an @all, notifyIds is set to null in external groups, while inner groups
                // leave their old value unchanged.
                messageItem.notifyIds = isAtAll ? null : notifyIds;
            }
        }
        // isAtAll is set before any lookup, so it is final even while notifyIds is still being
        // resolved on another thread.
        messageItem.isAtAll = isAtAll;

        if (!innerGroupAtWbUserIdSet.isEmpty()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    PersonDao personDao = PersonDao.getInstance();
                    // The query takes a list, so the set is copied first.
                    ArrayList<String> innerGroupAtWbUserIdList = new ArrayList<>(innerGroupAtWbUserIdSet);
                    List<PersonDetail> personDetails = personDao.getPersonsByWbUserIds(innerGroupAtWbUserIdList, false, false);
                    Set<String> notifyIds = null;
                    if (personDetails != null) {
                        for (int i = 0; i < personDetails.size(); ++i) {
                            PersonDetail personDetail = personDetails.get(i);
                            if (personDetail != null && !TextUtils.isEmpty(personDetail.id)) {
                                // The set is created only when a person with a non-empty id is
                                // found. Otherwise notifyIds becomes null and replaces any earlier
                                // value.
                                if (notifyIds == null) {
                                    notifyIds = new HashSet<>();
                                }
                                notifyIds.add(personDetail.id);
                            }
                        }
                    }
                    messageItem.notifyIds = notifyIds;
                }
            };
            // In the synchronous path, notifyIds is ready when the callback runs and when the
            // method returns.
            if (runInCurrThread) {
                runnable.run();
                if (callback != null) {
                    callback.onReceiveValue(messageItem);
                }
            } else {
                // In the asynchronous path, notifyIds is written on a pool thread and the callback
                // is posted to the main looper afterwards. The item should therefore not be read
                // before the callback.
                IMSdkUtils.getGeneralThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onReceiveValue(messageItem);
                                }
                            }
                        });
                    }
                });
            }
        } else if (callback != null) {
            callback.onReceiveValue(messageItem);
        }
    }

    /**
     * Fills notifyType and notifyTo in json from names found in content; the person being replied
     * to is added as the first name. Nothing is written when no name is found.
     */
    private static void handleMentionByPersonName(JSONObject json, SendMessageItem smi) throws JSONException {
        List<String> mentionNames = MentionUtils.parseMentionNames(smi.content);
        //json存储群聊回复功能的参数
        if (!TextUtils.isEmpty(smi.replyMsgId)) {
            // With reply and no parsed names, the list holds only the reply person's name.
            if (mentionNames == null) {
                mentionNames = new ArrayList<>();
                mentionNames.add(smi.replyPersonName);
            } else {
                mentionNames.add(0, smi.replyPersonName);
            }
        }
        // notifyType is set on the item before the checks below, even when a check returns early
        // without writing json.
        if (mentionNames != null && !mentionNames.isEmpty()) {
            smi.notifyType = 0x01;
            // "ALL" notifies the whole group, unless the group has no id, cannot be loaded, or
            // only lets managers @all and the current user is not a manager.
            if (mentionNames.contains("ALL")) {
                if (smi.groupId == null) {
                    return;
                }
                XTMessageDataHelper dbServer = new XTMessageDataHelper(
                        MelvenixApplication.getContext());
                // The loader is switched to external mode for external group ids before the group
                // is read.
                dbServer.setExtMode(GroupTypeUtils.isExtGroup(smi.groupId));
                Group group = dbServer.loadGroup(smi.groupId);
                // 群不存在，或只有管理员能@所有人而自己不是管理员时不通知
                if (group == null || (!group.isGroupManagerIsMe()
                        && group.isOnlyManagerCanAtAll())) {
                    return;
                }

                // Every member is notified through "notifyToAll" with an empty "notifyTo" array.
                json.put("notifyType", smi.notifyType);
                json.put("notifyToAll", true);
                JSONArray jsonArray;
                jsonArray = new JSONArray();
                json.put("notifyTo", jsonArray);
            } else {
                // Robots of the group are added as pseudo participants, so they can be matched by
                // name too.
                List<PersonDetail> personDetails = XTMessageDataHelper.loadPaticipant(smi.groupId);
                // 添加机器人
                List<RobotCtoModel> robots = ConversationDao.queryRobotsByGroupId(smi.groupId);
                if (robots != null && robots.size() > 0) {
                    for (RobotCtoModel robot : robots) {
                        if (robot != null) {
                            PersonDetail pd = new PersonDetail();
                            pd.name = robot.getRobotName();
                            pd.id = robot.getRobotId();
                            personDetails.add(pd);
                        }
                    }
                }


                // Reused for each name and cleared at the start of each pass.
                List<String> personIds = new ArrayList<>();
                if (personDetails != null && !personDetails.isEmpty()) {
                    for (String name : mentionNames) {
                        if (name == null) {
                            continue;
                        }
                        // A name matching more than one participant is resolved by mMentionIds
                        // when that list is non-empty. Only the ids in it are kept.
                        personIds.clear();
                        for (PersonDetail pd : personDetails) {
                            if (pd == null) {
                                continue;
                            }
                            if (name.equals(pd.name)) {
                                //重名
                                //如果返回的id，在mention的ids范围内，认为是当前用户
                                //否则滤除，不发到服务器通知
                                if (smi.mMentionIds != null && smi.mMentionIds.size() > 0) {
                                    if (smi.mMentionIds.contains(pd.id)) {

                                        if (smi.notifyTo == null) {
                                            smi.notifyTo = new ArrayList<>();
                                        }

                                        smi.notifyTo.add(pd.id);
                                    }
                                } else {
                                    // Without mMentionIds, ids are only collected here and kept
                                    // below when there is exactly one.
                                    personIds.add(pd.id);
                                }
                            }
                        }

                        // Duplicate names without mMentionIds are dropped. Two participants named
                        // "Li" give two ids, so neither is notified for that name.
                        if (personIds.size() == 1) {
                            if (smi.notifyTo == null) {
                                smi.notifyTo = new ArrayList<>();
                            }
                            smi.notifyTo.addAll(personIds);
                        }
                    }
                }

                // If no name resolved to an id, json gets no notify keys.
                if (smi.notifyTo == null) {
                    return;
                }

                json.put("notifyType", smi.notifyType);

                JSONArray jsonArray = new JSONArray(smi.notifyTo);
                json.put("notifyTo", jsonArray);
            }
        }
    }

    /**
     * Builds param with name-based mention handling.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item) {
        return buildSendMessageItemParam(item, false, false);
    }

    /**
     * Merges mention, important and reply data into param and removes the local-only keys.
     * limitParamSize returns the item untouched. A JSONException is printed and leaves the old
     * param.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean limitParamSize, boolean isParseByMarkBlocks) {
        if (limitParamSize) {
            return item;
        }
        try {
            JSONObject json;
            if (item.param != null) {
                json = new JSONObject(item.param);
            } else {
                json = new JSONObject();
            }

            // Mentions are processed only when there is content. A reply with empty content
            // therefore gets no notify keys, though the reply fields below are still written.
            if (!StringUtils2.isEmpty(item.content)) {
                // 处理@
                if (isParseByMarkBlocks) {
                    handleMentionByMarkBlocks(json, item);
                } else {
                    handleMentionByPersonName(json, item);
                }
            }

            //important 添加到json保存

            if (item.important) {
                // "important" is written only when it is true; false is never written, and an
                // existing key from an earlier param is not removed.
                json.put("important", item.important);
            }

            //json存储群聊回复功能的参数
            if (!TextUtils.isEmpty(item.replyMsgId)) {
                // replyMsgId, replyPersonName and replyPersonId are always written for a reply,
                // even when they are null. The optional summary, title, image and URI are written
                // only when they are non-empty.
                json.put("replyMsgId", item.replyMsgId);
                json.put("replyPersonName", item.replyPersonName);
                json.put("replyPersonId", item.replyPersonId);
                if (!TextUtils.isEmpty(item.replySummary)) {
                    json.put("replySummary", item.replySummary);
                }
                if (!TextUtils.isEmpty(item.replyTitle)) {
                    json.put("replyTitle", item.replyTitle);
                }
                if (!TextUtils.isEmpty(item.replyImgUrl)) {
                    json.put("replyImgUrl", item.replyImgUrl);
                }
                if (!TextUtils.isEmpty(item.replyURI)) {
                    json.put("replyURI", item.replyURI);
                }
                json.put("replyType", item.replyType);
            }

            // 去掉本地使用的参数
            json.remove("LocalDrawableKey");
            // These keys only matter on the device and are removed from the param that is sent.
            json.remove("__android_local_param");

            // Writes the merged JSON back to param; the same item is returned.
            item.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Builds notify keys from the state set by parseNotifyParamsByMarkBlocks and always writes the
     * mark blocks to "desc", using an empty array when there are none.
     */
    private static void handleMentionByMarkBlocks(JSONObject json, SendMessageItem smi) throws JSONException {
        // An @all sends notifyType 1 with "notifyToAll" and an empty "notifyTo" array, and ignores
        // any reply person.
        if (smi.isAtAll) {
            json.put("notifyType", 1);
            json.put("notifyToAll", true);
            json.put("notifyTo", new JSONArray());
        } else {
            Set<String> notifyIds = new HashSet<>();
            if (!TextUtils.isEmpty(smi.replyMsgId)) {
                //群聊回复功能
                notifyIds.add(smi.replyPersonId);
            }
            // The reply person's id and the mention ids are merged in a set, so a person both
            // replied to and mentioned is listed once.
            if (smi.notifyIds != null && !smi.notifyIds.isEmpty()) {
                notifyIds.addAll(smi.notifyIds);
            }

            // Notify keys are written only when at least one id exists.
            if (notifyIds.size() > 0) {
                json.put("notifyType", 1);
                json.put("notifyTo", new JSONArray(notifyIds));
            }
        }

        // A null result from the helper becomes an empty array, so "desc" is always present.
        JSONArray jsonArray = MarkBlockHelper.toJSONArray(smi.markBlocks);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        json.put("desc", jsonArray);
    }

}
