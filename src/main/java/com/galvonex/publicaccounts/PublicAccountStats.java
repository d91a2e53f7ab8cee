/*
 * Sends analytics for public-account clicks: reportClick takes the account id from the link's p
 * param and the article id from its f param, and reportEvent puts each non-empty id into an
 * attribute map tagged dataly=pubacc for FileTrackUtils.
 */
package com.galvonex.publicaccounts;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.FileTrackUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.HashMap;

/**
 * 公众号统计事件
 */

public final class PublicAccountStats {

    /***
     * 设置统计信息
     * @param eventId 事件ID
     * @param message 消息（可为null）
     * @param url 链接
     */
    public static void reportClick(String eventId, RecMessageItem message, String url) {
        // Nothing is reported for an empty or null link.
        if (!TextUtils.isEmpty(url)) {
            String pubAccId = parsePubAccId(url);
            // A null message gives an empty id, which reportEvent then leaves out of the map.
            String messageId = message == null ? "" : message.msgId;
            String articleId = parseFeedId(url);
            reportEvent(eventId, pubAccId, messageId, articleId);
        }
    }

    /**
     * 统计事件
     *
     * @param eventId       事件ID
     * @param pubAccId      公众账号ID
     * @param messageId     消息ID
     * @param articleNodeId 文章ID
     */
    public static void reportEvent(String eventId, String pubAccId, String messageId, String articleNodeId) {
        HashMap<String, String> attr = new HashMap<>(4);
        attr.put("dataly", "pubacc");
        if (!TextUtils.isEmpty(pubAccId)) {
            attr.put("pubAccId", pubAccId);
        }
        if (!TextUtils.isEmpty(messageId)) {
            attr.put("messageId", messageId);
        }
        if (!TextUtils.isEmpty(articleNodeId)) {
            attr.put("articleId", articleNodeId);
        }
        if (attr.size() > 0) {
            FileTrackUtils.report(eventId, attr);
        } else {
            FileTrackUtils.reportSimple(eventId);
        }
    }

    public static String normalizeXtId(String xtId) {
        // abc-XT-123 becomes XT-123; when there are more parts only the second is kept, and
        // abc-XT- stays as it is because split drops the trailing empty part.
        if (!TextUtils.isEmpty(xtId) && xtId.contains("-XT-")) {
            String[] xtIds = xtId.split("-XT-");
            if (xtIds.length > 1) {
                xtId = "XT-" + xtIds[1];
            }
        }
        return xtId;
    }

    public static String parsePubAccId(String url) {
        try {
            // A non-hierarchical link makes getQueryParameter throw, which gives an empty string
            // here; a link without p gives null.
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter("p");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String parseFeedId(String url) {
        try {
            // Works like parsePubAccId, but reads the f param.
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter("f");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
