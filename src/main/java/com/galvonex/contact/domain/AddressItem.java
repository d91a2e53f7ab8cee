package com.galvonex.contact.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A province, city or district of the address picker: code, name, the parent's code and the
 * places inside it; checked marks the one picked on its level.
 */
public class AddressItem {
    private String code;
    private String name;
    private String parentCode;
    private List<AddressItem> children;
    private boolean checked;

    public AddressItem() {
    }

    /**
     * Reads {"code", "name", "children": [...]}; the children get this item's code as parent.
     */
    public AddressItem(JSONObject json) {
        code = json.optString("code");
        name = json.optString("name");
        parentCode = json.optString("parentCode");
        JSONArray childrenJson = json.optJSONArray("children");
        if (childrenJson != null) {
            children = new ArrayList<>();
            for (int i = 0; i < childrenJson.length(); i++) {
                AddressItem child = new AddressItem(childrenJson.optJSONObject(i));
                child.parentCode = code;
                children.add(child);
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public List<AddressItem> getChildren() {
        return children;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
