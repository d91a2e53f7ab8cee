package com.galvonex.todonoticenew.data;

import android.text.TextUtils;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TodoItem {
    public int todoType;
    //待办id
    public String todosourceid;
    public int read;
    public int deal;
    public int delete;
    public String title;
    public String sourceItem;
    public String headImg;
    //应用id
    public String appid;
    public String createDate;
    public String content;

    public String url;
    public boolean approval;
    // 是否被选中
    public boolean checked;

    public String itemTitle = "";
    public TodoNoticeDataBtnParams btnParams = null;

    public String passUrl;

    /**
     * True only when passUrl is non-null and non-empty; a JSON object without "passUrl" yields an
     * empty string, so this returns false.
     */
    public boolean hasPassUrl() {
        return !TextUtils.isEmpty(passUrl);
    }

    /**
     * Returns null for a null or empty createDate. Otherwise it formats the value as milliseconds
     * since the epoch in the default locale and time zone. A non-numeric value such as "yesterday"
     * makes parseLong throw, and the raw string is returned unchanged.
     */
    public String formatCreateDate() {
        if (TextUtils.isEmpty(createDate)) {
            return null;
        }
        try {
            long time = Long.parseLong(createDate);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return createDate;
        }
    }

    /**
     * A null JSON object leaves every field at its default: numbers 0, strings null, itemTitle ""
     * and btnParams null.
     */
    public TodoItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            todoType = jsonObject.optInt("todoType");
            content = jsonObject.optString("content");
            todosourceid = jsonObject.optString("todosourceid");
            read = jsonObject.optInt("read");
            deal = jsonObject.optInt("deal");
            delete = jsonObject.optInt("delete");
            title = jsonObject.optString("title");
            headImg = jsonObject.optString("headimg");
            appid = jsonObject.optString("appid");
            createDate = jsonObject.optString("createdate");
            url = jsonObject.optString("url");
            passUrl = jsonObject.optString("passUrl");
            approval = jsonObject.optBoolean("isApproval", false);
            sourceItem = jsonObject.optString("sourceitem");

            // The constructor runs before getBtnParams so the shared button texts are filled
            // first. Type 3 gets only the ignore button; any other type gets ignore and later.
            btnParams = new TodoNoticeDataBtnParams();
            btnParams.btnParamList = TodoNoticeDataBtnParams.getBtnParams(todoType);

            itemTitle = jsonObject.optString("itemtitle");
            if (TextUtils.isEmpty(itemTitle)) {
                itemTitle = title;
            }

            //region 去除已有的标题
            if (!TextUtils.isEmpty(appid) && "-1".equalsIgnoreCase(appid)){
                // For example, itemTitle "Meeting" and content "Meeting\nRoom 5" leave content
                // "Room 5". replace removes every occurrence, not just a leading one.
                String format = itemTitle + "\n";
                this.content = this.content.replace(format, "");
            }
            //endregion
        }
    }


}
