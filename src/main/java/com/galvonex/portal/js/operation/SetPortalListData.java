/*
 * Holds the portal list and the selected id that Gson fills from bridge JSON, and picks the title
 * to show for that selection.
 */
package com.galvonex.portal.js.operation;

import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.tencent.R;
import com.galvonex.android.service.base.IProguard;
import com.galvonex.portal.js.Portal;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SetPortalListData implements IProguard {
    private List<Portal> items;
    private String selected;

    /**
     * Creates and stores an empty list on first read, so callers never get null.
     */
    public List<Portal> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * Returns the title of the item whose id matches; an empty selection or no match falls back to
     * the first item, and an empty list falls back to the app name. For ids a and b, selected b
     * gives b's title and selected c gives a's.
     */
    public String getSelectedTitle() {
        if (CollectionUtils.isEmpty(items)) {
            return CollectionUtils2.getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(selected)) {
            return items.get(0).getShowTitle();
        }
        for (Portal portal : items) {
            if (TextUtils.equals(portal.getId(), selected)) {
                return portal.getShowTitle();
            }
        }
        return items.get(0).getShowTitle();
    }

    public void setItems(List<Portal> items) {
        this.items = items;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "SetPortalListData{" +
                "items=" + items +
                ", selected='" + selected + '\'' +
                '}';
    }
}
