/*
 * Holds an id, a display name and a selection flag for one tag. The id and name are read from the
 * appid and appname keys of a JSON object. parseList turns a JSON array into tags and keeps only
 * those with a non-empty id.
 */
package com.galvonex.todonoticenew.tag;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用信息
 *
 */
public class TodoTag {

    private String tagId = "";
    private String tagName = "";
    private boolean select = false;

    public TodoTag() {
    }

    public TodoTag(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString yields an empty string for a missing key, so absent fields leave empty values,
        // not null.
        tagId = jsonObject.optString("appid");
        tagName = jsonObject.optString("appname");
    }

    public static List<TodoTag> parseList(JSONArray array) {
        // Returns null rather than an empty list, so callers must check for null.
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<TodoTag> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            TodoTag todoTag = new TodoTag(jsonObject);
            // Array entries that are not JSON objects come back null from optJSONObject and keep
            // an empty id, so they are skipped here as well.
            if (todoTag.getTagId() == null || TextUtils.isEmpty(todoTag.getTagId())) {
                continue;
            }
            list.add(todoTag);
        }
        return list;
    }

    public String getTagId() {
        return tagId == null ? "" : tagId;
    }

    public String getTagName() {
        return tagName == null ? "" : tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
