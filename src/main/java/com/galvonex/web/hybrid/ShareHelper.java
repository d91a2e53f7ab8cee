/*
 * Builds shares of web pages or received messages. sendShareMessage turns the content into an
 * outgoing message item and forwards it through the app's message actions. showShareDialog fills a
 * share dialog with the matching share info. For web shares without a received message, both use
 * shareContent when it is non-empty, else defContent.
 */
package com.galvonex.web.hybrid;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.domain.ShareInfo;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

import org.json.JSONObject;

public class ShareHelper {

    public static void sendShareMessage(Activity context, RecMessageItem recMessageItem, int contentType,
                                        Group group, String shareUrl, String shareContent, String defContent) {
        SendMessageItem item;
        if (recMessageItem == null) {
            if (!TextUtils.isEmpty(shareContent)) {
                defContent = shareContent;
            }
            item = SendMessageItem.fromWebForShare(shareUrl, defContent, null, null, null);
        } else {
            String title = group != null ? group.groupName : "";
            if (recMessageItem.msgType == 6) {// 公告
                item = SendMessageItem.fromNewsForShare(title, recMessageItem, contentType, group);
            } else {// 聊天消息
                item = SendMessageItem.fromRecMsgForShare(recMessageItem, contentType);
            }
            //增强对超链webpageUrl的不确定性识别（可能为Null）
            try {
                // The share URL replaces webpageUrl in the item's JSON param only when it is not
                // blank; a parse failure leaves param as built.
                JSONObject jsonObject = new JSONObject(item.param);
                if (!StringUtils2.isBlank(shareUrl)) {
                    jsonObject.put("webpageUrl", shareUrl);
                }
                item.param = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each forwarded item gets type 7 and a decimal id taken from System.nanoTime.
            item.msgType = 7;
            item.msgId = "" + System.nanoTime();
        }
        MessageActions.forward(context, item, true, false);
    }

    public static void showShareDialog(Activity context, RecMessageItem recMessageItem, int contentType,
                                       Group group, String shareUrl, String shareContent, String defContent) {

        ShareOtherDialog sod = new ShareOtherDialog(context);
        sod.setHideMessage(true);

        // 清除 qq 和外部分享监听
        sod.setShareListener(null);

        ShareInfo info;
        if (!TextUtils.isEmpty(shareContent)) {
            defContent = shareContent;
        }
        if (recMessageItem == null) {
            info = ShareInfo.genMediaMsgFromWeb(shareUrl, defContent, null, null, null);
        } else {
            info = ShareInfo.getMediaMsgFromRecMsg(recMessageItem, contentType, group);
            // Title and URL are replaced in every case, so a null shareContent clears the title
            // taken from the received message.
            info.shareTitle = shareContent;
            info.shareUrl = shareUrl;
            // Only types 2 and 6 set QQ visibility; other types keep the dialog's default.
            switch (recMessageItem.msgType) {
                case 2:
                    // 不显示 QQ分享
                    sod.setHideQq(true);
                    break;
                case 6:
                    // 公告显示qq分享
                    sod.setHideQq(false);
                    break;
            }
        }
        sod.setHideColleague(false);  // 展示同事圈
        // Nothing is shown when no share info was produced.
        if (info != null) {
            sod.showShareItems(info);
        }
    }
}
