/*
 * Base holder for gallery cells: bind forwards to the subclass's bindItem, while the check-state,
 * size and edited-map hooks are no-ops by default, so each subclass overrides only the ones it
 * uses.
 */
package com.galvonex.mediapicker.ui.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

abstract public class ItemBinder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    ItemBinder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T item) {
        bindItem(item);
    }

    /**
     * 绑定数据
     */
    abstract void bindItem(T item);

    /**
     * 选择或取消选择Item时更新UI
     */
    public void updateCheckState(boolean added, boolean toEnd, int selectedPos) {

    }

    public void setItemSize(int[] size) {

    }

    public void setEditedMap(HashMap<String, String> editedMap) {

    }
}
