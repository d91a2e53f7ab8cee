package com.galvonex.im.chat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.forward.ForwardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the messages for local things shared into chats: text becomes a text message (msgType 2), an
 * image file an image message (4) and any other file a file message (8), each to be uploaded from its
 * local path.
 */
public class ShareMsgUtils {

    public static List<SendMessageItem> buildShareItems(List<Object> objects, Context context) {
        List<SendMessageItem> items = new ArrayList<>();
        for (Object object : objects) {
            String path = null;
            if (object instanceof Uri) {
                path = UriUtils.getPath(context, object.toString());
            } else if (object instanceof ShareImageBean) {
                path = ((ShareImageBean) object).getPath();
            } else if (object instanceof String) {
                items.add(textItem((String) object));
                continue;
            }
            if (path != null) {
                items.add(fileItem(new File(path)));
            }
        }
        return items;
    }

    public static List<SendMessageItem> buildShareItemsForGroup(List<Object> objects, String groupId) {
        List<SendMessageItem> items = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof ShareImageBean) {
                items.add(fileItem(new File(((ShareImageBean) object).getPath())));
            } else if (object instanceof Uri && ((Uri) object).getPath() != null) {
                Uri uri = (Uri) object;
                items.add(fileItem(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? ForwardDialog.copyToCache(uri) : new File(uri.getPath())));
            } else if (object instanceof String) {
                items.add(textItem((String) object));
            }
        }
        for (SendMessageItem item : items) {
            item.groupId = groupId;
        }
        return items;
    }

    private static SendMessageItem textItem(String content) {
        SendMessageItem text = new SendMessageItem();
        text.msgType = 2;
        text.content = content;
        text.msgLen = content.length();
        return text;
    }

    private static SendMessageItem fileItem(File file) {
        SendMessageItem item = new SendMessageItem();
        String name = file.getName();
        item.ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        item.msgType = item.ext.matches("jpg|jpeg|png|gif|bmp|webp") ? 4 : 8;
        item.name = name;
        item.content = name;
        item.size = String.valueOf(file.length());
        item.localPath = file.getAbsolutePath();
        item.filePath = new ArrayList<>();
        item.filePath.add(file.getAbsolutePath());
        return item;
    }
}
